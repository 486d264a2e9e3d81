/*
 * Drives the categories around the asset register through the shared Immo helpers. A class setup
 * seeds two tasks and one breakdown nature, creates two assets a and b, and sends reports to one
 * directory. The tests run in name order, d1 to d7, and later ones build on rows that earlier ones
 * left, such as the 750 maintenance total from d1 and the breakdowns from d3. Each test writes
 * through a data set or a screen, then checks the database with Immo.rows, which joins each row's
 * columns with a space. Screens are opened from menu items, waited for by title and clicked on the
 * event thread.
 */
package patrimoine.immos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.DataSet;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import megasoft.search.LogicalTerm;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The categories around the asset register: their data sets as their screens use them, their searches and reports. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DetailsTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Codes of the two assets made in start, shared by all tests: a is Camion at 12000 over 60
   * months with type L, b is Tour at 10000 with type D, both in family F1.
   */
  static String a, b;
  /**
   * Every report of this class is written here; Immo.start(DIR) empties it first, so the existence
   * checks below see only files from this run.
   */
  static final File DIR = new File("target/immos-reports/details");

  /**
   * Immo.start cleans the asset tables and logs in only on its first call, while the report
   * directory is set and emptied on every call.
   */
  @BeforeClass
  public static void start() throws Exception {
    Immo.start(DIR);
    // The task table is not among those Immo.start clears, so both codes are deleted before the
    // insert; a rerun would otherwise add duplicates.
    Immo.sql("delete from tache where code in ('IM901','IM902')");
    Immo.sql("insert into tache (code, objet, date_debut, date_fin, cout) values"
        + " ('IM901','Vidange','2022/03/01','2022/03/02',150), ('IM902','Pneus','2022/05/10','2022/05/10',600)");
    // After this only N1 exists; d5 later moves b's breakdown to N2 so the cumul by nature has two
    // groups.
    Immo.sql("delete from naturepanne");
    Immo.sql("insert into naturepanne (code, libelle) values ('N1','Moteur')");
    // Immo.asset posts the required fields first, then the purchase value, and returns the code
    // the data set generated.
    a = Immo.asset("Camion", "2020/03/01", "L", 60, 12000);
    b = Immo.asset("Tour", "2021/07/01", "D", 60, 10000);
  }

  /** The grid column of that caption. */
  private static int column(javax.swing.JTable t, String caption) {
    // The caption match ignores case and returns the first match; a missing caption fails the test
    // with its name instead of returning -1.
    for (int c = 0; c < t.getColumnCount(); c++) if (caption.equalsIgnoreCase(t.getColumnName(c))) return c;
    throw new AssertionError("no column " + caption);
  }

  private static String file(String name) throws Exception {
    // Reads the whole report file as UTF-8 text so the tests can look for a value in it.
    return Files.readString(new File(DIR, name).toPath());
  }

  /**
   * A term with only the category set carries no criteria, so the result holds the module's rows
   * for that category.
   */
  private static DataSet search(int cat) {
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(cat);
    return Immo.fm.getResultDataSet(lt, true);
  }

  /** The cumul screen of that menu item of Immobilisations, searched with no criteria. */
  private static java.awt.Frame searched(String label) throws Exception {
    // Waits up to 20000 ms for a frame whose title equals the menu label, then starts the empty
    // search on the event thread.
    Immo.fire(Immo.item("Immobilisations", label));
    java.awt.Frame s = Immo.window(java.awt.Frame.class, f -> label.equals(f.getTitle()), 20000);
    Immo.onEdt(() -> Immo.click(Immo.button(s, "Rechercher")));
    return s;
  }

  /** The data set shown on the screen, and the page of its own report (its Etats item) in Cumuls.html. */
  private static String report(java.awt.Frame s) throws Exception {
    // The Etats item is looked up by the frame's own title; the frame is disposed before the file
    // is read, and every call reads the same Cumuls.html, so it holds the report of the last
    // screen passed in.
    Immo.fire(Immo.item(s.getMenuBar(), "Etats", s.getTitle()));
    s.dispose();
    return file("Cumuls.html");
  }

  /**
   * A maintenance takes the dates, object and cost of its task; the costs add up on the asset. The second one is typed
   * on the Maintenances screen: its task chosen from those the lookup of CODE_TACHE lists for the object typed in part.
   */
  @Test(timeout = 60000)
  public void d1_maintenance() throws Exception {
    // The first maintenance gets only its task code in a's detail data set; the assertion below
    // expects the dates, object and cost of IM901 to be copied in when it is posted.
    MaterielDataSet m = Immo.select(a);
    m.mds.insertRow(false);
    m.mds.setString("CODE_TACHE", "IM901");
    m.mds.post();
    Immo.fire(Immo.item("Immobilisations", "Maintenances"));
    java.awt.Frame s = Immo.window(java.awt.Frame.class, f -> "Maintenances".equals(f.getTitle()), 20000);
    // t is the Swing table used for cell editing, and ds is the data set behind the grid, where
    // the new row is created.
    javax.swing.JTable t = Immo.find(s, javax.swing.JTable.class);
    DataSet ds = Immo.find(s, com.borland.jbcl.control.GridControl.class).getDataSet();
    Immo.onEdt(() -> {
      Immo.click(Immo.button(s, "Nouveau"));
      // The asset code is set on the new row in the same event-thread run as the Nouveau click, so
      // the row already exists when it is written.
      ds.setString("CODE_MATERIEL", a);
    });
    // Typing Pneu into the Code tache cell of the new row must list only IM902 - Pneus, because
    // IM901 Vidange does not match; the first entry is then chosen.
    assertEquals(List.of("IM902 - Pneus"), Immo.typeIn(Immo.cell(t, ds.getRow(), column(t, "Code tache")), "Pneu"));
    Immo.choose(0);
    Immo.onEdt(() -> Immo.click(Immo.button(s, "Enregistrer")));
    s.dispose();
    assertEquals(List.of("IM901 Vidange 150 2022/03/01 2022/03/02", "IM902 Pneus 600 2022/05/10 2022/05/10"),
        Immo.rows("select code_tache, objet, cout, date_debut, date_fin from maintenance where code_materiel=? order by code_tache", a));
    // The asset total is the sum of both task costs: 150 + 600 = 750.
    assertEquals(List.of("750"), Immo.rows("select total_maintenance from materiel where code=?", a));
  }

  /** Nomenclature lines of a composed asset. */
  @Test(timeout = 60000)
  public void d2_nomenclature() throws Exception {
    // Category 3219943's data set is filled directly: two lines, NM1 and NM2, with a as the
    // composed asset and b as the component.
    DataSet n = Immo.fm.getDataSet(3219943);
    for (String c : new String[] {"1", "2"}) {
      n.insertRow(false);
      n.setString("code", "NM" + c);
      n.setString("CODE_COMPOSE", a);
      n.setString("ZOOM_CODE_46_COMPOSANT", b);
      // The unit count comes from the code suffix, so NM1 gets 1 unit and NM2 gets 2.
      n.setDouble("nombre_unites", Double.parseDouble(c));
      n.post();
    }
    assertEquals(List.of("NM1 " + b + " 1", "NM2 " + b + " 2"),
        Immo.rows("select code, zoom_code_46_composant, nombre_unites from nomenclatureimmo where code_compose=? order by code", a));
  }

  /** Breakdown length in days, both ends counted; a breakdown without its nature is refused. */
  @Test(timeout = 60000)
  public void d3_breakdowns() throws Exception {
    DataSet p = Immo.fm.getDataSet(14402);
    // a's breakdown runs from 04/01 to 04/05, which is 5 days with both ends counted; b's is
    // repaired the same day, so it lasts 1 day.
    String[][] rows = {{a, "2022/04/01", "2022/04/05"}, {b, "2022/06/01", "2022/06/01"}};
    for (String[] r : rows) {
      p.insertRow(false);
      p.setString("code_materiel", r[0]);
      p.setString("date_panne", r[1]);
      p.setString("date_reparation", r[2]);
      p.setString("code_code_libelle_naturepanne_nature", "N1");
      p.post();
    }
    // A third row without a nature must fail on post with a message containing obligatoire; cancel
    // drops the pending row, so the data set stays usable and only two breakdowns remain.
    try {
      p.insertRow(false);
      p.setString("code_materiel", b);
      p.setString("date_panne", "2022/07/01");
      p.post();
      fail("no nature accepted");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("obligatoire"));
      p.cancel();
    }
    // Ordered by breakdown date, a's April row comes before b's June row.
    assertEquals(List.of(a + " 5", b + " 1"), Immo.rows("select code_materiel, duree_panne from panne order by date_panne"));
  }

  /** A condition whose criterion value passes its ceiling raises the alert; the other stays OK. */
  @Test(timeout = 60000)
  public void d4_maintenanceConditions() throws Exception {
    DataSet cr = Immo.fm.getDataSet(14404);
    cr.insertRow(false);
    cr.setString("code_materiel", a);
    cr.setString("libelle", "Kilometrage");
    cr.setDouble("valeur", 12000);
    cr.post();
    // The criterion code is read after post, once the row has its generated key; both conditions
    // below refer to it.
    String crit = cr.getString("code");
    DataSet co = Immo.fm.getDataSet(14405);
    // Messages are cleared first, so the check below sees only the alerts raised by these two
    // posts.
    Immo.messages.clear();
    // With the value at 12000, the Revision ceiling of 10000 is passed and the Pneus ceiling of
    // 50000 is not.
    for (Object[] c : new Object[][] {{"Revision", 10000d}, {"Pneus", 50000d}}) {
      co.insertRow(false);
      co.setString("code_materiel", a);
      co.setString("zoom_code_14404_critere", crit);
      co.setString("libelle", (String) c[0]);
      co.setDouble("plancher", 0);
      co.setDouble("plafond", (Double) c[1]);
      co.post();
    }
    assertTrue(Immo.messages.toString(), !Immo.messages.isEmpty()
        && Immo.messages.stream().allMatch(s -> s.contains("maintenance pour la condition Revision sur le materiel " + a)));
    // The difference is the ceiling minus the value: 50000 - 12000 = 38000 and 10000 - 12000 =
    // -2000.
    assertEquals(List.of("Pneus OK 38000", "Revision PLAFOND DEPASSE -2000"),
        Immo.rows("select libelle, statut, difference_valeur_plafond from conditionmaintenance order by libelle"));
    // the criterion searched again and its value changed: the second ceiling is passed too
    search(14404);
    Immo.messages.clear();
    // Raising the value to 60000 gives 50000 - 60000 = -10000 for Pneus and 10000 - 60000 = -50000
    // for Revision, so both are now passed.
    cr.setDouble("valeur", 60000);
    cr.post();
    // anyMatch is used because Revision may raise its alert again alongside the new one for Pneus.
    assertTrue(Immo.messages.toString(), Immo.messages.stream().anyMatch(s -> s.contains("maintenance pour la condition Pneus sur le materiel " + a)));
    assertEquals(List.of("Pneus PLAFOND DEPASSE -10000", "Revision PLAFOND DEPASSE -50000"),
        Immo.rows("select libelle, statut, difference_valeur_plafond from conditionmaintenance order by libelle"));
  }

  /** The cumuls by family and by breakdown nature (screen searched), and their report. */
  @Test(timeout = 60000)
  public void d5_cumuls() throws Exception {
    // b moves to family F2 and its breakdown to nature N2 just before the searches, so both cumuls
    // group into two rows.
    Immo.sql("update materiel set code_code_libelle_familleimmo_Famille='F2' where code=?", b);
    Immo.sql("update panne set code_code_libelle_naturepanne_nature='N2' where code_materiel=?", b);
    java.awt.Frame s = searched("Cumul des immobilisations");
    DataSet c = Immo.find(s, com.borland.jbcl.control.GridControl.class).getDataSet();
    // b goes back to F1 in the database only; the grid keeps the rows its search loaded, so the
    // checks below still see b under F2.
    Immo.sql("update materiel set code_code_libelle_familleimmo_Famille='F1' where code=?", b);
    assertEquals("one row per family", 2, c.getRowCount());
    // The loop moves to the F1 row, which now holds only a.
    for (c.first(); !"F1".equals(c.getString("code_code_libelle_familleimmo_Famille")); ) c.next();
    // value = purchases - written off, cost = purchases + maintenance; the total is over both families
    assertEquals("12000 750 22000 12000 12750", (int) c.getDouble("ACHAT") + " " + (int) c.getDouble("MAINTENANCE") + " "
        + (int) c.getDouble("TOTAL_ACHAT") + " " + (int) c.getDouble("VALEUR") + " " + (int) c.getDouble("COUT"));
    assertTrue(report(s).contains("22000"));
    DataSet p = search(14403);
    assertEquals("one row per nature", 2, p.getRowCount());
    // The first row shows 2 breakdowns and 6 days, which is the count and the sum 5 + 1 of the two
    // breakdowns from d3.
    assertEquals("2 6", (int) p.getDouble("cumul_pannes") + " " + (int) p.getDouble("cumul_duree"));
    Immo.report(14403, "Cumul des pannes");
    // The report file name is its label with spaces replaced by underscores.
    assertTrue(new File(DIR, "Cumul_des_pannes.html").exists());
  }

  /** A disposed asset, its exit details (residual value, gain), their reports and cumul (screen searched, and its report). */
  @Test(timeout = 60000)
  public void d6_disposedAssets() throws Exception {
    MaterielDataSet m = Immo.select(b);
    // b leaves the register on that date with a price of 2500 and the given buyer.
    m.sortirMateriel("2023/02/15", 2500, "Brocante");
    DataSet s = search(3219944);
    assertEquals(1, s.getRowCount());
    assertEquals("Tour", s.getString("LIBELLE"));
    DataSet i = search(3219945);
    // Residual value 10000 is b's purchase value, and the gain is 2500 - 10000 = -7500.
    assertEquals(b + " 10000 -7500", i.getString("CODE_MATERIEL") + " " + (int) i.getDouble("VALEUR_RESIDUELLE") + " " + (int) i.getDouble("PLUS_VALUE"));
    Immo.report(3219944, "Plan Ammortissement");
    assertTrue(file("Plan_Ammortissement.html").contains("Tour"));
    Immo.report(3219944, "Historique Maintenance");
    Immo.report(3219945, "Details Sortie");
    Immo.report(3219945, "Historique sorties");
    for (String f : new String[] {"Historique_Maintenance.html", "Details_Sortie.html", "Historique_sorties.html"})
      assertTrue(f, new File(DIR, f).exists());
    java.awt.Frame sc = searched("Cumul des immobilisations sorties");
    // The disposed-asset cumul holds only b, so its total purchases are b's 10000.
    assertEquals(10000, (int) Immo.find(sc, com.borland.jbcl.control.GridControl.class).getDataSet().getDouble("TOTAL_ACHAT"));
    assertTrue(report(sc).contains("10000"));
    // A second disposed asset in a new family F9 is inserted directly, so the cumul of category
    // 481 groups into two rows, one for b's family and one for F9.
    Immo.sql("insert into materielsorti (code, libelle, valeur_achat, code_code_libelle_familleimmo_Famille) values ('IMS9', 'Autre', 500, 'F9')");
    assertEquals("one row per family", 2, search(481).getRowCount());
  }

  /** The families of assets open from the menu Immobilisations; two families typed there are saved. */
  @Test(timeout = 60000)
  public void d7_families() throws Exception {
    Immo.fire(Immo.item("Immobilisations", "Familles d'immobilisations"));
    java.awt.Frame f = Immo.window(java.awt.Frame.class, w -> "Familles d'immobilisations".equals(w.getTitle()), 20000);
    DataSet ds = Immo.find(f, com.borland.jbcl.control.GridControl.class).getDataSet();
    Immo.onEdt(() -> {
      // Each new family uses one number in all four account columns, and the save is clicked in
      // the same event-thread run after both rows are inserted.
      for (String[] r : new String[][] {{"Mobilier", "2444"}, {"Batiments", "2313"}}) {
        ds.insertRow(false);
        ds.setString("libelle", r[0]);
        for (String c : new String[] {"compte", "compte_amortissement", "compte_produit_cession", "compte_valeur_cession"}) ds.setString(c, r[1]);
        ds.setInt("duree_fiscale_amortissement", 5);
      }
      Immo.click(Immo.button(f, "Enregistrer"));
    });
    // F1 and F2, seeded by Immo.start, are excluded, so only the two families typed here are
    // counted.
    assertEquals(List.of("Batiments 2313", "Mobilier 2444"), Immo.rows("select libelle, compte from familleimmo where code not in ('F1','F2') order by libelle"));
  }
}
