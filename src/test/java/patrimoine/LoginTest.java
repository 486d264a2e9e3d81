/*
 * Covers the login dialog, the licence check and the main window. The tests depend on their name
 * order: a_ runs before any licence descriptor is set, so the login is refused; b_ sets the
 * descriptor, and a wrong password must then be refused with a message; c_ logs in and checks the
 * window's title, the width of its menu bar, a toolbar button, the Outils items, and the menu
 * items of every category.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import javax.swing.JButton;
import megasoft.search.ui.FindForm;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The login dialog of MainClass.main, the licence check, and the main window with its menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @Before
  public void display() { Desk.assumeDisplay(); }

  /** Runs first, in a fresh JVM: no descriptor yet, so verify asks the licence check, which refuses. */
  @Test(timeout = 60000)
  public void a_withoutLicenceDescriptorLoginIsRefused() throws Exception {
    // No descriptor exists before this login, and none exists after the refusal.
    assertNull(MainClass.dd);
    String m = Desk.typeLogin("system", Desk.PASSWORD);
    assertTrue("message: " + m, m.toLowerCase().contains("aucune licence valide"));
    assertNull(MainClass.dd);
    assertNull(FindForm.getFindForm());
  }

  @Test(timeout = 60000)
  public void b_wrongPasswordIsRefusedWithAMessage() throws Exception {
    // Sets the descriptor, so the only refusal left to trigger is the bad password.
    Desk.descriptor();
    String m = Desk.typeLogin("system", "wrong");
    assertTrue("message: " + m, m.contains("incorrect"));
    assertNull(FindForm.getFindForm());
  }

  @Test(timeout = 180000)
  public void c_systemOpensTheMainWindowWithItsMenus() throws Exception {
    FindForm f = Desk.login();
    assertNotNull(f);
    assertTrue(f.isShowing());
    // the window is wide enough for its whole menu bar: each menu's label between the margins of the X menu bar
    java.awt.MenuBar mb = f.getMenuBar();
    java.awt.FontMetrics fm = f.getFontMetrics(mb.getFont());
    // Width estimate: 4 plus, for each menu, its label width plus 22. For example, 14 labels of 50
    // px give 4 + 14 × 72 = 1012, which must fit inside the window's insets.
    int w = 4;
    for (int i = 0; i < mb.getMenuCount(); i++) w += fm.stringWidth(mb.getMenu(i).getLabel()) + 22;
    assertEquals(14, mb.getMenuCount());
    assertTrue("menu bar " + w + " in " + f.getSize(), w <= f.getWidth() - f.getInsets().left - f.getInsets().right);
    Properties dico = new Properties();
    dico.load(getClass().getResourceAsStream("/dictionnaire.properties"));
    assertEquals(dico.getProperty("appli.titre"), f.getTitle());

    List<String> buttons = new ArrayList<>();
    for (JButton b : Desk.findAll(f, JButton.class)) buttons.add(b.getText());
    try (Connection c = Desk.db()) {
      // The label of category 540 must appear as a toolbar button.
      ResultSet rs = c.createStatement().executeQuery("select libelle from categorie where code=540");
      assertTrue(rs.next());
      assertTrue("toolbar: " + buttons, buttons.contains(rs.getString(1)));

      List<String> outils = Desk.labels(Desk.menu("Outils"));
      for (String s : Arrays.asList("Repetition periodique", "Horloge d'activites", "Planifier une tache",
          "Importer d'un fichier horloge", "Chronometre d'activite", "Verrouiller l'ecran"))
        assertTrue(s + " in " + outils, outils.contains(s));
      assertTrue(outils.toString(), outils.contains("Activer le veilleur") || outils.contains("Desactiver le veilleur"));
      assertNotNull(Desk.menu("Etats predefinis"));
      assertNotNull(Desk.menu("Traitements"));
      assertNotNull(f.getMenuBar().getHelpMenu());

      // Each category row that names a menu is looked up as an item of that menu.
      rs = c.createStatement().executeQuery("select menu, libelle from categorie where menu is not null and menu<>''");
      int n = 0;
      while (rs.next()) {
        n++;
        Desk.item(rs.getString(1).trim(), rs.getString(2));
      }
      int items = 0;
      // The item counts of the distinct category menus must add up to the number of category rows.
      rs = c.createStatement().executeQuery("select distinct trim(menu) from categorie where menu is not null and menu<>''");
      while (rs.next()) items += Desk.menu(rs.getString(1)).getItemCount();
      assertEquals(n, items);
    }
  }
}
