// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.LinkedHashMap;
import java.util.Map;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;

/**
 * Builds the category menus of a user who is not an administrator: one menu per categorie.menu, one item
 * per category the user may consult (droit, operation "consulter"); an item opens its category in the
 * main search window.
 */
public class UserMenuCreator {
  private static FindForm findForm;

  public UserMenuCreator() { }

  public static void setFindForm(FindForm f) { findForm = f; }

  public void initMenuBar(User user, MenuBar mb) { initMenuBar((LocalFindModule) FindModuleProvider.getFindModule(), user, mb); }

  public void initMenuBar(LocalFindModule lfm, User user, MenuBar mb) {
    Map<String, Menu> menus = new LinkedHashMap<>();
    for (String[] c : user.categories(lfm)) {
      String name = c[2] == null || c[2].trim().isEmpty() ? "Categories" : c[2].trim();
      Menu menu = menus.computeIfAbsent(name, k -> {
        Menu m = new Menu(k);
        mb.add(m);
        return m;
      });
      MenuItem item = new MenuItem(c[1] == null ? c[0] : c[1]);
      int code = Integer.parseInt(c[0]);
      item.addActionListener(e -> {
        if (findForm != null) findForm.setCurrentCategorie(Categorie.get(code));
      });
      menu.add(item);
    }
  }
}
