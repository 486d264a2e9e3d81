/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import megasoft.search.ui.FindForm;

/** Builds the main menu from table categorie: one menu per value of its column menu, one item per category (none without menu). */
public class MenuCreator {
  private final FindModule fm;
  private final FindForm form;

  public MenuCreator(FindModule fm, FindForm form) {
    this.fm = fm;
    this.form = form;
  }

  public MenuBar createMenu() {
    FindModule m = fm != null ? fm : FindModuleProvider.getFindModule();
    MenuBar mb = new MenuBar();
    Map<String, Menu> menus = new LinkedHashMap<>();
    try (PreparedStatement ps = m.getDatabase().createPreparedStatement("select code, libelle, menu from categorie where menu is not null and menu<>'' order by menu, libelle, code");
         ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        int code = rs.getInt(1);
        String lib = rs.getString(2), name = rs.getString(3);
        Menu menu = menus.computeIfAbsent(name.trim(), k -> {
          Menu x = new Menu(k);
          mb.add(x);
          return x;
        });
        MenuItem item = new MenuItem(lib == null || lib.trim().isEmpty() ? "Categorie " + code : lib);
        item.addActionListener(e -> form.setCurrentCategorie(Categorie.get(code, m instanceof LocalFindModule ? (LocalFindModule) m : null)));
        menu.add(item);
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Lecture des categories du menu : " + e.getMessage(), e);
    }
    return mb;
  }
}
