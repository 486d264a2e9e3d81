package patrimoine.conges;

import InterGest.util.DataDescriptor;
import InterGest.util.DatabaseControler;
import InterGest.util.PasswordDialog;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;
import org.junit.Assume;
import patrimoine.MainClass;

/**
 * Desktop steps shared by the leave and accounting tests: the login of MainClass.main behind the licence check
 * (its password controller, which is not public, reached by reflection), a category screen opened from its menu
 * item, an item of that screen's menus chosen, message boxes recorded and answered with their first button.
 */
public final class Poste {
  public static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo");
  public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

  public interface Step { void run() throws Exception; }

  private Poste() { }

  /** Logs in as system (the licence descriptor being the local database) and returns the main window. */
  public static FindForm login() throws Exception {
    System.setProperty("java.awt.headless", "false");
    String d = System.getenv("DISPLAY");
    Assume.assumeTrue("no DISPLAY", d != null && !d.isEmpty());
    Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
      if (ev.getID() != WindowEvent.WINDOW_OPENED) return;
      JOptionPane p = find(((WindowEvent) ev).getWindow(), JOptionPane.class);
      if (p == null) return;
      messages.add(String.valueOf(p.getMessage()));
      Object[] o = p.getOptions();
      EventQueue.invokeLater(() -> p.setValue(o != null && o.length > 0 ? o[0] : Integer.valueOf(JOptionPane.OK_OPTION)));
    }, AWTEvent.WINDOW_EVENT_MASK);
    DataDescriptor dd = new DataDescriptor(URL, "root", "CHANGE_ME", "com.mysql.jdbc.Driver");
    Field held = MainClass.class.getDeclaredField("dd");
    held.setAccessible(true);
    held.set(null, dd);
    LocalFindModule.setDd(dd);
    Class<?> k = Class.forName("patrimoine.MyPasswordControler");
    Constructor<?> c = k.getDeclaredConstructor();
    c.setAccessible(true);
    DatabaseControler mpc = (DatabaseControler) c.newInstance();
    Field f = k.getDeclaredField("pwd");
    f.setAccessible(true);
    f.set(mpc, new PasswordDialog(new Frame(), mpc));
    onEdt(() -> mpc.verify("system", "CHANGE_ME"));
    return FindForm.getFindForm();
  }

  public static void onEdt(Step s) throws Exception {
    Exception[] thrown = new Exception[1];
    EventQueue.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { thrown[0] = e; }
    });
    if (thrown[0] != null) throw thrown[0];
  }

  /** The item label of menu in the menu bar, chosen as the user would (its listeners run on the event thread). */
  public static void choose(MenuBar mb, String menu, String label) throws Exception {
    MenuItem mi = item(mb, menu, label);
    onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand());
      for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
    });
  }

  static MenuItem item(Menu m, String label) {
    for (int i = 0; i < m.getItemCount(); i++) {
      MenuItem mi = m.getItem(i);
      if (label.equals(mi.getLabel())) return mi;
      if (mi instanceof Menu && item((Menu) mi, label) != null) return item((Menu) mi, label);
    }
    return null;
  }

  public static MenuItem item(MenuBar mb, String menu, String label) {
    for (int i = 0; i < mb.getMenuCount(); i++) {
      if (!menu.equals(mb.getMenu(i).getLabel())) continue;
      MenuItem mi = item(mb.getMenu(i), label);
      if (mi != null) return mi;
    }
    throw new AssertionError("no item " + label + " in menu " + menu);
  }

  /** The screen of a category, opened from its item in the main window's menus. */
  public static Frame screen(String menu, String label) throws Exception {
    choose(FindForm.getFindForm().getMenuBar(), menu, label);
    Frame s = window(Frame.class, label, 20000);
    if (s == null) throw new AssertionError("no screen " + label);
    return s;
  }

  /** Waits (up to ms) for a showing window of that class with that title. */
  public static <T extends Window> T window(Class<T> k, String title, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    do {
      for (Window w : Window.getWindows())
        if (k.isInstance(w) && w.isShowing() && (title == null || w instanceof Frame && title.equals(((Frame) w).getTitle()))) return k.cast(w);
      Thread.sleep(100);
    } while (System.currentTimeMillis() < end);
    return null;
  }

  public static void click(Container c, String label) throws Exception {
    for (Button b : findAll(c, Button.class))
      if (label.equals(b.getLabel())) {
        Step s = () -> {
          ActionEvent e = new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand());
          for (ActionListener l : b.getActionListeners()) l.actionPerformed(e);
        };
        if (EventQueue.isDispatchThread()) s.run();
        else onEdt(s);
        return;
      }
    throw new AssertionError("no button " + label);
  }

  /** Fills the parameter window of that title (one value per field) and presses its OK button. */
  public static void params(String title, String... values) throws Exception {
    Frame f = window(Frame.class, title, 20000);
    if (f == null) throw new AssertionError("no parameter window " + title);
    List<JTextField> t = findAll(f, JTextField.class);
    onEdt(() -> {
      for (int i = 0; i < values.length; i++) t.get(i).setText(values[i]);
      for (JButton b : findAll(f, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** The grid's data set of a category screen. */
  public static DataSet grid(Frame s) {
    return find(s, GridControl.class).getDataSet();
  }

  /** New, the values (column, value pairs) set on the new row of the screen's grid, then Save. */
  public static void add(Frame s, Object... v) throws Exception {
    DataSet ds = grid(s);
    onEdt(() -> {
      click(s, "Nouveau");
      for (int i = 0; i < v.length; i += 2)
        if (v[i + 1] instanceof Number) ds.setDouble((String) v[i], ((Number) v[i + 1]).doubleValue());
        else ds.setString((String) v[i], (String) v[i + 1]);
      click(s, "Enregistrer");
    });
  }

  /** Types value in the search field of that column of the screen, then Rechercher. */
  public static void search(Frame s, DataSet ds, String column, String value) throws Exception {
    String caption = ds.getColumn(column).getCaption();
    List<Component> l = findAll(s, Component.class);
    for (int i = 0; i + 1 < l.size(); i++)
      if (l.get(i) instanceof Label && caption.equals(((Label) l.get(i)).getText()) && l.get(i + 1) instanceof TextField) {
        TextField t = (TextField) l.get(i + 1);
        onEdt(() -> t.setText(value));
        click(s, "Rechercher");
        return;
      }
    throw new AssertionError("no search field " + column);
  }

  /** Moves the screen's data set to the row whose column holds that value. */
  public static boolean locate(DataSet ds, String column, String value) {
    for (int i = 0; i < ds.getRowCount(); i++) {
      ds.goToRow(i);
      if (value.equals(ds.getString(column))) return true;
    }
    return false;
  }

  public static <T> T find(Container c, Class<T> k) {
    List<T> l = findAll(c, k);
    return l.isEmpty() ? null : l.get(0);
  }

  public static <T> List<T> findAll(Container c, Class<T> k) {
    List<T> out = new ArrayList<>();
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) out.add(k.cast(x));
      if (x instanceof Container) out.addAll(findAll((Container) x, k));
    }
    return out;
  }

  public static Connection db() throws Exception {
    Class.forName("com.mysql.jdbc.Driver");
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", "root", "CHANGE_ME");
  }

  /** Runs a statement with its parameters. */
  public static void sql(String s, Object... p) throws Exception {
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < p.length; i++) ps.setObject(i + 1, p[i]);
      ps.execute();
    }
  }

  /** The rows of a query, each column as text, columns joined by '|'. */
  public static List<String> rows(String q, Object... p) throws Exception {
    List<String> l = new ArrayList<>();
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(q)) {
      for (int i = 0; i < p.length; i++) ps.setObject(i + 1, p[i]);
      ResultSet rs = ps.executeQuery();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= n; i++) b.append(i > 1 ? "|" : "").append(rs.getString(i));
        l.add(b.toString());
      }
    }
    return l;
  }
}
