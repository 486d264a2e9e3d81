/*
 * Creates a user who is not an administrator, holding two droit rows, and logs in through the
 * login form. It then checks that the Conges, Immobilisations and Activites menus together offer
 * exactly the labels Locaux and Services, while Outils still has its lock-screen item. The user
 * and rights under code 9001 are inserted before each test and deleted after it.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.awt.MenuBar;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.ui.FindForm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The login of a user who is not an administrator: the menus hold only the categories of his rights (UserMenuCreator). */
public class UserMenuTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @Before
  public void user() throws Exception {
    Desk.assumeDisplay();
    try (Connection c = Desk.db()) {
      c.createStatement().executeUpdate("insert into utilisateur (code, login, password, nom, administrateur) values (9001, 'agent', 'secret', 'Agent', 0)");
      // One droit row per right, each with the 'consulter' access.
      c.createStatement().executeUpdate("insert into droit values (9001, 807, 'consulter'), (9001, 41, 'consulter')");
    }
  }

  @After
  public void cleanup() throws Exception {
    try (Connection c = Desk.db()) {
      // The droit rows refer to the user code, so they are deleted before the user row.
      c.createStatement().executeUpdate("delete from droit where code_utilisateur=9001");
      c.createStatement().executeUpdate("delete from utilisateur where code=9001");
    }
  }

  @Test(timeout = 180000)
  public void theMenusHoldOnlyTheCategoriesOfTheUsersRights() throws Exception {
    Desk.descriptor();
    // The login must give the empty string before the menu bar is read.
    assertEquals("", Desk.typeLogin("agent", "secret"));
    MenuBar mb = FindForm.getFindForm().getMenuBar();
    List<String> items = new ArrayList<>();
    for (int i = 0; i < mb.getMenuCount(); i++) {
      Menu m = mb.getMenu(i);
      // Menus outside these three are ignored. Their items are pooled and then sorted, so the
      // order of menus and items doesn't affect the comparison.
      if (m.getLabel().equals("Conges") || m.getLabel().equals("Immobilisations") || m.getLabel().equals("Activites"))
        items.addAll(Desk.labels(m));
    }
    java.util.Collections.sort(items);
    assertEquals(List.of("Locaux", "Services"), items);
    assertTrue(Desk.labels(Desk.menu("Outils")).contains("Verrouiller l'ecran"));
  }
}
