package patrimoine;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;
import org.junit.Assume;

/**
 * Shared steps of the desktop tests (package patrimoine, behind the licence check): the login through the
 * login dialog, menu and window lookup, clicks on the event thread, and the capture of message boxes (their
 * text is recorded and they are answered with their first button) and of uncaught exceptions.
 * Each UI test class sets java.awt.headless=false in a static block and calls {@link #assumeDisplay()}.
 * The helpers of the tests in other packages extend it, so that its steps are reached under their names too.
 */
public class Desk {
  public static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo"), USER = "root", PASSWORD = "CHANGE_ME";
  public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
  public static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
  private static boolean installed;

  public interface Step { void run() throws Exception; }

  protected Desk() { }

  public static synchronized void assumeDisplay() {
    String d = System.getenv("DISPLAY");
    Assume.assumeTrue("no DISPLAY", d != null && !d.isEmpty());
    if (installed) return;
    installed = true;
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
      if (e instanceof ThreadDeath) return; // a watcher switched off by Thread.stop
      uncaught.add(e);
      e.printStackTrace();
    });
    Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
      if (ev.getID() != WindowEvent.WINDOW_OPENED) return;
      JOptionPane p = find(((WindowEvent) ev).getWindow(), JOptionPane.class);
      if (p == null) return;
      messages.add(String.valueOf(p.getMessage()));
      Object[] o = p.getOptions();
      EventQueue.invokeLater(() -> p.setValue(o != null && o.length > 0 ? o[0] : Integer.valueOf(JOptionPane.OK_OPTION)));
    }, AWTEvent.WINDOW_EVENT_MASK);
  }

  /** What MyPasswordControler.verify holds once the licence check is behind it. */
  public static void descriptor() {
    MainClass.dd = new DataDescriptor(URL, USER, PASSWORD, "com.mysql.jdbc.Driver");
    LocalFindModule.setDd(MainClass.dd);
  }

  /** A login dialog of MainClass.main: fills it, presses OK and returns the message it then shows. */
  public static String typeLogin(String login, String password) throws Exception {
    MyPasswordControler mpc = new MyPasswordControler();
    mpc.pwd = new PasswordDialog(new Frame(), mpc);
    return typeLogin(mpc.pwd, login, password);
  }

  /** Fills a login dialog, presses OK and returns the message it then shows. */
  public static String typeLogin(PasswordDialog d, String login, String password) throws Exception {
    List<TextField> f = findAll(d, TextField.class);
    onEdt(() -> {
      f.get(0).setText(login);
      f.get(1).setText(password);
      click(button(d, "OK"));
    });
    return findAll(d, Label.class).stream().filter(l -> !l.getText().equals("Utilisateur") && !l.getText().equals("Mot de passe"))
        .findFirst().get().getText().trim();
  }

  /** Logs in as system and returns the main window. */
  public static FindForm login() throws Exception {
    descriptor();
    String m = typeLogin("system", PASSWORD);
    if (!m.isEmpty()) throw new AssertionError("login refused: " + m);
    return FindForm.getFindForm();
  }

  public static void onEdt(Step s) throws Exception {
    if (EventQueue.isDispatchThread()) { s.run(); return; }
    Exception[] thrown = new Exception[1];
    try {
      EventQueue.invokeAndWait(() -> {
        try { s.run(); } catch (Exception e) { thrown[0] = e; }
      });
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
    }
    if (thrown[0] != null) throw thrown[0];
  }

  public static void click(Button b) {
    ActionEvent e = new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand());
    for (ActionListener l : b.getActionListeners()) l.actionPerformed(e);
  }

  /** Chooses a menu item as the user would: its listeners run on the event thread. */
  public static void fire(MenuItem mi) throws Exception {
    onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand());
      for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
    });
  }

  public static Menu menu(String label) {
    MenuBar mb = FindForm.getFindForm().getMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++) if (label.equals(mb.getMenu(i).getLabel())) return mb.getMenu(i);
    return null;
  }

  public static List<String> labels(Menu m) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < m.getItemCount(); i++) l.add(m.getItem(i).getLabel());
    return l;
  }

  public static MenuItem item(String menu, String label) {
    Menu m = menu(menu);
    if (m == null) throw new AssertionError("no menu " + menu);
    for (int i = 0; i < m.getItemCount(); i++) if (label.equals(m.getItem(i).getLabel())) return m.getItem(i);
    throw new AssertionError("no item " + label + " in " + menu + ": " + labels(m));
  }

  /** The item of that label in a menu of the bar of that label, or in one of their sub-menus. */
  public static MenuItem item(MenuBar mb, String menu, String label) {
    for (int i = 0; i < mb.getMenuCount(); i++) {
      if (!menu.equals(mb.getMenu(i).getLabel())) continue;
      MenuItem mi = item(mb.getMenu(i), label);
      if (mi != null) return mi;
    }
    throw new AssertionError("no item " + label + " in menu " + menu);
  }

  private static MenuItem item(Menu m, String label) {
    for (int i = 0; i < m.getItemCount(); i++) {
      MenuItem mi = m.getItem(i);
      if (label.equals(mi.getLabel())) return mi;
      if (mi instanceof Menu && item((Menu) mi, label) != null) return item((Menu) mi, label);
    }
    return null;
  }

  /** Waits (up to ms) for a showing window of that class matching p. */
  public static <T extends Window> T window(Class<T> k, Predicate<T> p, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    do {
      for (Window w : Window.getWindows()) if (k.isInstance(w) && w.isShowing() && p.test(k.cast(w))) return k.cast(w);
      Thread.sleep(100);
    } while (System.currentTimeMillis() < end);
    return null;
  }

  /** The field of the grid's cell (row, col), being edited once the grid shows that row. */
  public static JTextField cell(JTable t, int row, int col) throws Exception {
    JTextField[] f = new JTextField[1];
    for (int i = 0; i < 50 && f[0] == null; i++, Thread.sleep(100))
      onEdt(() -> f[0] = t.getRowCount() > row && t.editCellAt(row, col) ? (JTextField) t.getEditorComponent() : null);
    return f[0];
  }

  /** Types text into a field whose column has an item editor, as a key typed in it does; returns what the editor's window lists. */
  public static List<String> typeIn(JTextField f, String text) throws Exception {
    onEdt(() -> f.replaceSelection(text));
    return offered();
  }

  /** What the open editor's window lists. */
  public static List<String> offered() throws Exception {
    JDialog w = window(JDialog.class, d -> find(d, JList.class) != null, 5000);
    if (w == null) throw new AssertionError("no editor offered");
    List<String> l = new ArrayList<>();
    onEdt(() -> {
      ListModel<?> m = find(w, JList.class).getModel();
      for (int i = 0; i < m.getSize(); i++) l.add(String.valueOf(m.getElementAt(i)));
    });
    return l;
  }

  /** Chooses the proposition i of the open editor's window: selected, then Enter. */
  public static void choose(int i) throws Exception {
    JDialog w = window(JDialog.class, d -> find(d, JList.class) != null, 5000);
    onEdt(() -> {
      find(w, JList.class).setSelectedIndex(i);
      find(w, JTextField.class).postActionEvent();
    });
  }

  private static Robot robot;

  /** The keyboard and mouse of the display, as a user has them. */
  public static synchronized Robot robot() throws Exception {
    if (robot == null) {
      robot = new Robot();
      robot.setAutoDelay(30);
    }
    return robot;
  }

  /** A click of the mouse's left button, held 120 ms as a user holds it, at (x, y) of a showing component. */
  public static void clickAt(Component c, int x, int y) throws Exception { holdAt(c, x, y, 120); }

  /** A click of the mouse's left button held ms at (x, y) of a showing component. */
  public static void holdAt(Component c, int x, int y, int ms) throws Exception {
    Point p = new Point();
    onEdt(() -> {
      // without a window manager the toolkit sometimes keeps (0, 0) as the place of a window shown elsewhere: put it there
      Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
      Point l = w.getLocation();
      w.setLocation(l.x + 1, l.y);
      w.setLocation(l);
      p.setLocation(c.getLocationOnScreen());
    });
    Robot r = robot();
    idle();
    r.mouseMove(p.x + x, p.y + y);
    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    r.delay(ms);
    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    idle();
  }

  /** Waits until the display has handed on the keys and clicks given and the event thread has run them (Robot.waitForIdle sometimes never returns on Xvfb). */
  public static void idle() throws Exception {
    Toolkit.getDefaultToolkit().sync();
    Thread.sleep(60);
    onEdt(() -> { });
    onEdt(() -> { });
  }

  /** A click in the middle of a showing component. */
  public static void clickOn(Component c) throws Exception {
    clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
  }

  /** A click in the middle of a cell of a grid (the row scrolled into view first). */
  public static void clickCell(JTable t, int row, int col) throws Exception {
    Rectangle r = new Rectangle();
    onEdt(() -> {
      t.scrollRectToVisible(t.getCellRect(row, col, true));
      r.setBounds(t.getCellRect(row, col, true));
    });
    clickAt(t, r.x + r.width / 2, r.y + r.height / 2);
  }

  /** Presses and releases keys (e.g. KeyEvent.VK_TAB) as a user does, the first ones held while the last is struck. */
  public static void keys(int... codes) throws Exception {
    Robot r = robot();
    for (int k : codes) r.keyPress(k);
    for (int i = codes.length - 1; i >= 0; i--) r.keyRelease(codes[i]);
    idle();
  }

  /** Types text on the keyboard (letters, digits, space and the plain signs), into whatever has the focus. */
  public static void type(String text) throws Exception {
    for (char ch : text.toCharArray()) {
      int k = KeyEvent.getExtendedKeyCodeForChar(ch);
      String shifted = "~!@#$%^&*()_+{}|:\"<>?";
      if (Character.isUpperCase(ch)) keys(KeyEvent.VK_SHIFT, k);
      else if (shifted.indexOf(ch) >= 0) keys(KeyEvent.VK_SHIFT, KeyEvent.getExtendedKeyCodeForChar("`1234567890-=[]\\;',./".charAt(shifted.indexOf(ch))));
      else keys(k);
    }
    robot().delay(200);
    idle();
  }

  public static Button button(Container c, String label) {
    for (Button b : findAll(c, Button.class)) if (label.equals(b.getLabel())) return b;
    throw new AssertionError("no button " + label);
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
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", USER, PASSWORD);
  }

  /** Runs a statement with its values as parameters; returns the rows changed. */
  public static int sql(String s, Object... values) throws Exception {
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
      return ps.executeUpdate();
    }
  }

  /** The rows of a query, each column as text, columns joined by '|'. */
  public static List<String> rows(String q, Object... values) throws Exception {
    return rows('|', q, values);
  }

  /** The rows of a query, each column as text, columns joined by separator. */
  public static List<String> rows(char separator, String q, Object... values) throws Exception {
    List<String> l = new ArrayList<>();
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(q)) {
      for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
      ResultSet rs = ps.executeQuery();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= n; i++) b.append(i > 1 ? String.valueOf(separator) : "").append(rs.getString(i));
        l.add(b.toString());
      }
    }
    return l;
  }
}
