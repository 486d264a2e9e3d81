/*
 * Action that attaches up to ten uploaded file paths to a ticket: each path parameter that is
 * filled becomes a row in the ticket's "ticketdocument" detail. The static block names the
 * parameters, the constructor registers them, and okPerformed runs process on the bound dataset or
 * on the module's ticket dataset.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import java.awt.event.ActionEvent;
import java.util.Map;

import megasoft.search.LocalFindModule;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class AttachFileProcess extends TraitementAdapter {
private Map<Integer, String> numbers;
private Map<String, String> pnumbers;
private Map<String, String> dnumbers;

  private static void testAttachProcess(LocalFindModule lfm) throws Exception {
    new AttachFileProcess(lfm);
  }

  /**
   * Parameter names chemin_upload_fichier_1_ to chemin_upload_fichier_10_, filled by the static
   * block below.
   */
  static String[] chemins = new String[10];

  Dao dao;

  public AttachFileProcess(LocalFindModule fm) {
    this.fm = fm;
    setLibelle(fm.getDefaultResourceValue("Attacher des fichiers"));
    setParametres(chemins, true);
  }

  public static LocalFindModule getMainModule() throws Exception {
    DataDescriptor dd = new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=<password>", "", "",
                                           "com.mysql.jdbc.Driver");

    return MainClass.getFindModule("system", "<password>", null, null, dd);

  }

  public static void main(String[] args) throws Exception {
    try {
      LocalFindModule lfm=MainClass.getFindModule();

      testGenerateOnModelTree(lfm);
lfm.closeSession();
System.exit(0);
      testAttachProcess(lfm);

lfm.closeSession();
System.exit(0);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  int tailleLot=800;
  public String TICKET_HORLOGE = "ticket";
  private String keyCode;
  static {
    // i runs 1 to 10, so slot i - 1 covers indexes 0 to 9, exactly the array's length.
    for (int i = 1; i < 11; i++) {
      chemins[i - 1] = "chemin_upload_fichier_" + i + "_";
    }
  }

  public void process(SimpleDataSet tickets) throws Exception {
    SimpleDataSet sp = (SimpleDataSet) tickets.getDetail("ticketdocument");
    for(String s: chemins){
      // Empty paths are skipped: with only parameters 1 and 3 filled, two document rows are
      // inserted.
      if (!fm.estVide(getParametersDataSet().getString(s))){

        // The detail is opened only once a path needs storing.
        if (!sp.isOpen())
          sp.open();
        sp.insertRow(false);
        sp.setString("chemin_upload_document", getParametersDataSet().getString(s));
        sp.post();
      }
    }

  }

  public static void testGenerateOnModelTree(LocalFindModule lfm) throws Exception {
    SimpleDataSet sp = (SimpleDataSet) lfm.getDataSet(3219011);
    sp.locateById("1200008337", true);
    lfm.generateOnModel("1200008337", sp, null);
  }

  public void okPerformed(ActionEvent e) {
    try {
      SimpleDataSet tickets = (SimpleDataSet) getDataSet();
      if (tickets == null)
        tickets = (SimpleDataSet) fm.getDataSet(3219011);
      process(tickets);
    }
    catch (Exception exp) {
      notifyError("Erreur!", exp);
      exp.printStackTrace();
    }

  }

}
