/*
 * Locks the screen from the Outils menu and checks the modal dialog owned by the main window. The
 * dialog must cover exactly the window's bounds, stay open with an "incorrect" label after a wrong
 * password, and close once the login password is typed.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import megasoft.search.ui.FindForm;
import org.junit.BeforeClass;
import org.junit.Test;

/** Outils > Verrouiller l'ecran covers the main window until the user's password is typed. */
public class LockTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * The main window returned by the login, used to recognise the lock dialog by its owner.
   */
  static FindForm main;

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    main = Desk.login();
  }

  /**
   * Sets the password field and clicks the dialog's OK button, both on the event thread.
   */
  private static void type(JDialog d, String password) throws Exception {
    Desk.onEdt(() -> {
      Desk.find(d.getContentPane(), JPasswordField.class).setText(password);
      Desk.findAll(d.getContentPane(), JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
    });
  }

  @Test(timeout = 60000)
  public void theScreenStaysLockedUntilThePasswordIsTyped() throws Exception {
    Desk.fire(Desk.item("Outils", "Verrouiller l'ecran"));
    JDialog d = Desk.window(JDialog.class, w -> w.getOwner() == main && w.isModal(), 5000);
    assertNotNull("no lock", d);
    assertEquals(main.getBounds(), d.getBounds());

    type(d, "wrong");
    // Gives the dialog 300 ms to react before it is checked.
    Thread.sleep(300);
    assertTrue("unlocked by a wrong password", d.isShowing());
    assertTrue(Desk.find(d.getContentPane(), JLabel.class).getText().contains("incorrect"));

    type(d, Desk.PASSWORD);
    Thread.sleep(300);
    assertFalse("still locked", d.isShowing());
    assertTrue(main.isShowing());
  }
}
