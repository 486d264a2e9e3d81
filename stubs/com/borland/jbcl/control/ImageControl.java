/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

/** Shows an image read from a file (or a class path resource); a missing file leaves it empty. */
public class ImageControl extends Component {
  private Image image;

  public void setImageName(String name) {
    image = load(name);
    invalidate();
    repaint();
  }

  public Image getImage() { return image; }

  public Dimension getPreferredSize() {
    return image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(null), image.getHeight(null));
  }

  public void paint(Graphics g) {
    if (image != null) g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
  }

  /** The image of that file or resource, or null when there is none or it cannot be read. */
  static Image load(String name) {
    if (name == null || name.isEmpty()) return null;
    try {
      File f = new File(name);
      if (f.isFile()) return ImageIO.read(f);
      URL u = ImageControl.class.getClassLoader().getResource(name.replace('\\', '/'));
      return u == null ? null : ImageIO.read(u);
    } catch (Exception | Error e) {
      return null;
    }
  }
}
