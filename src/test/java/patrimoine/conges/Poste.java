package patrimoine.conges;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.TextField;
import java.awt.Window;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTextField;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import megasoft.search.ui.FindForm;
import patrimoine.Desk;

/**
 * Desktop steps shared by the leave and accounting tests, besides those of patrimoine.Desk: a category screen
 * opened from its menu item, an item of that screen's menus chosen, a parameter window filled, rows added.
 */
public final class Poste extends Desk {
  private Poste() { }

  /** Logs in as system through the login dialog (the licence descriptor being the local database) and returns the main window. */
  public static FindForm login() throws Exception {
    System.setProperty("java.awt.headless", "false");
    assumeDisplay();
    return Desk.login();
  }

  /** The item label of menu in the menu bar, chosen as the user would (its listeners run on the event thread). */
  public static void choose(MenuBar mb, String menu, String label) throws Exception {
    fire(item(mb, menu, label));
  }

  /** The screen of a category, opened from its item in the main window's menus. */
  public static Frame screen(String menu, String label) throws Exception {
    choose(FindForm.getFindForm().getMenuBar(), menu, label);
    Frame s = window(Frame.class, label, 20000);
    if (s == null) throw new AssertionError("no screen " + label);
    return s;
  }

  /** Waits (up to ms) for a showing window of that class with that title. */
  public static <T extends Window> T window(Class<T> k, String title, long ms) throws Exception {
    return window(k, w -> title == null || w instanceof Frame && title.equals(((Frame) w).getTitle()), ms);
  }

  public static void click(Container c, String label) throws Exception {
    onEdt(() -> click(button(c, label)));
  }

  /** Fills the parameter window of that title (one value per field) and presses its OK button. */
  public static void params(String title, String... values) throws Exception {
    Frame f = window(Frame.class, title, 20000);
    if (f == null) throw new AssertionError("no parameter window " + title);
    List<JTextField> t = findAll(f, JTextField.class);
    onEdt(() -> {
      for (int i = 0; i < values.length; i++) t.get(i).setText(values[i]);
      for (JButton b : findAll(f, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** The grid's data set of a category screen. */
  public static DataSet grid(Frame s) {
    return find(s, GridControl.class).getDataSet();
  }

  /** New, the values (column, value pairs) set on the new row of the screen's grid, then Save. */
  public static void add(Frame s, Object... v) throws Exception {
    DataSet ds = grid(s);
    onEdt(() -> {
      click(s, "Nouveau");
      for (int i = 0; i < v.length; i += 2)
        if (v[i + 1] instanceof Number) ds.setDouble((String) v[i], ((Number) v[i + 1]).doubleValue());
        else ds.setString((String) v[i], (String) v[i + 1]);
      click(s, "Enregistrer");
    });
  }

  /** Types value in the search field of that column of the screen, then Rechercher. */
  public static void search(Frame s, DataSet ds, String column, String value) throws Exception {
    String caption = ds.getColumn(column).getCaption();
    List<Component> l = findAll(s, Component.class);
    for (int i = 0; i + 1 < l.size(); i++)
      if (l.get(i) instanceof Label && caption.equals(((Label) l.get(i)).getText()) && l.get(i + 1) instanceof TextField) {
        TextField t = (TextField) l.get(i + 1);
        onEdt(() -> t.setText(value));
        click(s, "Rechercher");
        return;
      }
    throw new AssertionError("no search field " + column);
  }

  /** Moves the screen's data set to the row whose column holds that value. */
  public static boolean locate(DataSet ds, String column, String value) {
    for (int i = 0; i < ds.getRowCount(); i++) {
      ds.goToRow(i);
      if (value.equals(ds.getString(column))) return true;
    }
    return false;
  }
}
