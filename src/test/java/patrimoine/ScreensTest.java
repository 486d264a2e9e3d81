/*
 * Drives category screens of the running desktop application: each test opens a screen from its
 * menu item, enters or changes rows through the grid and its Nouveau, Enregistrer and Supprimer
 * buttons on the event thread, then checks the database and the messages collected in
 * Desk.messages. Every row label starts with a prefix built from System.nanoTime, and each test's
 * finally block disposes the screen and deletes the rows with that prefix, so a failed run leaves
 * nothing behind. The display check and login in start run once, before any screen is opened.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import org.junit.BeforeClass;
import org.junit.Test;

/** Category screens opened from the main menus: rows added, changed and deleted through the screen. */
public class ScreensTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  /** The screen of the category, opened from its menu item. */
  private static Frame open(String menu, String label) throws Exception {
    Desk.fire(Desk.item(menu, label));
    // The screen is found by a title equal to the menu label, so the label passed must match the
    // frame title exactly.
    Frame s = Desk.window(Frame.class, f -> label.equals(f.getTitle()), 20000);
    assertNotNull("no screen " + label, s);
    return s;
  }

  private static int column(JTable t, DataSet ds, String name) {
    // Grid columns are matched by the data set column's caption, because the table model names its
    // columns by caption; the first match wins.
    String caption = ds.getColumn(name).getCaption();
    for (int c = 0; c < t.getModel().getColumnCount(); c++) if (caption.equals(t.getModel().getColumnName(c))) return c;
    throw new AssertionError("no grid column " + name);
  }

  /** The grid row showing v in column c (waits for the grid to show it). */
  private static int row(JTable t, int c, String v) throws Exception {
    // Polls up to 50 times with 100 ms sleeps, about 5 s, re-reading the model each pass because
    // the grid may reload after a save.
    for (int i = 0; i < 50; i++, Thread.sleep(100)) {
      TableModel m = t.getModel();
      for (int r = 0; r < m.getRowCount(); r++) if (v.equals(m.getValueAt(r, c))) return r;
    }
    throw new AssertionError("no grid row " + v);
  }

  /** New, then the label typed into the new row of the grid. */
  private static void add(Frame s, JTable t, DataSet ds, int c, String v) throws Exception {
    Desk.onEdt(() -> {
      Desk.click(Desk.button(s, "Nouveau"));
      // After Nouveau, ds.getRow() is the new current row; both steps share one event-thread run
      // so nothing moves the current row in between.
      t.getModel().setValueAt(v, ds.getRow(), c);
    });
  }

  private static List<String> labels(String table, String prefix) throws Exception {
    List<String> l = new ArrayList<>();
    // The table name is concatenated, while the prefix is bound as a parameter and matched with a
    // trailing % wildcard.
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("select libelle from " + table + " where libelle like ? order by libelle")) {
      ps.setString(1, prefix + "%");
      ResultSet rs = ps.executeQuery();
      while (rs.next()) l.add(rs.getString(1));
    }
    return l;
  }

  private static void deleteRows(String table, String prefix) throws Exception {
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement("delete from " + table + " where libelle like ?")) {
      ps.setString(1, prefix + "%");
      ps.executeUpdate();
    }
  }

  private static void editCycle(String menu, String label, String table) throws Exception {
    Frame s = open(menu, label);
    // Labels are the prefix plus a, b and c: a is renamed to c, b is deleted, so only c should
    // remain.
    String p = "T6 " + System.nanoTime() + " ";
    try {
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = Desk.find(s, GridControl.class).getDataSet();
      int c = column(t, ds, "libelle");
      Desk.messages.clear();
      add(s, t, ds, c, p + "a");
      add(s, t, ds, c, p + "b");
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Enregistrer")));
      int a = row(t, c, p + "a");
      Desk.onEdt(() -> {
        t.setRowSelectionInterval(a, a);
        t.getModel().setValueAt(p + "c", a, c);
      });
      int b = row(t, c, p + "b");
      Desk.onEdt(() -> {
        t.setRowSelectionInterval(b, b);
        Desk.click(Desk.button(s, "Supprimer"));
      });
      // The delete confirmation must be the only message, so adding, saving and renaming must
      // raise none.
      assertEquals(table, List.of("Supprimer la ligne courante ?"), Desk.messages);
      assertEquals(table, List.of(p + "c"), labels(table, p));
    } finally {
      // Runs even when an assertion fails, removing this run's rows.
      s.dispose();
      deleteRows(table, p);
    }
  }

  @Test(timeout = 120000)
  public void servicesRowsAddedChangedDeleted() throws Exception {
    editCycle("Conges", "Services", "service");
  }

  @Test(timeout = 120000)
  public void locauxRowsAddedChangedDeleted() throws Exception {
    editCycle("Immobilisations", "Locaux", "local");
  }

  /** Projets (30) requires DATE_DEBUT and DATE_FIN (table categorie): a row without them is refused. */
  @Test(timeout = 120000)
  public void projetWithoutItsRequiredDatesIsRefused() throws Exception {
    Frame s = open("Activites", "Projets");
    String v = "T6 " + System.nanoTime();
    try {
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = Desk.find(s, GridControl.class).getDataSet();
      Desk.messages.clear();
      add(s, t, ds, column(t, ds, "libelle"), v);
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Enregistrer")));
      // Case-insensitive and across lines, the first message must mention both a required field
      // (obligatoire or requise) and a date.
      assertTrue("messages: " + Desk.messages, Desk.messages.size() > 0
          && Desk.messages.get(0).matches("(?is).*(obligatoire|requise).*") && Desk.messages.get(0).matches("(?is).*date.*"));
      assertEquals(List.of(), labels("projet", v));
    } finally {
      s.dispose();
      deleteRows("projet", v);
    }
  }

  /** Pannes (14402) requires its asset, date and nature: a row typed cell by cell is saved once whole, with no message on the way. */
  @Test(timeout = 120000)
  public void breakdownTypedCellByCellIsSavedWithoutMessage() throws Exception {
    Frame s = open("Immobilisations", "Pannes");
    // The marker keeps at most eight digits of nanoTime after T6.
    String m = "T6" + System.nanoTime() % 100000000;
    try {
      // insert ignore leaves an existing N1 nature untouched.
      Desk.sql("insert ignore into naturepanne (code, libelle) values ('N1', 'Moteur')");
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = Desk.find(s, GridControl.class).getDataSet();
      Desk.messages.clear();
      Desk.onEdt(() -> {
        Desk.click(Desk.button(s, "Nouveau"));
        // All four cells are set before Enregistrer in the same event-thread run, so the save sees
        // the whole row.
        for (String[] c : new String[][] {{"code_materiel", m}, {"date_panne", "2022/04/01"}, {"date_reparation", "2022/04/05"}, {"code_code_libelle_naturepanne_nature", "N1"}})
          t.getModel().setValueAt(c[1], ds.getRow(), column(t, ds, c[0]));
        Desk.click(Desk.button(s, "Enregistrer"));
      });
      assertEquals(List.of(), Desk.messages);
      // duree_panne 5 follows from breakdown on 2022/04/01 and repair on 2022/04/05, both days
      // counted; Desk.rows joins columns with |.
      assertEquals(List.of(m + "|5"), Desk.rows("select code_materiel, duree_panne from panne where code_materiel=?", m));
    } finally {
      s.dispose();
      Desk.sql("delete from panne where code_materiel=?", m);
    }
  }
}
