/*
 * Reacts to a column change by reading the "date_debut" string, taken as year at positions 0-3,
 * month at 5-6 and day at 8-9. It writes the month, the year and a weekday number back into the
 * same row. A null or blank start date leaves the row unchanged.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class DateDebChangeListener extends ColumnChangeAdapter{
/**
 * One calendar is reused by every call; setTime replaces its moment each time.
 */
Calendar cal=GregorianCalendar.getInstance();

public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
String deb=dataSet.getString("date_debut");

if( deb==null || deb.trim().length()==0)
return;

String smois=deb.substring(5,7);
int mois=Integer.parseInt(smois) -1;
dataSet.setString("mois",smois);

String sannee=deb.substring(0,4);
dataSet.setString("annee",sannee);
// The Date(int,int,int) constructor expects the year minus 1900 and a zero-based month, so month
// text "03" becomes 2 above.
int annee=Integer.parseInt(sannee) -1900;

int jour=Integer.parseInt(deb.substring(8,10));

cal.setTime(new Date(annee,mois,jour));

// week day numbered from Monday (1) to Sunday (7)
jour=cal.get(Calendar.DAY_OF_WEEK);
// Calendar numbers Sunday 1 to Saturday 7, so Sunday 1 becomes 7 and Monday 2 becomes 1.
jour=(jour==1)?7:(jour -1);
dataSet.setString("jour_semaine",Integer.toString(jour));
}
}
