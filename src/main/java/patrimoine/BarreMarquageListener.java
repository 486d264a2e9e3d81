/*
 * Secure action listener that creates a BarreMarquageFrame on its first action, then shows that
 * same frame on each later action; any error is printed.
 */
package patrimoine;

import java.awt.event.ActionEvent;

import megasoft.util.ui.BarreMarquageFrame;

class BarreMarquageListener extends megasoft.security.SecureActionListener
{
  BarreMarquageFrame efr;

  public void doAction(ActionEvent e)
  {
    try
    {
      if (efr == null)
        efr = new BarreMarquageFrame();
      efr.show();
    }
    catch (Exception exp)
    {
      exp.printStackTrace();
    }
  }
}
