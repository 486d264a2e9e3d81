/*
 * On each action, gets the shared find module, disposes any CalendarPlanning window opened by an
 * earlier action, and opens a new one. The new window uses the data set at key 911, cast to
 * TachesAPlannifier. Any error is printed.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.search.LocalFindModule;

class Calendar1Listener implements ActionListener
{
  CalendarPlanning cp;
  LocalFindModule fm;
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      fm = (megasoft.search.LocalFindModule)megasoft.search.FindModuleProvider.getFindModule();
      if (cp != null)
      {
        cp.dispose();
        cp = null;
      }
      cp = new CalendarPlanning( (patrimoine.activites.TachesAPlannifier)fm.getDataSet(911));
      cp.show();
    }
    catch (Exception exp)
    {
      exp.printStackTrace();
    }
  }
}
