/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.util.Calendar;

/** Reads and checks screen dates (dd/MM/yyyy with the default separator) and turns them to database order. */
public class DateTextFormatter {
  private static char defaultSep = '/';
  private static final DateTextFormatter STRING_FORMATTER = new DateTextFormatter();

  public static void setDefaultSep(char c) { defaultSep = c; }

  public static DateTextFormatter getStringFormatter() { return STRING_FORMATTER; }

  /** Checks that s is a valid dd/MM/yyyy date; throws IllegalArgumentException otherwise. */
  public void parse(String s) {
    String[] p = s == null ? new String[0] : s.trim().split("\\" + defaultSep);
    if (p.length != 3 || p[2].length() != 4) throw new IllegalArgumentException("Date invalide : " + s);
    try {
      AwtUtils.getCalendar(p[2] + "/" + p[1] + "/" + p[0]).get(Calendar.YEAR);
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Date invalide : " + s);
    }
  }

  /** dd/MM/yyyy to yyyy/MM/dd and back, with the default separator. */
  public String reverse(String s) {
    if (s == null) return null;
    String[] p = s.trim().split("\\" + defaultSep);
    return p.length == 3 ? p[2] + defaultSep + p[1] + defaultSep + p[0] : s;
  }
}
