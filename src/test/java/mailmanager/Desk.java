package mailmanager;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JOptionPane;
import megasoft.search.LocalFindModule;
import org.junit.Assume;

/**
 * Shared steps of the mailmanager tests (behind the licence check): login through the login dialog of
 * MainClass.main, clicks on the event thread, message boxes recorded and answered with their first button.
 */
final class Desk {
  static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo"), USER = "root", PASSWORD = "CHANGE_ME";
  static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
  private static boolean installed;

  interface Step { void run() throws Exception; }

  private Desk() { }

  static synchronized void assumeDisplay() {
    String d = System.getenv("DISPLAY");
    Assume.assumeTrue("no DISPLAY", d != null && !d.isEmpty());
    if (installed) return;
    installed = true;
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
  static void descriptor() {
    MainClass.dd = new DataDescriptor(URL, USER, PASSWORD, "com.mysql.jdbc.Driver");
    LocalFindModule.setDd(MainClass.dd);
  }

  /** The login dialog of MainClass.main: fills it, presses OK and returns the message it then shows. */
  static String typeLogin(String login, String password) throws Exception {
    MyPasswordControler mpc = new MyPasswordControler();
    PasswordDialog d = new PasswordDialog(new Frame(), mpc);
    mpc.pwd = d;
    List<TextField> f = findAll(d, TextField.class);
    onEdt(() -> {
      f.get(0).setText(login);
      f.get(1).setText(password);
      Button ok = null;
      for (Button b : findAll(d, Button.class)) if ("OK".equals(b.getLabel())) ok = b;
      ActionEvent e = new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand());
      for (ActionListener l : ok.getActionListeners()) l.actionPerformed(e);
    });
    return findAll(d, Label.class).stream().filter(l -> !l.getText().equals("Utilisateur") && !l.getText().equals("Mot de passe"))
        .findFirst().get().getText().trim();
  }

  /** Logs in as system (once per JVM) and returns the main window. */
  static ToolbarForm login() throws Exception {
    if (main() == null) {
      descriptor();
      String m = typeLogin("system", PASSWORD);
      if (!m.isEmpty()) throw new AssertionError("login refused: " + m);
    }
    return main();
  }

  static ToolbarForm main() {
    for (Window w : Window.getWindows()) if (w instanceof ToolbarForm && w.isShowing()) return (ToolbarForm) w;
    return null;
  }

  /** Waits (up to 5 s) for a showing window of that class. */
  static <T extends Window> T window(Class<T> k) throws Exception {
    for (int i = 0; i < 50; i++) {
      for (Window w : Window.getWindows()) if (k.isInstance(w) && w.isShowing()) return k.cast(w);
      Thread.sleep(100);
    }
    return null;
  }

  static void onEdt(Step s) throws Exception {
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

  /** Presses the button of that label in the window, as a click would. */
  static void press(Container c, String label) {
    for (Button b : findAll(c, Button.class))
      if (label.equals(b.getLabel())) for (ActionListener l : b.getActionListeners()) l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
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
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", USER, PASSWORD);
  }
}
