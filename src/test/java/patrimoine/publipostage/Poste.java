package patrimoine.publipostage;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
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
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;
import megasoft.util.ui.ParametersFrame;
import org.junit.Assume;
import patrimoine.MainClass;

/**
 * Desktop steps of the mailing tests: the login dialog of MainClass.main (behind the licence check), a
 * category screen opened from its menu, its processes run from its Traitements menu (a parameters window
 * filled and confirmed), message boxes recorded and answered with their first button; user parameters.
 */
final class Poste {
  static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo");
  static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
  static LocalFindModule fm;

  private Poste() { }

  interface Step { void run() throws Exception; }

  /** Logs in as system through the dialog of MainClass.main, with the descriptor verify holds behind the licence check. */
  static void login() throws Exception {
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
    Field f = MainClass.class.getDeclaredField("dd");
    f.setAccessible(true);
    f.set(null, dd);
    LocalFindModule.setDd(dd);
    new Thread(() -> MainClass.main(new String[0])).start();
    PasswordDialog p = window(PasswordDialog.class, "");
    List<TextField> t = findAll(p, TextField.class);
    onEdt(() -> {
      t.get(0).setText("system");
      t.get(1).setText("CHANGE_ME");
      for (Button b : findAll(p, Button.class)) if ("OK".equals(b.getLabel())) click(b);
    });
    for (int i = 0; i < 600 && FindForm.getFindForm() == null; i++) Thread.sleep(100);
    fm = (LocalFindModule) megasoft.search.FindModuleProvider.getFindModule();
  }

  /** The category screen chosen from its menu of the main window. */
  static Frame open(String menu, String label) throws Exception {
    fire(item(FindForm.getFindForm().getMenuBar(), menu, label));
    return window(Frame.class, label);
  }

  static DataSet grid(Frame screen) { return find(screen, GridControl.class).getDataSet(); }

  /** Runs a process of the screen's Traitements menu; values fill its parameters window, then OK. */
  static void run(Frame screen, String process, String... values) throws Exception {
    fire(item(screen.getMenuBar(), "Traitements", process));
    if (values.length == 0) return;
    ParametersFrame pf = window(ParametersFrame.class, process);
    List<JTextField> t = findAll(pf, JTextField.class);
    onEdt(() -> {
      for (int i = 0; i < values.length; i++) t.get(i).setText(values[i]);
      for (JButton b : findAll(pf, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** Fills the search field of that caption and presses Rechercher. */
  static void search(Frame screen, String caption, String value) throws Exception {
    onEdt(() -> {
      List<Component> l = new ArrayList<>();
      for (java.awt.Label x : findAll(screen, java.awt.Label.class))
        if (caption.equalsIgnoreCase(x.getText())) l.add(x.getParent().getComponent(java.util.Arrays.asList(x.getParent().getComponents()).indexOf(x) + 1));
      ((TextField) l.get(0)).setText(value);
    });
    press(screen, "Rechercher");
  }

  static void press(Frame screen, String button) throws Exception {
    onEdt(() -> { for (Button b : findAll(screen, Button.class)) if (button.equals(b.getLabel())) click(b); });
  }

  static MenuItem item(MenuBar mb, String menu, String label) {
    for (int i = 0; i < mb.getMenuCount(); i++) {
      Menu m = mb.getMenu(i);
      if (!menu.equals(m.getLabel())) continue;
      MenuItem found = item(m, label);
      if (found != null) return found;
    }
    throw new AssertionError("no item " + label + " in " + menu);
  }

  private static MenuItem item(Menu m, String label) {
    for (int i = 0; i < m.getItemCount(); i++) {
      MenuItem it = m.getItem(i);
      if (label.equals(it.getLabel())) return it;
      if (it instanceof Menu && item((Menu) it, label) != null) return item((Menu) it, label);
    }
    return null;
  }

  static void fire(MenuItem mi) throws Exception {
    onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand());
      for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
    });
  }

  static void click(Button b) {
    ActionEvent e = new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand());
    for (ActionListener l : b.getActionListeners()) l.actionPerformed(e);
  }

  static void onEdt(Step s) throws Exception {
    Exception[] thrown = new Exception[1];
    EventQueue.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { thrown[0] = e; }
    });
    if (thrown[0] != null) throw thrown[0];
  }

  /** A showing window of that class whose title starts with title (20 s at most). */
  static <T extends Window> T window(Class<T> k, String title) throws Exception {
    for (int i = 0; i < 200; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (k.isInstance(w) && w.isShowing() && (!(w instanceof Frame) || ((Frame) w).getTitle().startsWith(title))) return k.cast(w);
    throw new AssertionError("no window " + title);
  }

  static <T> T find(Container c, Class<T> k) {
    List<T> l = findAll(c, k);
    return l.isEmpty() ? null : l.get(0);
  }

  static <T> List<T> findAll(Container c, Class<T> k) {
    List<T> out = new ArrayList<>();
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) out.add(k.cast(x));
      if (x instanceof Container) out.addAll(findAll((Container) x, k));
    }
    return out;
  }

  static Connection db() throws Exception {
    Class.forName("com.mysql.jdbc.Driver");
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", "root", "CHANGE_ME");
  }

  /** GreenMail on loopback (SMTP 32025, POP3 32110), with the mailbox courrier@loopback.test / CHANGE_ME. */
  static GreenMail greenMail() {
    GreenMail g = new GreenMail(new ServerSetup[] {new ServerSetup(32025, "127.0.0.1", "smtp"), new ServerSetup(32110, "127.0.0.1", "pop3")});
    g.start();
    g.setUser("courrier@loopback.test", "courrier@loopback.test", "CHANGE_ME");
    return g;
  }

  /** "subject recipient" of the messages GreenMail received whose subject starts with T10 or backup_, sorted, once there are n (20 s at most). */
  static List<String> received(GreenMail g, int n) throws Exception {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < 200 && l.size() < n; i++, Thread.sleep(100)) {
      l.clear();
      for (javax.mail.internet.MimeMessage m : g.getReceivedMessages())
        if (m.getSubject().matches("(T10|backup_).*")) l.add(m.getSubject() + " " + m.getAllRecipients()[0]);
    }
    l.sort(null);
    return l;
  }

  /** Runs a statement with its values as parameters; returns the rows changed. */
  static int sql(String sql, Object... values) throws Exception {
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
      return ps.executeUpdate();
    }
  }

  /** The first column of the rows of a query. */
  static List<String> list(String sql, Object... values) throws Exception {
    List<String> l = new ArrayList<>();
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) l.add(rs.getString(1));
      }
    }
    return l;
  }
}
