package mailmanager;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import megasoft.search.LocalFindModule;

/**
 * Shared steps of the mailmanager tests, besides those of patrimoine.Desk: the login through the login dialog
 * of mailmanager.MainClass.main (behind the licence check), its main window.
 */
final class Desk extends patrimoine.Desk {
  private Desk() { }

  /** What MyPasswordControler.verify holds once the licence check is behind it. */
  public static void descriptor() {
    MainClass.dd = new DataDescriptor(URL, USER, PASSWORD, "com.mysql.jdbc.Driver");
    LocalFindModule.setDd(MainClass.dd);
  }

  /** The login dialog of MainClass.main: fills it, presses OK and returns the message it then shows. */
  public static String typeLogin(String login, String password) throws Exception {
    MyPasswordControler mpc = new MyPasswordControler();
    mpc.pwd = new PasswordDialog(new Frame(), mpc);
    return typeLogin(mpc.pwd, login, password);
  }

  /** Logs in as system (once per JVM) and returns the main window. */
  public static ToolbarForm login() throws Exception {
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
    return window(k, w -> true, 5000);
  }

  /** Presses the button of that label in the window, as a click would. */
  static void press(Container c, String label) {
    for (Button b : findAll(c, Button.class)) if (label.equals(b.getLabel())) click(b);
  }
}
