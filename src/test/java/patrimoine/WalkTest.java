/*
 * Walks, in code order, every categorie row with a non-empty menu. For each one it fires the item
 * named by libelle in the menu named by the trimmed menu column, then waits for a new window. A
 * step fails on a thrown exception, an uncaught one, any message or no window. Categories the find
 * module has no data set for are printed and skipped. Windows opened by each step are disposed
 * before the next, and one assertion reports every failure at the end.
 */
package patrimoine;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import org.junit.BeforeClass;
import org.junit.Test;

/** Every category registered by the MainDataModules (patrimoine and mailmanager) that has a menu item opens its screen. */
public class WalkTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  @Test(timeout = 600000)
  public void everyRegisteredCategoryOfTheMenusOpensItsScreen() throws Exception {
    LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    List<String> failed = new ArrayList<>(), unregistered = new ArrayList<>();
    int opened = 0;
    try (Connection c = Desk.db()) {
      ResultSet rs = c.createStatement().executeQuery("select code, libelle, trim(menu) from categorie where menu is not null and menu<>'' order by code");
      while (rs.next()) {
        String code = rs.getString(1), label = rs.getString(2);
        // An unregistered category is only reported, not counted as a failure.
        if (!lfm.hasDataSet(code)) {
          unregistered.add(code);
          continue;
        }
        // This snapshot defines "new": any window not in it is attributed to this category.
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Desk.messages.clear();
        Desk.uncaught.clear();
        String error = null;
        try {
          Desk.fire(Desk.item(rs.getString(3), label));
        } catch (Exception | Error e) {
          error = e.toString();
        }
        Window screen = Desk.window(Window.class, w -> !before.contains(w), 10000);
        // The short pause lets messages and uncaught exceptions that arrive after the window
        // appears be counted.
        Thread.sleep(300);
        // Only the first cause is kept, in this order: thrown, uncaught, message, no window.
        if (error == null && !Desk.uncaught.isEmpty()) error = "uncaught " + Desk.uncaught.get(0);
        if (error == null && !Desk.messages.isEmpty()) error = "message " + Desk.messages;
        if (error == null && screen == null) error = "no window";
        if (error != null) failed.add(code + " " + label + ": " + error);
        else opened++;
        // Disposal runs on the event thread and also closes dialogs the step opened.
        Desk.onEdt(() -> {
          for (Window w : Window.getWindows()) if (!before.contains(w)) w.dispose();
        });
      }
    }
    System.out.println("menu categories not registered (not walked): " + unregistered);
    assertTrue(opened + " opened; failed:\n" + String.join("\n", failed), failed.isEmpty());
  }
}
