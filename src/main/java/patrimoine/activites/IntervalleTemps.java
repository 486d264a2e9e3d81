/*
 * Serializable time span whose start and end both take the current date from Testtimezone when it
 * is created; only the end can be moved later. The duration is the gap in whole seconds, and
 * toString prints start, end and duration as times of day.
 */
package patrimoine.activites;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import megasoft.util.AwtUtils;

public class IntervalleTemps implements Serializable {
	Date debut = Testtimezone.getDate();

	Date fin = Testtimezone.getDate();

	static DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);

	public IntervalleTemps() {
	}

	public void setFin(Date fin) {
		this.fin = fin;
	}

	public int getDuree() {
		// Milliseconds are divided by 1000 and truncated, so 90 500 ms gives 90 seconds; an end
		// before the start gives a negative value.
		return (int) ((fin.getTime() - debut.getTime()) / 1000);
	}

	public Date getDebut() {
		return debut;
	}

	public Date getFin() {
		return fin;
	}

	public String getDureeAsString() {
		return AwtUtils.getTimeAsString(this.getDuree());
	}

	public String toString() {
		StringBuffer bf = new StringBuffer();
		// One calendar is reused for both bounds: it is set to the start, formatted, then moved to
		// the end.
		Calendar cal = Testtimezone.getCalendar();
		cal.setTime(debut);
		bf.append(AwtUtils.getTimeAsString(cal)).append("-");
		cal.setTime(fin);
		bf.append(AwtUtils.getTimeAsString(cal)).append("    ").append(
				AwtUtils.getTimeAsString(getDuree()));
		return bf.toString();
	}
}
