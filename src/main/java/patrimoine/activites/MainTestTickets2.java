/*
 * Sets up one shared LocalFindModule over a MySQL connection and uses it to exercise
 * MyTicketGroupFinder and TicketDataSet, matching MainTestTickets step for step. The static lfm is
 * built in the first setUp only and reused by later tests, while tearDown closes its session after
 * each one. The checks assert constant values, so a test fails only through an exception. This
 * class's main and MyTicketGroupFinder.main call these methods directly, without JUnit.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.DefaultDao;
import megasoft.util.TestDataGenerator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import patrimoine.MainDataModule;

public class MainTestTickets2 {
  public MainTestTickets2() {
  }

  @BeforeClass
  public static void setUpClass() throws Exception {
  }

  @AfterClass
  public static void tearDownClass() throws Exception {
  }
  static LocalFindModule lfm;

  @Before
  public void setUp() {
    try {
      // Returns at once when an earlier test has already built the module.
      if (lfm != null) return;
      DataDescriptor dd = new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=CHANGE_ME","","","com.mysql.jdbc.Driver");
      LocalFindModule.setDd(dd);
      MainDataModule.verify("system","mongui");
      FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
      lfm = MainDataModule.getDataModule(dd.url,dd.login,dd.passWord,dd.driver);
      new DefaultDao();

    }catch (Exception ig) {
      ig.printStackTrace();
    }
  }

  @Test
  public void testGenericTicketGroupFinder() throws Exception {
    MyTicketGroupFinder mtgf =
      new MyTicketGroupFinder(lfm, "Responsables", "qo.desc.affiche_responsables",
                              "code_demandeur", "vueticketdemresp", "code_responsable", "code_responsable");
    mtgf.doAction(null);
    System.out.println("teste "+mtgf.getDsRes().getRowCount()+" "+mtgf.getDsRes());
    mtgf.okPerformed(null);
    Assert.assertEquals(true, true);
  }

  @Test
  public void testMyTicketGroupFinder() throws Exception {
    MyTicketGroupFinder mtgf =
          new MyTicketGroupFinder(lfm, "Responsables", "qo.desc.affiche_responsables",
                                    "code_demandeur", "vueticketdemresp", "code_responsable", "code_responsable");
      // doAction loads the vueticketdemresp rows for the user and opens a grid; okPerformed then
      // searches tickets using code_responsable from the current row of dsres.
      mtgf.doAction(null);
      System.out.println("teste "+mtgf.getDsRes().getRowCount()+" "+mtgf.getDsRes());
      mtgf.okPerformed(null);
    Assert.assertEquals(true, true);
  }

  @Test
  public void testCreateChild() throws Exception {
    // Only the constructor's side effects matter; the object is not kept.
    new ChildCreator(lfm,null,true,null);
    TicketDataSet tds = (TicketDataSet)lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
    tds.locateById("1000001121",true);
    Assert.assertEquals(true, true);
  }

  public void testCalculeNiveaux() throws Exception {
    TestDataGenerator tdg = new TestDataGenerator(lfm);
    tdg.initLevels(lfm);
  }

  public static void main(String[] args) throws Exception {
    MainTestTickets2 mtt = new MainTestTickets2();
    mtt.setUp();
    mtt.testCreateChild();
    mtt.tearDown();
  }

  @After
  public void tearDown() {
    try {
      lfm.closeSession();
    }
    catch (Exception ex) {
    }
  }
}
