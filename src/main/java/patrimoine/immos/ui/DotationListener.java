/*
 * Action listener that also receives the depreciation date before acting.
 */
package patrimoine.immos.ui;

import java.awt.event.ActionListener;
import java.util.Calendar;

public abstract interface DotationListener extends ActionListener
{
  abstract public void setDateDotation(Calendar cal);
}
