/*
 * Action listener whose handler does nothing when an action fires.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlarmeListener implements ActionListener
{

  public void actionPerformed(ActionEvent e)
  {
  }
}
