/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search.ui;

import InterGest.util.Messager;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JToolBar;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;

/** The main window: a toolbar, the menus, and the screens of the categories chosen there. Closing it ends the program. */
public class FindForm extends Frame {
  private static FindForm findForm;
  private final JToolBar toolbar = new JToolBar();
  private final Label status = new Label("Choisissez une categorie dans les menus.");
  private final Map<Integer, CategorieScreen> screens = new HashMap<>();

  public FindForm() {
    super("Recherche");
    setLayout(new BorderLayout());
    toolbar.setFloatable(false);
    add(toolbar, BorderLayout.NORTH);
    add(status, BorderLayout.CENTER);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
        System.exit(0);
      }
    });
  }

  public static void setFindForm(FindForm f) { findForm = f; }

  public static FindForm getFindForm() { return findForm; }

  /** The toolbar, where callers add their buttons. */
  public JToolBar getToolbar() { return toolbar; }

  /** Opens the screen of the category: the window of its Afficheur, else its search and grid screen. */
  public void setCurrentCategorie(Categorie c) {
    if (c == null) {
      Messager.messageDlg("Categorie", "Cette categorie n'existe pas.", 1);
      return;
    }
    LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm.setCurrentCategorie(c);
    status.setText(c.getLibelle() == null ? "Categorie " + c.getCode() : c.getLibelle());
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("[categorie] " + status.getText());
      return;
    }
    try {
      Afficheur a = Afficheur.getAfficheur(c.getCode());
      if (a != null) {
        Frame f = a.createFrame();
        if (f.getMenuBar() == null) f.setMenuBar(CategorieScreen.menus(c));
        f.pack();
        Afficheur.showCenteredFrame(f, false);
        return;
      }
      CategorieScreen s = screens.get(c.getCode());
      if (s == null || !s.isDisplayable()) {
        screens.put(c.getCode(), s = new CategorieScreen(lfm, c, lfm.getDataSetOrTable(c)));
        s.pack();
        Afficheur.showCenteredFrame(s, false);
      } else s.toFront();
    } catch (RuntimeException e) {
      e.printStackTrace();
      Messager.messageDlg(status.getText(), String.valueOf(e.getMessage()), 1);
    }
  }

  /** Opens at least as wide as its menu bar (each menu's label between its margins), kept on the screen. */
  public void setVisible(boolean b) {
    MenuBar mb = getMenuBar();
    if (b && !isVisible() && mb != null) {
      FontMetrics fm = getFontMetrics(mb.getFont() != null ? mb.getFont() : new Font(Font.DIALOG, Font.PLAIN, 12));
      int w = 4 + getInsets().left + getInsets().right;
      for (int i = 0; i < mb.getMenuCount(); i++) w += fm.stringWidth(mb.getMenu(i).getLabel()) + 22;
      Rectangle screen = getGraphicsConfiguration().getBounds();
      if (getWidth() < w) setBounds(Math.max(screen.x, Math.min(getX(), screen.x + screen.width - w)), getY(), w, getHeight());
    }
    super.setVisible(b);
  }

  /** Adds the help menu (About) to the menu bar. */
  public void addHelpMenu(MenuBar mb) {
    Menu help = new Menu("Aide");
    MenuItem about = new MenuItem("A propos");
    about.addActionListener(e -> Messager.messageDlg("A propos", (getTitle() == null ? "" : getTitle() + "\n")
        + "Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name"), 1));
    help.add(about);
    mb.setHelpMenu(help);
  }
}
