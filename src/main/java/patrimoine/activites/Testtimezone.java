package patrimoine.activites;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Testtimezone {
  static Locale l = new Locale("fr", "CMR");

  static SimpleTimeZone fuseau;

  /**
   * Calendar in a fixed UTC+1 zone: 1 * 60 * 60 * 1000 = 3,600,000 ms. The zone has no
   * daylight-saving rules, and the first ID listed for that offset only names it. The zone is
   * built once and cached in fuseau.
   */
  public static final Calendar getCalendar() {
    String[] ids;
    if (fuseau == null) {
      ids = TimeZone.getAvailableIDs( +1 * 60 * 60 * 1000);
      fuseau = new SimpleTimeZone( +1 * 60 * 60 * 1000, ids[0]);
    }
    return new GregorianCalendar(fuseau, l);

  }

  public static final Date getDate() {
    return getCalendar().getTime();
  }

  public static void main(String[] args) {
    Calendar cal = getCalendar();
    System.out.println(cal.get(Calendar.HOUR_OF_DAY));

  }

}
