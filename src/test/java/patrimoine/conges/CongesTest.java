/*
 * Runs the leave screens and processes end to end on two staff members created here, checking the
 * database after each save or process. Tests run in name order and share the codes c1 and c2 set
 * by the first test; later tests build on its leave rows, its holiday and its planned leave. start
 * removes earlier rows of staff whose names begin with T6c and the 2031 holidays these tests use,
 * and makes sure service S96 exists.
 */
package patrimoine.conges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import megasoft.util.AwtUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The leave jobs from the desktop: staff, holidays, leave records and their details entered on their screens,
 * the processes of the leave screen, the holiday listener. Dates of 2031 keep clear of today.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CongesTest {
  /**
   * Filled by the first test and read by the others; a later test run alone finds them null.
   */
  static String c1, c2;

  @BeforeClass
  public static void start() throws Exception {
    Poste.login();
    // Leave rows are removed by employee code first, while the staff rows they refer to still
    // exist.
    String staff = "select code from personnel where nom like 'T6c%'";
    for (String t : new String[] {"conge", "congepris", "congeacquis", "majorationconge"})
      Poste.sql("delete from " + t + " where zoom_code_11111_employe in (" + staff + ")");
    Poste.sql("delete from personnel where nom like 'T6c%'");
    Poste.sql("delete from jourferie where date_jour in ('2031/03/12', '2031/04/08', '2031/04/09')");
    // insert ignore leaves an existing S96 row as it is.
    Poste.sql("insert ignore into service (code, libelle) values ('S96', 'Paie')");
  }

  /**
   * The single row of a query; fails, showing the query, on no row or several.
   */
  static String one(String q, Object... p) throws Exception {
    List<String> l = Poste.rows(q, p);
    assertEquals(q, 1, l.size());
    return l.get(0);
  }

  /** Screens 11111, 99905, 801, 802, 803 and the leave report. */
  @Test(timeout = 120000)
  public void a_leaveRecordFollowsItsDetails() throws Exception {
    Frame s = Poste.screen("Conges", "Personnel");
    // Only the first person gets a service.
    Poste.add(s, "NOM", "T6cNdiaye", "PRENOM", "Awa", "CODE_CODE_LIBELLE_SERVICE_SERVICE", "S96");
    Poste.add(s, "NOM", "T6cDiop", "PRENOM", "Moussa");
    // Codes are created on save and read back by name.
    c1 = one("select code from personnel where nom='T6cNdiaye'");
    c2 = one("select code from personnel where nom='T6cDiop'");
    s = Poste.screen("Parametres", "Calendrier des jours fériés");
    // A holiday that falls inside c1's leave below.
    Poste.add(s, "DATE_JOUR", "2031/03/12");
    Frame conges = Poste.screen("Conges", "Congés");
    // c1 earns 2.5 days a month and c2 1.5; the monthly acquisition later reads these rates.
    Poste.add(conges, "zoom_code_11111_employe", c1, "NOMBRE_JOURS_MOIS", 2.5, "CODE_LIBELLE_ETATCONGE_ETAT", "1");
    Poste.add(conges, "zoom_code_11111_employe", c2, "NOMBRE_JOURS_MOIS", 1.5, "CODE_LIBELLE_ETATCONGE_ETAT", "1");
    Frame pris = Poste.screen("Conges", "Congés pris");
    // Monday 10 March, 3 days: Tuesday is the first working day, Wednesday 12 is a holiday, back on Saturday
    Poste.add(pris, "zoom_code_11111_employe", c1, "DATE_DEPART", "2031/03/10", "NOMBRE_JOURS", 3);
    // c2 leaves for two days from a Monday: Tuesday and Wednesday count, so the return falls on
    // Thursday.
    Poste.add(pris, "zoom_code_11111_employe", c2, "DATE_DEPART", "2031/04/07", "NOMBRE_JOURS", 2);
    // Actual and planned return are the same Saturday, with the holiday skipped.
    assertEquals("2031/03/15|2031/03/15", one("select date_retour, date_previsionnelle_retour from congepris where zoom_code_11111_employe=?", c1));
    assertEquals("2031/04/10", one("select date_retour from congepris where zoom_code_11111_employe=?", c2));
    Frame acquis = Poste.screen("Conges", "Congés acquis");
    // Two months of 2.5 give c1 5 acquired; less 3 taken, that leaves the balance of 2 checked
    // below.
    Poste.add(acquis, "zoom_code_11111_employe", c1, "NOMBRE_JOURS", 2.5, "MOIS_ACQUISITION", 1, "ANNEE_ACQUISITION", 2031);
    Poste.add(acquis, "zoom_code_11111_employe", c1, "NOMBRE_JOURS", 2.5, "MOIS_ACQUISITION", 2, "ANNEE_ACQUISITION", 2031);
    assertEquals("5|3", one("select total_acquis, total_pris from conge where zoom_code_11111_employe=?", c1));
    // c2 has 2 taken and nothing acquired.
    assertEquals("0|2", one("select total_acquis, total_pris from conge where zoom_code_11111_employe=?", c2));

    // Reloaded so the grid shows the totals the detail saves produced.
    Poste.click(conges, "Rechercher");
    DataSet ds = Poste.grid(conges);
    Poste.onEdt(() -> {
      assertTrue(Poste.locate(ds, "zoom_code_11111_employe", c1));
      assertEquals(2.0, ds.getDouble("SOLDE"), 0);
      assertEquals("T6cNdiaye Awa", ds.getString("NOM"));
      // SERVICE holds the service code, not its label.
      assertEquals("S96", ds.getString("SERVICE"));
      // Planned leave with the same start and length as c1's taken leave, so the planned return
      // must be the same Saturday.
      ds.setString("DATE_PROCHAIN_CONGE", "2031/03/10");
      ds.setDouble("DUREE_PREVISIONNNELLE", 3);
      Poste.click(conges, "Enregistrer");
    });
    assertEquals("2031/03/15", one("select date_previsionnnelle_retour from conge where zoom_code_11111_employe=?", c1));

    File dir = new File("reports");
    long before = System.currentTimeMillis() - 1000;
    Poste.choose(conges.getMenuBar(), "Etats", "Congés");
    // Only a report file written since just before the menu choice counts, and there must be
    // exactly one.
    File[] made = dir.listFiles(f -> f.getName().startsWith("Etat_cong") && f.lastModified() >= before);
    assertNotNull(made);
    assertEquals(1, made.length);
    String page = Files.readString(made[0].toPath());
    // The name, the planned return and the monthly rate of 2.5 must all appear.
    assertTrue(page, page.contains("T6cNdiaye Awa") && page.contains("2031/03/15") && page.contains("2.5"));
  }

  /** Increases entered on screen 804, then the processes of the leave screen. */
  @Test(timeout = 120000)
  public void b_processesOfTheLeaveScreen() throws Exception {
    Frame m = Poste.screen("Conges", "Majorations de congés");
    // Both rows start alike except the next increase date, which is earlier for c1 than for c2.
    Poste.add(m, "zoom_code_11111_employe", c1, "DATE_EFFET", "2019/06/01", "DATE_FIN", "9999/01/01", "DATE_PROCHAINE_MAJORATION", "2024/06/01",
        "DATE_PROCHAINE_GENERATION", "9999/01/01", "DECALAGE", 5, "DUREE", 2, "CODE_LIBELLE_ORIGINECONGE_ORIGINE", "2");
    Poste.add(m, "zoom_code_11111_employe", c2, "DATE_EFFET", "2019/06/01", "DATE_FIN", "9999/01/01", "DATE_PROCHAINE_MAJORATION", "2030/06/01",
        "DATE_PROCHAINE_GENERATION", "9999/01/01", "DECALAGE", 5, "DUREE", 2, "CODE_LIBELLE_ORIGINECONGE_ORIGINE", "2");
    Frame s = Poste.screen("Conges", "Congés");
    String today = AwtUtils.dbToday();
    // Run twice: the result must be the same as after one run.
    for (int run = 0; run < 2; run++) Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer les majorations p\ufffdriodiques...");
    String q = "select date_effet, date_prochaine_majoration, date_prochaine_generation, duree from majorationconge where zoom_code_11111_employe=? order by date_effet, date_prochaine_majoration";
    // c1's row now has its next increase date equal to its end date, and a new row starts at the
    // old next increase date, with the next one five years later (DECALAGE 5), next generation
    // today and length 2.
    assertEquals(List.of("2019/06/01|9999/01/01|9999/01/01|2", "2024/06/01|2029/06/01|" + today + "|2"), Poste.rows(q, c1));
    // c2's row is left as entered.
    assertEquals(List.of("2019/06/01|2030/06/01|9999/01/01|2"), Poste.rows(q, c2));

    for (int run = 0; run < 2; run++) Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer les cong\ufffds sur majoration...");
    // The month is kept as a plain number, so its leading zero is dropped for the comparison.
    String month = today.substring(5, 7).replaceFirst("^0", "");
    // Exactly one acquired row of 2 days, the increase's DUREE, with origin 2 and this year and
    // month, despite two runs.
    assertEquals(List.of("2|2|" + today.substring(0, 4) + "|" + month),
        Poste.rows("select nombre_jours, code_libelle_origineconge_origine, annee_acquisition, mois_acquisition from congeacquis where zoom_code_11111_employe=? and code_libelle_origineconge_origine='2'", c1));
    // After generating, the next generation date moves one year on from today.
    Calendar next = AwtUtils.getCalendar(today);
    next.add(Calendar.YEAR, 1);
    assertEquals(AwtUtils.getDbDate(next), one("select date_prochaine_generation from majorationconge where zoom_code_11111_employe=? and date_effet='2024/06/01'", c1));

    // a year that is not a number: its message, and nothing is generated
    Poste.messages.clear();
    // The year field gets text: one message naming it, and nothing is generated.
    Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer les acquis mensuels...");
    Poste.params("Param\ufffdtres", "deux mille", "5");
    assertTrue(Poste.messages.toString(), Poste.messages.size() == 1 && Poste.messages.get(0).contains("deux mille"));
    // Month 5 of 2031 is run twice and still yields one row per person.
    for (int run = 0; run < 2; run++) {
      Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer les acquis mensuels...");
      Poste.params("Param\ufffdtres", "2031", "5");
    }
    String acquired = "select zoom_code_11111_employe, nombre_jours from congeacquis where mois_acquisition=5 and annee_acquisition=2031 and zoom_code_11111_employe in (?, ?) order by 1";
    // Each person gets their monthly rate from the leave record: 2.5 and 1.5.
    assertEquals(List.of(c1 + "|2.5", c2 + "|1.5"), Poste.rows(acquired, c1, c2));
    // c1 has acquired 5 + 2 + 2.5 = 9.5, with 3 days still taken.
    assertEquals("9.5|3", one("select total_acquis, total_pris from conge where zoom_code_11111_employe=?", c1));
  }

  /** The chart of the rows the leave screen shows; none shown gives its message. */
  @Test(timeout = 120000)
  public void c_leaveChart() throws Exception {
    Frame s = Poste.screen("Conges", "Congés");
    DataSet ds = Poste.grid(s);
    // A code no row has, so the screen shows nothing.
    Poste.search(s, ds, "zoom_code_11111_employe", "-5");
    Poste.messages.clear();
    Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer le graphe des cong\ufffds...");
    assertEquals(1, Poste.messages.size());
    // No chart window appears within half a second.
    assertEquals(null, Poste.window(Frame.class, "Conges", 500));
    // An empty search shows every row again.
    Poste.search(s, ds, "zoom_code_11111_employe", "");
    Poste.choose(s.getMenuBar(), "Traitements", "G\ufffdn\ufffdrer le graphe des cong\ufffds...");
    Frame chart = Poste.window(Frame.class, "Conges", 10000);
    assertNotNull(chart);
    assertNotNull(Poste.find(chart, jclass.chart.JCChart.class));
    chart.dispose();
    // Chart data built straight from the grid's data set; each point is labelled by the person's
    // full name.
    CongesChart cc = new CongesChart(ds);
    int r1 = List.of(cc.getPointLabels()).indexOf("T6cNdiaye Awa"), r2 = List.of(cc.getPointLabels()).indexOf("T6cDiop Moussa");
    double departure = new jclass.chart.JCAxis().dateToValue(new java.util.Date("2031/03/10"));
    // Series 1 of c1's point holds the axis value of the planned departure set in the first test;
    // c2 has no planned leave, so its item is null.
    assertEquals(departure, (Double) cc.getDataItem(1, r1), 0);
    assertEquals(null, cc.getDataItem(1, r2));
  }

  /** A holiday added in a leave period moves its return to the next leave day; moved within it, it is saved and the return stays; deleted, the return moves back. */
  @Test(timeout = 120000)
  public void d_holidayShiftsReturns() throws Exception {
    String q = "select date_retour from congepris where zoom_code_11111_employe=?";
    // Starting point: c2 returns on the Thursday.
    assertEquals("2031/04/10", one(q, c2));
    // The holiday goes through the shared data set rather than a screen, so the returns must move
    // on its post and delete alone.
    JourFerieDataSet j = JourFerieDataSet.getDataSet();
    j.open();
    j.insertRow(false);
    // The Wednesday of c2's leave becomes a holiday, pushing the return to Friday; c1's leave, a
    // month earlier, is untouched.
    j.setString("DATE_JOUR", "2031/04/09");
    j.post();
    assertEquals("2031/04/11", one(q, c2));
    assertEquals("2031/03/15", one(q, c1));
    assertTrue(Poste.locate(j, "DATE_JOUR", "2031/04/09"));
    // Moved to the Tuesday, still inside c2's leave, so the return stays on Friday and the row
    // keeps the new date.
    j.setString("DATE_JOUR", "2031/04/08");
    j.post();
    assertEquals("2031/04/11", one(q, c2));
    assertEquals(List.of("2031/04/08"), Poste.rows("select date_jour from jourferie where date_jour in ('2031/04/08', '2031/04/09')"));
    // Deleted: the return goes back to Thursday and neither date remains a holiday.
    j.deleteRow();
    assertEquals("2031/04/10", one(q, c2));
    assertEquals(List.of(), Poste.rows("select code from jourferie where date_jour in ('2031/04/08', '2031/04/09')"));
  }
}
