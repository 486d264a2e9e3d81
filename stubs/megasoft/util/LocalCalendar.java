/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.util.Calendar;
import java.util.Locale;

/** A calendar of the local time zone, weeks starting on Monday. */
public class LocalCalendar {
  public static Calendar getCalendar() {
    Calendar c = Calendar.getInstance(Locale.FRANCE);
    c.setFirstDayOfWeek(Calendar.MONDAY);
    return c;
  }
}
