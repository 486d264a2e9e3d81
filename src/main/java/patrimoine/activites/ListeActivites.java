/*
 * Hashtable of activities stamped with the day it was created, computed once from the current
 * calendar.
 */
package patrimoine.activites;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Hashtable;

import megasoft.util.AwtUtils;

public class ListeActivites extends Hashtable implements
		Serializable {
	String date = AwtUtils.getDbDate(Calendar.getInstance());
	public ListeActivites() {
	}
	public String getDate() {
		return this.date;
	}
}
