/*
 * Drives the mailmanager desktop start-up through Desk. A login typed before any data descriptor
 * is set must be refused by the licence check. A login after Desk.descriptor has set one opens the
 * ToolbarForm, whose Courriers button and Courrier menu item then open their forms. Both tests
 * share the JVM's windows and MainClass.dd, so the name-ascending order lets the refused login run
 * before the second test sets the descriptor.
 */
package mailmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The login dialog of mailmanager.MainClass.main, the licence check, the ToolbarForm window and its forms. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainClassTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @Before
  public void display() { Desk.assumeDisplay(); }

  @Test(timeout = 60000)
  public void a_withoutLicenceDescriptorLoginIsRefused() throws Exception {
    String m = Desk.typeLogin("system", Desk.PASSWORD);
    assertTrue("message: " + m, m.toLowerCase().contains("aucune licence valide"));
    // Refused at the licence check, the login leaves MainClass.dd unset and opens no showing
    // ToolbarForm.
    assertNull(MainClass.dd);
    assertNull(Desk.main());
  }

  @Test(timeout = 120000)
  public void b_behindTheCheckTheToolbarFormOpensWithItsButtonAndMenus() throws Exception {
    ToolbarForm f = Desk.login();
    assertNotNull(f);
    List<String> menus = new ArrayList<>();
    MenuBar mb = f.getMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++) menus.add(mb.getMenu(i).getLabel());
    assertTrue(menus.toString(), menus.contains("Courrier") && menus.contains("Outils") && menus.contains("Etats"));
    JButton b = null;
    for (JButton x : Desk.findAll(f, JButton.class)) if ("Courriers".equals(x.getText())) b = x;
    assertNotNull(b);
    JButton courriers = b;
    Desk.onEdt(courriers::doClick);
    CourrierFrame w = Desk.window(CourrierFrame.class);
    assertNotNull("courrier form", w);
    assertEquals("Courrier", w.getTitle());
    Menu courrier = mb.getMenu(menus.indexOf("Courrier"));
    // A MenuItem has no click of its own, so each ActionListener of the matching item gets an
    // ACTION_PERFORMED event, sent on the event thread.
    for (int i = 0; i < courrier.getItemCount(); i++)
      if ("Historique des états de courrier".equals(courrier.getItem(i).getLabel())) {
        java.awt.MenuItem mi = courrier.getItem(i);
        Desk.onEdt(() -> {
          for (java.awt.event.ActionListener l : mi.getActionListeners()) l.actionPerformed(new java.awt.event.ActionEvent(mi, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
        });
      }
    assertNotNull("history form", Desk.window(Historiqueframe.class));
  }
}
