/*
 * Opens a fresh ChronoFrame on every action event, discarding the previous reference, and drops
 * any exception.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChronometreListener implements ActionListener {

	ChronoFrame cf;
  int durree;

  public void actionPerformed(ActionEvent e) {
    try {
      cf = new ChronoFrame();
      cf.setVisible(true);
    }
    catch (Exception exp) {

    }
  }
}
