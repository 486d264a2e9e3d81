/*
 * Checks the Activites screens against data inserted directly in the database. Before the tests,
 * user 1 is made the person Q, and Q gets two tasks in two categories, each task with a control
 * and one with an alarm due shortly. A third task goes in category H, under root 1, for the
 * hierarchical cumul. Each test opens its screen from the Activites menu or builds a dataset. It
 * reads rows whose key starts with Q into rounded numbers and compares them with values worked out
 * from the inserted data. Cleanup restores user 1's person and deletes every row carrying the Q
 * prefix or the H code.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import megasoft.util.AwtUtils;
import megasoft.util.ui.ParametersFrame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import patrimoine.activites.CumulFinancierApresControleDataSet;
import patrimoine.activites.CumulHierarchiqueActiviteDataSet;
import patrimoine.activites.Testtimezone;

/**
 * Activites screens opened from their menu: the task-alarm watcher, activity controls, objectives, the cumuls of tasks
 * and the liasse des etats.
 * Two tasks of a responsible of its own (two categories, with controls) make the input; a third, in a category under
 * root 1, that of the hierarchical cumul.
 */
public class ActivitesTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Q is "Q" plus the nanoTime modulo 100000, a prefix that keeps this run's rows apart from other
   * rows and lets rows() and the cleanup find them. TODAY is the date in the format the database
   * takes.
   */
  static final String Q = "Q" + (System.nanoTime() % 100000), TODAY = AwtUtils.dbToday();
  /** A category under root 1 of the hierarchical cumul (a digit 1-8 at each of its three levels). */
  static final String H = "1" + (int) (1 + Math.random() * 8) + (int) (1 + Math.random() * 8) + (int) (1 + Math.random() * 8) + Q;
  /**
   * The code_personne user 1 had before start, put back by clean.
   */
  static String person;

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    // The alarm is set two minutes ahead of now, in the HH"H"MM form built below, so it falls due
    // while the tests run.
    Calendar in = Testtimezone.getCalendar();
    in.add(Calendar.MINUTE, 2);
    try (Connection c = Desk.db()) {
      ResultSet rs = c.createStatement().executeQuery("select code_personne from utilisateur where code=1");
      rs.next();
      person = rs.getString(1);
      // With user 1 pointing at person Q, the tasks whose responsible is Q belong to the logged-in
      // user.
      sql(c, "update utilisateur set code_personne=? where code=1", Q);
      sql(c, "insert into categorieactivite (code, libelle, taux_standard) values (?, 'saisie', 2), (?, 'controle', 4)", Q + "1", Q + "2");
      // Task a takes 240 minutes for 300 units, cost 100 and gain 160; task b takes 480 minutes
      // for 400 units, cost 50 and gain 40. Most worked numbers in the tests come from these
      // values.
      sql(c, "insert into tache (code, objet, zoom_code_912_categorie, code_responsable, code_poste_responsable, date_debut, duree, nombre_unites, cout, gain, duree_prevue)"
          + " values (?, 'saisir', ?, ?, ?, ?, 240, 300, 100, 160, 300), (?, 'verifier', ?, ?, ?, ?, 480, 400, 50, 40, 420)",
          Q + "a", Q + "1", Q, Q, TODAY, Q + "b", Q + "2", Q, Q, TODAY);
      sql(c, "insert into categorieactivite (code, libelle, taux_standard) values (?, 'classement', 2)", H);
      // Task h has no responsible, so it stays out of the per-responsible cumuls and only feeds
      // the hierarchical one: 960 minutes, 10 units, category rate 2.
      sql(c, "insert into tache (code, objet, zoom_code_912_categorie, duree, nombre_unites) values (?, 'classer', ?, 960, 10)", Q + "h", H);
      // Sample sizes and errors give the error rates checked later: 5 of 50 for task a, 40 of 100
      // for task b.
      sql(c, "insert into controleactivite (code, code_activite, taille_echantillon, nombre_erreurs_constatees) values (?, ?, 50, 5), (?, ?, 100, 40)",
          Q + "k", Q + "a", Q + "l", Q + "b");
      sql(c, "insert into alarme (code, code_tache, date_alarme, heure_alarme, message_alarme) values (?, ?, ?, ?, ?)", Q + "z", Q + "a",
          AwtUtils.getDbDate(in), AwtUtils.lpad(in.get(Calendar.HOUR_OF_DAY), 2, '0') + "H" + AwtUtils.lpad(in.get(Calendar.MINUTE), 2, '0'), Q + " appeler le client");
    }
    // Login comes after the inserts, so the watcher started at login can see the alarm.
    Desk.login();
  }

  @AfterClass
  public static void clean() throws Exception {
    try (Connection c = Desk.db()) {
      sql(c, "update utilisateur set code_personne=? where code=1", person);
      sql(c, "delete from tache where code_responsable=?", Q);
      // Task h has no responsible, so the delete above misses it.
      sql(c, "delete from tache where code=?", Q + "h");
      // H starts with a digit and only ends with Q, so the like Q% delete below would miss it.
      sql(c, "delete from categorieactivite where code=?", H);
      sql(c, "delete from categorieactivite where code like ?", Q + "%");
      sql(c, "delete from controleactivite where code like ?", Q + "%");
      sql(c, "delete from alarme where code like ?", Q + "%");
      sql(c, "delete from objectifprojet where codeprojet=?", Q);
      sql(c, "delete from objectifutilisateur where codeutilisateur=?", Q);
    }
  }

  static void sql(Connection c, String q, String... v) throws Exception {
    try (PreparedStatement ps = c.prepareStatement(q)) {
      // Every value is bound as a string, in order, from position 1.
      for (int i = 0; i < v.length; i++) ps.setString(i + 1, v[i]);
      ps.execute();
    }
  }

  static Frame open(String label) throws Exception {
    Desk.fire(Desk.item("Activites", label));
    // Waits up to 20 s for a Frame whose title is exactly the menu label.
    Frame s = Desk.window(Frame.class, f -> label.equals(f.getTitle()), 20000);
    assertNotNull("no screen " + label, s);
    return s;
  }

  static DataSet grid(Frame s) { return Desk.find(s, GridControl.class).getDataSet(); }

  /** Types value in the search field of that column and presses Rechercher. */
  static DataSet search(Frame s, String column, String value) throws Exception {
    String caption = grid(s).getColumn(column).getCaption();
    Desk.onEdt(() -> {
      List<Component> l = new ArrayList<>();
      // The labels and text fields are gathered in the order Desk.findAll returns them, where a
      // search field follows its label.
      for (Component c : Desk.findAll(s, Component.class)) if (c instanceof Label || c instanceof TextField) l.add(c);
      for (int i = 0; i + 1 < l.size(); i++)
        if (l.get(i) instanceof Label && caption.equals(((Label) l.get(i)).getText())) ((TextField) l.get(i + 1)).setText(value);
      Desk.click(Desk.button(s, "Rechercher"));
    });
    // The grid's dataset is read again after Rechercher has run.
    return grid(s);
  }

  /** The values of the columns of the rows whose key column holds one of the keys, by key. */
  static Map<String, List<Double>> rows(DataSet ds, String key, String... cols) throws Exception {
    Map<String, List<Double>> m = new HashMap<>();
    Desk.onEdt(() -> {
      for (int r = 0; r < ds.getRowCount(); r++) {
        ds.goToRow(r);
        String k = ds.getString(key);
        // Rows of other data in the table are skipped: only keys starting with Q are kept.
        if (k == null || !k.startsWith(Q)) continue;
        List<Double> v = new ArrayList<>();
        // Values are rounded to three decimals, so 700 / 2400 * 100 = 29.1666... becomes 29.167
        // and compares exactly with l(...).
        for (String c : cols) v.add(Math.round(ds.getDouble(c) * 1000) / 1000.0);
        // A later row with the same key replaces an earlier one.
        m.put(k, v);
      }
    });
    return m;
  }

  /**
   * Boxes the numbers into a List<Double>, so the expected values compare with rows() through List
   * equality.
   */
  static List<Double> l(double... d) {
    List<Double> v = new ArrayList<>();
    for (double x : d) v.add(x);
    return v;
  }

  /** The watcher started at login shows the alarm of the person's task due in the next minutes. */
  @Test(timeout = 60000)
  public void theWatcherShowsTheAlarmOfTheTask() throws Exception {
    // Polls every 100 ms, up to 100 times, for the alarm message to appear among Desk.messages.
    for (int i = 0; i < 100 && !Desk.messages.toString().contains(Q + " appeler le client"); i++) Thread.sleep(100);
    assertTrue("messages " + Desk.messages, Desk.messages.toString().contains(Q + " appeler le client"));
  }

  /** The controls of the tasks give their error rate (errors per 100 in the sample). */
  @Test(timeout = 60000)
  public void controlsGiveTheirErrorRate() throws Exception {
    Frame s = open("Contr\u00f4les d'activit\u00e9");
    try {
      DataSet ds = search(s, "code_activite", Q + "*");
      Map<String, List<Double>> m = rows(ds, "code_activite", "taux_erreur");
      // 5 errors in a sample of 50 give 10; 40 in 100 give 40.
      assertEquals(l(10), m.get(Q + "a"));
      assertEquals(l(40), m.get(Q + "b"));
    } finally {
      s.dispose();
    }
  }

  /** An objective typed on the screen gets its gap and margin when saved. */
  @Test(timeout = 60000)
  public void objectivesGetTheirGapAndMargin() throws Exception {
    for (String[] t : new String[][] {{"Objectifs des projets", "objectifprojet", "codeprojet"}, {"Objectifs des utilisateurs", "objectifutilisateur", "codeutilisateur"}}) {
      Frame s = open(t[0]);
      try {
        DataSet ds = grid(s);
        Desk.onEdt(() -> {
          Desk.click(Desk.button(s, "Nouveau"));
          // The key is Q, so clean removes the saved rows through codeprojet or codeutilisateur.
          ds.setString(t[2], Q);
          ds.setInt("annee", 2026);
          ds.setInt("mois", 3);
          ds.setDouble("objectifs", 200);
          ds.setDouble("realisations", 150);
          Desk.click(Desk.button(s, "Enregistrer"));
        });
        try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select ecart, marge from " + t[1] + " where " + t[2] + "=?")) {
          ps.setString(1, Q);
          ResultSet rs = ps.executeQuery();
          assertTrue(t[1], rs.next());
          // The gap is realisations minus objectifs, 150 - 200 = -50, and the margin that gap over
          // the objective, -50 / 200 * 100 = -25.
          assertEquals(t[1], -50, rs.getDouble(1), 1e-9);
          assertEquals(t[1], -25, rs.getDouble(2), 1e-9);
        }
      } finally {
        s.dispose();
      }
    }
  }

  /** Each cumul screen groups the tasks and computes its rates (those after control once searched). */
  @Test(timeout = 120000)
  public void cumulScreensGroupTheTasks() throws Exception {
    // per responsible: days (720 min / 480), units, expected units (240*2 + 480*4 = 2400), yield %
    assertEquals(l(1.5, 700, 2400, 29.167), rows(grid(open("Cumul par utilisateur")), "code_responsable", "NOMBRE_JOURS", "TOTAL_UNITES_TACHES", "NOMBRE_ATTENDU", "RENDEMENT").get(Q));
    // The per-responsible yield above is 700 units over 2400 expected, 29.167 %. Split by
    // category, task a gives 240 / 480 = 0.5 days and task b 480 / 480 = 1 day.
    Map<String, List<Double>> m = rows(grid(open("Cumul par utilisateur et cat\u00e9gorie")), "zoom_code_912_Categorie", "NOMBRE_JOURS", "TOTAL_UNITES_TACHES");
    assertEquals(l(0.5, 300), m.get(Q + "1"));
    assertEquals(l(1, 400), m.get(Q + "2"));
    // after control (searched): error rate of the sample, units left once the errors are taken off, their cumul over the expected (490 / 2400)
    m = rows(search(open("Cumul par cat\u00e9gorie apr\u00e8s contr\u00f4le"), "zoom_code_912_Categorie", Q), "zoom_code_912_Categorie", "TAUX_ERREUR", "NOMBRE_UNITE_RESTANTE", "RENDEMENT");
    // Category 1 keeps 300 * (1 - 0.1) = 270 units and has a yield of 300 / 480 = 0.625. Category
    // 2 keeps 400 * (1 - 0.4) = 240 units and has a yield of 400 / 1920 = 0.208.
    assertEquals(l(0.1, 270, 0.625), m.get(Q + "1"));
    assertEquals(l(0.4, 240, 0.208), m.get(Q + "2"));
    // Together the controls give 45 errors out of 150, a rate of 0.3, so 700 * 0.7 = 490 units
    // remain; the yield is 700 / 2400 = 0.292.
    for (String screen : new String[] {"Cumul par utilisateur apr\u00e8s contr\u00f4le", "Cumul apr\u00e8s contr\u00f4le"})
      assertEquals(screen, l(0.3, 490, 0.292, 0.204), rows(search(open(screen), "code_responsable", Q), "code_responsable", "TAUX_ERREUR", "NOMBRE_UNITE_RESTANTE", "RENDEMENT", "CUMUL_RENDEMENT").get(Q));
    // hierarchical: the tasks of the categories under a code of three levels, on the code padded to ten digits
    DataSet h = grid(open("Cumul hi\u00e9rarchique des activit\u00e9s"));
    List<Double> v = new ArrayList<>();
    Desk.onEdt(() -> {
      for (int r = 0; r < h.getRowCount(); r++) {
        h.goToRow(r);
        // For H = "1375" followed by Q, the row sought is "1375000000". Task h alone gives 960 /
        // 480 = 2 days, 10 units and 960 * 2 = 1920 expected.
        if ((H.substring(0, 4) + "000000").equals(h.getString("zoom_code_912_Categorie"))) v.addAll(l(h.getDouble("NOMBRE_JOURS"), h.getDouble("TOTAL_UNITES_TACHES"), h.getDouble("NOMBRE_ATTENDU")));
      }
    });
    assertEquals(l(2, 10, 1920), v);
    // built for root 2 at depth 1, it holds no row of root 1
    DataSet r2 = new CumulHierarchiqueActiviteDataSet(2, 1);
    List<String> codes = new ArrayList<>();
    Desk.onEdt(() -> {
      for (int r = 0; r < r2.getRowCount(); r++) {
        r2.goToRow(r);
        codes.add(r2.getString("zoom_code_912_Categorie"));
      }
    });
    assertFalse(codes.toString(), codes.stream().anyMatch(c -> c.startsWith("1")));
    // Costs 100 + 50 = 150 and gains 160 + 40 = 200 give a margin of 50 and a financial yield of
    // 50 / 150 * 100 = 33.333.
    assertEquals(l(150, 200, 50, 33.333), rows(grid(open("Cumul financier")), "code_responsable", "COUT_TOTAL", "GAIN_TOTAL", "MARGE", "RENDEMENT_FINANCIER").get(Q));
    assertEquals(l(150, 200), rows(grid(open("Cumul pr\u00e9visionnel")), "code_responsable", "CUMUL_COUT", "CUMUL_GAIN").get(Q));
  }

  /** The financial cumul after control gives the error rate of the controls of each task, its yield and the yield after control. */
  @Test(timeout = 60000)
  public void theFinancialCumulAfterControlGivesTheErrorRatePerTask() throws Exception {
    DataSet ds = new CumulFinancierApresControleDataSet();
    // The dataset is built outside any screen, so it is opened explicitly, on the event thread,
    // before its rows are read.
    Desk.onEdt(() -> ds.open());
    Map<String, List<Double>> m = rows(ds, "code", "taux_erreur", "RENDEMENT_FINANCIER", "RENDEMENT_CONTROLE");
    // a: cost 100, gain 160, yield 60 %; b: cost 50, gain 40, yield -20 %
    assertEquals(l(0.1, 60, 6), m.get(Q + "a"));
    // The yield after control is the financial yield times the error rate: 60 * 0.1 = 6 for task
    // a, -20 * 0.4 = -8 for task b.
    assertEquals(l(0.4, -20, -8), m.get(Q + "b"));
  }

  /** Types the grouping columns of a cumul screen. */
  static void group(Frame s, String columns) throws Exception {
    // Only fills the "Regrouper par" field, by the same label-then-field pairing as search; the
    // grouping takes effect at the next Rechercher.
    Desk.onEdt(() -> {
      List<Component> l = new ArrayList<>();
      for (Component c : Desk.findAll(s, Component.class)) if (c instanceof Label || c instanceof TextField) l.add(c);
      for (int i = 0; i + 1 < l.size(); i++)
        if (l.get(i) instanceof Label && "Regrouper par".equals(((Label) l.get(i)).getText())) ((TextField) l.get(i + 1)).setText(columns);
    });
  }

  /** The cumul per responsible, grouped and searched on the responsible, gives its days, units and yield. */
  @Test(timeout = 60000)
  public void theCumulPerResponsibleIsSearched() throws Exception {
    Frame s = open("Cumul par responsable");
    group(s, "code_responsable");
    DataSet ds = search(s, "code_responsable", Q);
    // Grouped on the responsible, the two tasks sum to 240 + 480 = 720 minutes, 1.5 days, and 700
    // units.
    assertEquals(l(1.5, 700, 29.167), rows(ds, "code_responsable", "NOMBRE_JOURS", "TOTAL_UNITES_TACHES", "RENDEMENT").get(Q));
  }

  /** The objectives cumuls grouped by year and month give the gap and the rate reached. */
  @Test(timeout = 60000)
  public void objectivesCumulsGroupByMonth() throws Exception {
    // A year from 3000 to 3999 keeps the search on annee down to the rows inserted here; clean
    // deletes them through codeprojet or codeutilisateur = Q.
    String year = "" + (3000 + System.nanoTime() % 1000);
    try (Connection c = Desk.db()) {
      for (String[] t : new String[][] {{"objectifprojet", "codeprojet"}, {"objectifutilisateur", "codeutilisateur"}})
        sql(c, "insert into " + t[0] + " (code, " + t[1] + ", annee, mois, objectifs, realisations) values (?, ?, ?, 1, 100, 80), (?, ?, ?, 2, 50, 60)",
            Q + "m1", Q, year, Q + "m2", Q, year);
    }
    for (String screen : new String[] {"Cumul des objectifs des projets", "Cumul des objectifs des utilisateurs"}) {
      Frame s = open(screen);
      group(s, "annee,mois");
      DataSet ds = search(s, "annee", year);
      Map<String, List<Double>> m = new HashMap<>();
      Desk.onEdt(() -> {
        for (int r = 0; r < ds.getRowCount(); r++) {
          ds.goToRow(r);
          // Each row is keyed by its month. Month 1 gives a gap of 80 - 100 = -20 and 80 %
          // reached; month 2 gives 60 - 50 = 10 and 120 %.
          m.put(ds.getInt("MOIS") + "", l(ds.getDouble("TOTAL_ECART"), ds.getDouble("POURCENTAGE_REALISATION")));
        }
      });
      assertEquals(screen, l(-20, 80), m.get("1"));
      assertEquals(screen, l(10, 120), m.get("2"));
    }
  }

  /** The liasse of the cumul per responsible writes its reports, the per-day one apart from the per-category one, the per-user ones under their user. */
  @Test(timeout = 120000)
  public void theLiasseWritesItsReports() throws Exception {
    Frame s = open("Cumul par responsable");
    Menu etats = null;
    for (int i = 0; i < s.getMenuBar().getMenuCount(); i++) if ("Etats".equals(s.getMenuBar().getMenu(i).getLabel())) etats = s.getMenuBar().getMenu(i);
    assertNotNull("no Etats menu", etats);
    MenuItem liasse = null;
    // The item is found by a label starting with "liasse", whatever its case.
    for (int i = 0; i < etats.getItemCount(); i++) if (etats.getItem(i).getLabel().toLowerCase().startsWith("liasse")) liasse = etats.getItem(i);
    assertNotNull("no liasse in " + Desk.labels(etats), liasse);
    Desk.fire(liasse);
    ParametersFrame p = Desk.window(ParametersFrame.class, w -> true, 10000);
    assertNotNull("no parameters", p);
    String d = AwtUtils.getJJMMDate(TODAY);
    Desk.onEdt(() -> {
      // Fields 0 and 1 take today's date in JJMM form as both ends of the period, and field 2
      // takes the responsible Q.
      p.set(0, d);
      p.set(1, d);
      p.set(2, Q);
      for (JButton b : Desk.findAll(p, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
    File dir = null;
    // Waits up to about 10 s for a folder under reports whose name starts with "liasse" and ends
    // with Q.
    for (int i = 0; i < 100 && dir == null; i++, Thread.sleep(100)) {
      File[] l = new File("reports").listFiles((x, n) -> n.startsWith("liasse") && n.endsWith(Q));
      if (l != null && l.length > 0) dir = l[0];
    }
    assertNotNull("no liasse folder", dir);
    File[] files = dir.listFiles();
    // The reports are written one after another, so the file list is read again for up to about 30
    // s until it holds 15 files.
    for (int i = 0; i < 300 && files.length < 15; i++, Thread.sleep(100)) files = dir.listFiles();
    List<String> names = new ArrayList<>();
    for (File f : files) names.add(f.getName());
    assertTrue("files " + names, names.size() >= 15);
    assertTrue("files " + names, names.stream().anyMatch(n -> n.startsWith("Cumuls_Production_par_utilisateurs_et_par_jours_du_")));
    List<String> perUser = new ArrayList<>();
    for (File f : files)
      if (f.getName().matches("Cumuls_financiers?_par_utilisateurs?_.*") && java.nio.file.Files.readString(f.toPath()).contains("Code responsable : " + Q)) perUser.add(f.getName());
    assertEquals("financial reports per user listing their user, of " + names, 2, perUser.size());
    for (File f : files) f.delete();
    dir.delete();
  }

  /** Alarms, task and project categories, user criteria and projects are saved from their screen. */
  @Test(timeout = 120000)
  public void plainScreensSaveTheirRows() throws Exception {
    // Each row gives the menu label, the table, the column filled with the test value, a second
    // column and the value typed into it.
    String[][] screens = {
        {"Alarmes", "alarme", "message_alarme", "date_alarme", TODAY},
        {"Cat\u00e9gories de t\u00e2ches", "categorieactivite", "libelle", "taux_standard", "3"},
        {"Cat\u00e9gories de projets", "categorieprojet", "libelle", "taux_standard", "2"},
        {"Crit\u00e8res des utilisateurs", "critereutilisateur", "libelle", "memo_description", "ponctualite"},
        {"Projets", "projet", "libelle", "date_debut", TODAY}};
    for (String[] t : screens) {
      Frame s = open(t[0]);
      try {
        DataSet ds = grid(s);
        for (String v : new String[] {Q + "-un", Q + "-deux"}) {
          Desk.onEdt(() -> {
            Desk.click(Desk.button(s, "Nouveau"));
            ds.setString(t[2], v);
            ds.setString(t[3], t[4]);
            // A project also needs an end date and an alarm an hour before they are saved.
            if (t[1].equals("projet")) ds.setString("date_fin", TODAY);
            if (t[1].equals("alarme")) ds.setString("heure_alarme", "10H00");
            Desk.click(Desk.button(s, "Enregistrer"));
          });
        }
        // Both rows must be found with the second column holding the value typed, then they are
        // deleted at once, as clean does not cover these tables.
        try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select count(*) from " + t[1] + " where " + t[2] + " like ? and " + t[3] + "=?")) {
          ps.setString(1, Q + "-%");
          ps.setString(2, t[4]);
          ResultSet rs = ps.executeQuery();
          rs.next();
          assertEquals(t[1], 2, rs.getInt(1));
          sql(c, "delete from " + t[1] + " where " + t[2] + " like ?", Q + "-%");
        }
      } finally {
        s.dispose();
      }
    }
  }
}
