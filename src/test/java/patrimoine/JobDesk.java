package patrimoine;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import megasoft.util.ui.ParametersFrame;

/** Steps of the job tests on category screens: open, type rows into the grid, run a process of the screen's menus, fill its parameters. */
final class JobDesk {
  private JobDesk() { }

  /** The screen of the category, opened from its menu item. */
  static Frame open(String menu, String label) throws Exception {
    Desk.fire(Desk.item(menu, label));
    Frame s = Desk.window(Frame.class, f -> label.equals(f.getTitle()) && Desk.find(f, GridControl.class) != null, 20000);
    if (s == null) throw new AssertionError("no screen " + label);
    return s;
  }

  static DataSet dataSet(Frame s) { return Desk.find(s, GridControl.class).getDataSet(); }

  /** New, then values typed into the new row of the grid (column name, value, ...), then Enregistrer. */
  static void addRows(Frame s, String[]... rows) throws Exception {
    JTable t = Desk.find(s, JTable.class);
    DataSet ds = dataSet(s);
    for (String[] r : rows)
      Desk.onEdt(() -> {
        Desk.click(Desk.button(s, "Nouveau"));
        for (int i = 0; i < r.length; i += 2) t.getModel().setValueAt(r[i + 1], ds.getRow(), column(t, ds, r[i]));
      });
    Desk.onEdt(() -> Desk.click(Desk.button(s, "Enregistrer")));
  }

  /** Types value into the search field of the column (the others emptied; no column: no criteria) and presses Rechercher. */
  static void search(Frame s, String col, String value) throws Exception {
    String caption = col == null ? null : dataSet(s).getColumn(col).getCaption();
    Desk.onEdt(() -> {
      for (java.awt.TextField t : Desk.findAll(s, java.awt.TextField.class)) t.setText("");
      if (col == null) {
        Desk.click(Desk.button(s, "Rechercher"));
        return;
      }
      List<java.awt.Component> all = new ArrayList<>();
      for (java.awt.Component c : Desk.findAll(s, java.awt.Component.class)) all.add(c);
      for (int i = 0; i < all.size() - 1; i++)
        if (all.get(i) instanceof java.awt.Label && caption.replace('_', ' ').equalsIgnoreCase(((java.awt.Label) all.get(i)).getText().replace('_', ' ')) && all.get(i + 1) instanceof java.awt.TextField) {
          ((java.awt.TextField) all.get(i + 1)).setText(value);
          Desk.click(Desk.button(s, "Rechercher"));
          return;
        }
      List<String> l = new ArrayList<>();
      for (java.awt.Label x : Desk.findAll(s, java.awt.Label.class)) l.add(x.getText());
      throw new AssertionError("no search field " + col + " (" + caption + ") in " + l);
    });
  }

  static int column(JTable t, DataSet ds, String name) {
    String caption = ds.getColumn(name).getCaption();
    for (int c = 0; c < t.getModel().getColumnCount(); c++) if (caption.replace('_', ' ').equalsIgnoreCase(t.getModel().getColumnName(c).replace('_', ' '))) return c;
    throw new AssertionError("no grid column " + name);
  }

  /** Chooses the item labelled label in the menus of the screen (sub-menus included). */
  static void menu(Frame s, String label) throws Exception {
    MenuBar mb = s.getMenuBar();
    for (int i = 0; mb != null && i < mb.getMenuCount(); i++) {
      MenuItem mi = find(mb.getMenu(i), label);
      if (mi != null) { Desk.fire(mi); return; }
    }
    throw new AssertionError("no menu item " + label + " on " + s.getTitle());
  }

  private static MenuItem find(Menu m, String label) {
    for (int i = 0; i < m.getItemCount(); i++) {
      MenuItem mi = m.getItem(i);
      if (mi instanceof Menu) { MenuItem x = find((Menu) mi, label); if (x != null) return x; }
      else if (label.equals(mi.getLabel())) return mi;
    }
    return null;
  }

  /** Fills the parameters window titled title (null: any) in order and presses OK. */
  static void params(String title, String... values) throws Exception {
    ParametersFrame pf = Desk.window(ParametersFrame.class, f -> title == null || title.equals(f.getTitle()), 20000);
    if (pf == null) throw new AssertionError("no parameters window " + title);
    List<JTextField> f = Desk.findAll(pf, JTextField.class);
    Desk.onEdt(() -> {
      for (int i = 0; i < values.length; i++) f.get(i).setText(values[i]);
      for (JButton b : Desk.findAll(pf, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** Runs Ratio par ligne from the screen's menus on the column col; returns the page it writes. */
  static String ratio(Frame s, String col) throws Exception {
    java.io.File f = new java.io.File("reports", "Ratio_par_ligne.html");
    f.delete();
    menu(s, "Ratio par ligne");
    params(null, col);
    await("Ratio par ligne", () -> f.exists() && java.nio.file.Files.readString(f.toPath()).contains("</html>"));
    return java.nio.file.Files.readString(f.toPath());
  }

  /** Waits (up to 30 s) until c gives true. */
  static void await(String what, Callable<Boolean> c) throws Exception {
    for (int i = 0; i < 300; i++, Thread.sleep(100)) if (Boolean.TRUE.equals(c.call())) return;
    throw new AssertionError("timed out: " + what + "; messages " + Desk.messages + "; uncaught " + Desk.uncaught);
  }

  /** The rows of a query (each as its column values), with the parameters given. */
  static List<List<String>> rows(String sql, Object... args) throws Exception {
    List<List<String>> out = new ArrayList<>();
    try (Connection c = Desk.db(); PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        List<String> r = new ArrayList<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) r.add(rs.getString(i));
        out.add(r);
      }
    }
    return out;
  }

  static int update(String sql, Object... args) throws Exception {
    return Desk.sql(sql, args);
  }
}
