// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

/** Pictures of Swing components, drawn off screen (no window needed). */
public class ComponentFrame {
  private ComponentFrame() { }

  /** The component drawn at its preferred size (its current size when it has one). */
  public static BufferedImage getImage(JComponent c) {
    Dimension d = c.getWidth() > 0 && c.getHeight() > 0 ? c.getSize() : c.getPreferredSize();
    int w = Math.max(1, d.width), h = Math.max(1, d.height);
    c.setSize(w, h);
    c.doLayout();
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(c.getBackground() == null ? java.awt.Color.white : c.getBackground());
    g.fillRect(0, 0, w, h);
    c.printAll(g);
    g.dispose();
    return img;
  }
}
