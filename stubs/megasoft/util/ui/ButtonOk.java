// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JButton;
import megasoft.util.Validable;

/** An OK button: it calls okPerformed of the Validable window (or panel) that holds it. */
public class ButtonOk extends JButton {
  public ButtonOk() {
    super("OK");
    addActionListener(e -> {
      Validable v = validable(this);
      if (v != null) v.okPerformed(e);
    });
  }

  static Validable validable(Component c) {
    for (Container p = c.getParent(); p != null; p = p.getParent()) if (p instanceof Validable) return (Validable) p;
    return null;
  }
}
