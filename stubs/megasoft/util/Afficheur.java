/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.DecoratedFrame;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/** Opens the window that shows a category's dataset; a static registry keeps one per category. */
public abstract class Afficheur {
  private static final Map<Integer, Afficheur> REGISTRY = new HashMap<Integer, Afficheur>();

  public abstract DecoratedFrame createFrame();

  /** The window for that dataset; by default the plain window. */
  public DecoratedFrame createFrame(DataSet ds) { return createFrame(); }

  public static synchronized void addAfficheur(int cat, Afficheur a) { REGISTRY.put(cat, a); }

  /** The Afficheur registered for the category, or null. */
  public static synchronized Afficheur getAfficheur(int cat) { return REGISTRY.get(cat); }

  /** Centres the window on the screen and shows it (modal for a dialog). Headless, only prints its title. */
  public static void showCenteredFrame(Window w, boolean modal) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("[fenetre] " + (w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : w.getName()));
      return;
    }
    if (w.getWidth() == 0 || w.getHeight() == 0) w.pack();
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    w.setLocation(Math.max(0, (s.width - w.getWidth()) / 2), Math.max(0, (s.height - w.getHeight()) / 2));
    if (w instanceof Dialog) ((Dialog) w).setModal(modal);
    w.setVisible(true);
    w.toFront();
  }
}
