package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import megasoft.util.AwtUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import patrimoine.activites.TacheFrame;

/**
 * Tasks (911) from Activites > Taches: the task form over today's tasks of the user's person (system's, given by db/data.sql), a new task
 * with its defaults, and the processes of its Traitements menu: periodic repetitions, the pocket calendar, the weekly
 * planning and the import of a clock file; the difficulties and evaluations of a task in the form's detail windows.
 */
public class TachesTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static final String P = "T911" + (System.nanoTime() % 100000), TODAY = AwtUtils.dbToday();
  static String person;
  static TacheFrame form;

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    try (Connection c = Desk.db()) {
      ResultSet rs = c.createStatement().executeQuery("select code_personne from utilisateur where code=1");
      rs.next();
      person = rs.getString(1);
      assertNotNull("data.sql gives system a person", person);
      sql(c, "insert into tache (code, objet, code_responsable, code_poste_responsable, date_debut, heure_debut, duree, nombre_unites, duree_prevue) values (?,?,?,'PO',?,'0800',60,3,250)", P + "a", P + " lire", person, TODAY);
      sql(c, "insert into tache (code, objet, code_responsable, code_poste_responsable, date_debut, heure_debut, duree, nombre_unites) values (?,?,?,'PO',?,'1000',30,2)", P + "b", P + " ecrire", person, TODAY);
      sql(c, "insert into projet (code, libelle) values (?,?)", P + "pj", P + " chantier");
    }
    Desk.login();
  }

  @AfterClass
  public static void clean() throws Exception {
    try (Connection c = Desk.db()) {
      sql(c, "delete from tache where objet like ?", P + "%");
      sql(c, "delete from projet where code=?", P + "pj");
      sql(c, "delete from difficulterencontree where code_tache like ?", P + "%");
      sql(c, "delete from evaluation where codetache like ?", P + "%");
    }
  }

  static void sql(Connection c, String q, String... v) throws Exception {
    try (PreparedStatement ps = c.prepareStatement(q)) {
      for (int i = 0; i < v.length; i++) ps.setString(i + 1, v[i]);
      ps.execute();
    }
  }

  static List<String> dates(String objet) throws Exception {
    List<String> l = new ArrayList<>();
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select date_debut from tache where objet=? order by date_debut")) {
      ps.setString(1, objet);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) l.add(rs.getString(1));
    }
    return l;
  }

  static String date(Calendar c) { return AwtUtils.getDbDate(c); }

  @Before
  public void openForm() throws Exception {
    if (form != null && form.isShowing()) return;
    Desk.fire(Desk.item("Activites", "T\u00e2ches"));
    form = Desk.window(TacheFrame.class, w -> true, 20000);
    assertNotNull("no task form", form);
  }

  static DataSet tasks() { return Desk.find(form, GridControl.class).getDataSet(); }

  /** Selects the row of that objet in the form's data set. */
  static void select(String objet) throws Exception {
    DataSet ds = tasks();
    Desk.onEdt(() -> {
      for (int r = 0; r < ds.getRowCount(); r++) {
        ds.goToRow(r);
        if (objet.equals(ds.getString("objet"))) return;
      }
      throw new AssertionError("no task " + objet);
    });
  }

  static void process(String label) throws Exception {
    Menu m = form.getMenuBar().getMenu(0);
    assertEquals("Traitements", m.getLabel());
    for (int i = 0; i < m.getItemCount(); i++) {
      MenuItem it = m.getItem(i);
      if (it.getLabel().startsWith(label)) {
        Desk.fire(it);
        return;
      }
    }
    throw new AssertionError("no process " + label + " in " + Desk.labels(m));
  }

  static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The form's field of that caption. */
  static javax.swing.JTextField box(String caption) {
    List<java.awt.Component> c = Desk.findAll(form, java.awt.Component.class);
    for (int i = 0; i + 1 < c.size(); i++)
      if (c.get(i) instanceof javax.swing.JLabel && caption.equals(((javax.swing.JLabel) c.get(i)).getText())) return (javax.swing.JTextField) c.get(i + 1);
    throw new AssertionError("no field " + caption);
  }

  static void save() throws Exception {
    Desk.onEdt(() -> Desk.click(Desk.button(form, "Enregistrer")));
  }

  /**
   * The form lists the person's tasks of today; a new one takes the person as responsible (shown in its field), needs one
   * (erased by keys: Enregistrer says so and saves nothing), gets its project by keys (Tab takes the one highlighted and goes on to the
   * next field) and is saved; an overlapping one asks first.
   */
  @Test(timeout = 120000)
  public void theFormShowsTodaysTasksAndSavesANewOne() throws Exception {
    DataSet ds = tasks();
    List<String> objets = new ArrayList<>();
    Desk.onEdt(() -> {
      for (int r = 0; r < ds.getRowCount(); r++) {
        ds.goToRow(r);
        objets.add(ds.getString("objet"));
      }
    });
    assertTrue("rows " + objets, objets.contains(P + " lire") && objets.contains(P + " ecrire"));
    Desk.messages.clear();
    Desk.onEdt(() -> {
      Desk.click(Desk.button(form, "Nouveau"));
      assertEquals(person, ds.getString("code_responsable"));
      assertEquals("its field", person, box("Code responsable").getText());
      ds.setString("objet", P + " sans responsable");
    });
    // the responsible erased by keys, then Enregistrer clicked
    Desk.clickOn(box("Code responsable"));
    Desk.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
    Desk.keys(KeyEvent.VK_DELETE);
    Desk.clickOn(Desk.button(form, "Enregistrer"));
    assertTrue("messages " + Desk.messages, Desk.messages.toString().contains("Code responsable est obligatoire"));
    assertEquals(List.of(), dates(P + " sans responsable"));
    Desk.onEdt(() -> {
      ds.setString("code_responsable", person);
      ds.setString("objet", P + " nouvelle");
      ds.setString("date_debut", TODAY);
      ds.setString("heure_debut", "09H00");
      ds.setString("heure_fin", "10H30");
    });
    // its project typed in part in the Projet field: the lookup lists it; Down then Tab write its code and go on to the next field
    Desk.clickOn(box("Projet"));
    Desk.type(P + " chan");
    assertEquals(List.of(P + "pj - " + P + " chantier"), Desk.offered());
    Desk.keys(KeyEvent.VK_DOWN);
    Desk.keys(KeyEvent.VK_TAB);
    assertTrue("the next field, Date debut, has the focus", box("Date debut").isFocusOwner());
    Desk.clickOn(Desk.button(form, "Enregistrer"));
    assertEquals(List.of(TODAY), dates(P + " nouvelle"));
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select code_responsable, duree, zoom_code_30_projet from tache where objet=?")) {
      ps.setString(1, P + " nouvelle");
      ResultSet rs = ps.executeQuery();
      rs.next();
      assertEquals(person, rs.getString(1));
      assertEquals("heure -> duree", 90, rs.getInt(2));
      assertEquals(P + "pj", rs.getString(3));
    }
    Desk.onEdt(() -> {
      Desk.click(Desk.button(form, "Nouveau"));
      ds.setString("objet", P + " chevauche");
      ds.setString("date_debut", TODAY);
      ds.setString("heure_debut", "09H30");
      ds.setString("heure_fin", "09H45");
    });
    save();
    assertTrue("conflict asked " + Desk.messages, Desk.messages.toString().contains("une tache pour cette p"));
  }

  /** The detail windows of the form add, save and delete the difficulties and evaluations of the current task. */
  @Test(timeout = 120000)
  public void theDetailsOfATaskAreEnteredFromTheForm() throws Exception {
    select(P + " lire");
    for (String[] t : new String[][] {{"difficulterencontree", "code_code_libelle_difficulte_difficulte", "code_tache"}, {"evaluation", "note", "codetache"}}) {
      List<String> labels = new ArrayList<>();
      for (javax.swing.JButton b : Desk.findAll(form, javax.swing.JButton.class)) if (labels.add(b.getText()) && t[0].equals(b.getText())) Desk.onEdt(b::doClick);
      Frame w = Desk.window(javax.swing.JFrame.class, f -> t[0].equals(f.getTitle()), 10000);
      assertNotNull("no window " + t[0] + " among " + labels, w);
      DataSet d = Desk.find(w, GridControl.class).getDataSet();
      Desk.onEdt(() -> {
        for (String v : new String[] {"1", "2"}) {
          Desk.click(Desk.button(w, "Nouveau"));
          d.setString(t[1], v);
        }
        Desk.click(Desk.button(w, "Enregistrer"));
        Desk.click(Desk.button(w, "Supprimer"));
      });
      w.dispose();
      assertEquals(t[0], List.of("1"), Desk.rows("select " + t[1] + " from " + t[0] + " where " + t[2] + "=?", P + "a"));
    }
  }

  /** Daily repetition of the current task over a week, week-ends left out; week-ends moved to a working day give no second task on it. */
  @Test(timeout = 120000)
  public void repetitionsCreateOneTaskPerWorkingDay() throws Exception {
    select(P + " lire");
    process("Repetitions");
    Window w = Desk.window(Window.class, x -> x.getClass().getSimpleName().equals("RepetitionsFrame"), 10000);
    assertNotNull("no repetitions window", w);
    Calendar from = Calendar.getInstance(), to = (Calendar) from.clone();
    to.add(Calendar.DAY_OF_MONTH, 7);
    Desk.onEdt(() -> {
      Choice mode = (Choice) field(w, "choicePrincipal");
      mode.select(indexOf(mode, "Journ"));
      ((Choice) field(w, "choiceWeekEnd")).select(4);
      ((TextField) field(w, "textFieldDateDebut")).setText(AwtUtils.getFormattedString(from));
      ((TextField) field(w, "textFieldJusquau")).setText(AwtUtils.getFormattedString(to));
      Desk.click((java.awt.Button) field(w, "buttonOK"));
    });
    save();
    List<String> expected = new ArrayList<>();
    expected.add(TODAY);
    for (Calendar d = (Calendar) from.clone(); ; ) {
      d.add(Calendar.DAY_OF_MONTH, 1);
      if (d.after(to)) break;
      int dow = d.get(Calendar.DAY_OF_WEEK);
      if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) expected.add(date(d));
    }
    assertEquals(expected, dates(P + " lire"));
    // moved to Friday, to Monday, to the nearest working day: Thursday to Tuesday gives one task on Friday, Monday and Tuesday
    for (int o = 1; o <= 3; o++) {
      int week = o;
      select(P + " lire");
      process("Repetitions");
      Desk.onEdt(() -> {
        ((Choice) field(w, "choiceWeekEnd")).select(week);
        Calendar d = Calendar.getInstance();
        d.set(2031, Calendar.JANUARY, 2 + 7 * week);
        ((TextField) field(w, "textFieldDateDebut")).setText(AwtUtils.getFormattedString(d));
        for (int n : new int[] {1, 3, 1}) {
          d.add(Calendar.DAY_OF_MONTH, n);
          expected.add(date(d));
        }
        ((TextField) field(w, "textFieldJusquau")).setText(AwtUtils.getFormattedString(d));
        Desk.click((java.awt.Button) field(w, "buttonOK"));
      });
      save();
    }
    assertEquals(expected, dates(P + " lire"));
  }

  static int indexOf(Choice c, String prefix) {
    for (int i = 0; i < c.getItemCount(); i++) if (c.getItem(i).startsWith(prefix)) return i;
    throw new AssertionError("no choice " + prefix);
  }

  /** A text clock file ("libelle N   Minutes") becomes tasks in state 7; lines of 0 minutes are skipped. */
  @Test(timeout = 120000)
  public void aClockFileIsImportedAsTasks() throws Exception {
    File f = File.createTempFile("horloge", ".txt");
    try (FileWriter w = new FileWriter(f)) {
      w.write(P + " appel client 25   Minutes\n" + P + " courrier 40   Minutes\n" + P + " pause 0   Minutes\nfin\n");
    }
    process("Importer un fichier horloge");
    Frame w = Desk.window(Frame.class, x -> x.getClass().getSimpleName().equals("RecupHorlogeFrame"), 10000);
    assertNotNull("no import window", w);
    Desk.onEdt(() -> {
      Desk.find(w, javax.swing.JTextField.class).setText(f.getPath());
      Desk.click(Desk.button(w, "OK"));
    });
    save();
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select objet, duree, zoom_code_171_etat from tache where objet like ? order by objet")) {
      ps.setString(1, P + " %");
      ResultSet rs = ps.executeQuery();
      List<String> l = new ArrayList<>();
      while (rs.next()) if (rs.getInt(3) == 7) l.add(rs.getString(1) + "=" + rs.getInt(2));
      assertEquals(List.of(P + " appel client=25", P + " courrier=40"), l);
    }
    f.delete();
  }

  /** The calendar of several tasks: a header row of day letters from Monday, then a row of 42 cells per task, day 1 under its letter. */
  @Test(timeout = 120000)
  public void theTasksCalendarPutsEachDayUnderItsLetter() throws Exception {
    // January 2024 begins on a Monday, September 2024 on a Sunday
    for (int[] m : new int[][] {{0, 0}, {8, 6}}) {
      Desk.onEdt(() -> {
        MonthPanel1 mp = new MonthPanel1(2024, m[0], 2);
        mp.panel2.setSize(840, 60);
        mp.panel2.doLayout();
        for (int k = 1; k <= 2; k++) {
          java.awt.Component one = mp.panel2.getComponent(42 * k + m[1]);
          assertEquals("1", ((javax.swing.JButton) one).getText());
          assertEquals("task " + k, mp.panel2.getComponent(m[1]).getX() + "," + 20 * k, one.getX() + "," + one.getY());
        }
      });
    }
  }

  static int lastDay() { return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH); }

  static String day(int d) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.DAY_OF_MONTH, d);
    return date(c);
  }

  /**
   * The pocket calendar colours each day by the planned load of the person's tasks, and repeats the current
   * task on the days ticked in the shown month, its last day included.
   */
  @Test(timeout = 120000)
  public void thePocketCalendarRepeatsTheTaskOnTheTickedDays() throws Exception {
    select(P + " ecrire");
    process("Plannifier une t");
    CalendrierPoche cp = Desk.window(CalendrierPoche.class, w -> true, 10000);
    assertNotNull("no calendar", cp);
    int last = lastDay(), first = last - 1, today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    int load;
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select sum(duree_prevue) from tache where code_responsable=? and date_debut=?")) {
      ps.setString(1, person);
      ps.setString(2, TODAY);
      ResultSet rs = ps.executeQuery();
      rs.next();
      load = rs.getInt(1);
    }
    Desk.onEdt(() -> Desk.click(cp.boutonActualiser));
    java.awt.Color colour = AwtUtils.COLORS[Math.min(load / 120, AwtUtils.COLORS.length - 1)];
    assertEquals(colour, cp.getCurrentBoutonMois().getMonthPanel().tabBoutonsMois[today - 1].getBackground());
    Desk.onEdt(() -> {
      cp.repeterCheckBox.setState(true);
      MonthPanel mp = cp.getCurrentBoutonMois().getMonthPanel();
      Desk.click(mp.tabBoutonsMois[first - 1]);
      Desk.click(mp.tabBoutonsMois[last - 1]);
      Desk.click(cp.btnAppliquer);
    });
    List<String> l = dates(P + " ecrire");
    assertTrue("dates " + l, l.contains(day(first)) && l.contains(day(last)) && l.size() == (first == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) || last == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ? 2 : 3));
  }

  /** The weekly planning of the form's tasks creates the task on the days ticked in its week columns. */
  @Test(timeout = 120000)
  public void theWeeklyPlanningCreatesTheTickedDays() throws Exception {
    process("Plannifier des taches");
    CalendarPlanning first = Desk.window(CalendarPlanning.class, w -> true, 10000);
    assertNotNull("no planning", first);
    Desk.onEdt(() -> Desk.click(first.btnChargerDataSet));
    CalendarPlanning cp = Desk.window(CalendarPlanning.class, w -> w != first && w.taches != null && w.taches.getSize() > 0, 10000);
    assertNotNull("no planning of the tasks", cp);
    int k = -1;
    for (int i = 0; i < cp.taches.getSize(); i++) if ((P + " lire").equals(cp.taches.getTacheAPlannifier(i).getObjet())) k = i;
    assertTrue("task not listed", k >= 0);
    int last = lastDay(), n = cp.currentWeek.maxDay + 1, task = k;
    Desk.onEdt(() -> {
      PanelButton pb = (PanelButton) cp.currentWeek.panel2.getComponent(3 * n + n * task + (last - 1) / 7 + 1);
      Desk.click((ButtonWeek) pb.getComponent((last - 1) % 7));
      Desk.click(cp.btnOK);
    });
    assertTrue("dates " + dates(P + " lire"), dates(P + " lire").contains(day(last)));
  }
}
