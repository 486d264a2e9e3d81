// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import javax.swing.JButton;
import megasoft.util.Validable;

/** A Cancel button: it calls cancelPerformed of the Validable window (or panel) that holds it. */
public class ButtonCancel extends JButton {
  public ButtonCancel() {
    super("Annuler");
    addActionListener(e -> {
      Validable v = ButtonOk.validable(this);
      if (v != null) v.cancelPerformed(e);
    });
  }
}
