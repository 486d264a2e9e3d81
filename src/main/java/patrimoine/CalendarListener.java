/*
 * Opens a CalendrierPoche window on each action; it is created on the first action and the same
 * instance is shown afterwards.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalendarListener implements ActionListener
{
  CalendrierPoche cp;

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (cp == null)
      {
        cp = new CalendrierPoche();
      }
      cp.show();
    }
    catch (Exception exp)
    {
      exp.printStackTrace();
    }
  }
}
