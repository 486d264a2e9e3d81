/*
 * On any column change, parses the "date_delai_traitement" string with AwtUtils.getCalendar and
 * stores its epoch milliseconds as a double in "temps_rappel". A null or blank value leaves the
 * row unchanged, and any exception is printed rather than thrown.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.util.Calendar;

import megasoft.util.AwtUtils;

public class DateDelaiTicketChangeListener extends ColumnChangeAdapter{
public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
try
{
String datedel=dataSet.getString("date_delai_traitement");
if(datedel==null ||datedel.trim().length()==0 )
	return;
	Calendar cal=AwtUtils.getCalendar(datedel);
	
	dataSet.setDouble("temps_rappel",cal.getTimeInMillis());
}catch(Exception exp)
{exp.printStackTrace();}
}
}
