package patrimoine.publipostage;

import InterGest.util.PasswordDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTextField;
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;
import megasoft.util.ui.ParametersFrame;
import patrimoine.Desk;
import patrimoine.MainClass;

/**
 * Desktop steps of the mailing tests, besides those of patrimoine.Desk: the login dialog of MainClass.main
 * (behind the licence check), a category screen opened from its menu, its processes run from its Traitements
 * menu (a parameters window filled and confirmed); GreenMail; user parameters.
 */
final class Poste extends Desk {
  static LocalFindModule fm;

  private Poste() { }

  /** Logs in as system through the dialog of MainClass.main, with the descriptor verify holds behind the licence check. */
  public static FindForm login() throws Exception {
    assumeDisplay();
    descriptor();
    new Thread(() -> MainClass.main(new String[0])).start();
    PasswordDialog p = window(PasswordDialog.class, "");
    typeLogin(p, "system", PASSWORD);
    for (int i = 0; i < 600 && FindForm.getFindForm() == null; i++) Thread.sleep(100);
    fm = (LocalFindModule) megasoft.search.FindModuleProvider.getFindModule();
    return FindForm.getFindForm();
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

  /** A showing window of that class whose title starts with title (20 s at most). */
  static <T extends Window> T window(Class<T> k, String title) throws Exception {
    T w = window(k, x -> !(x instanceof Frame) || ((Frame) x).getTitle().startsWith(title), 20000);
    if (w == null) throw new AssertionError("no window " + title);
    return w;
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
