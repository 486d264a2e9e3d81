/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import megasoft.search.LocalFindModule;

/** Date helpers: the database keeps dates as yyyy/MM/dd, screens show dd/MM/yyyy. */
public class AwtUtils {
  /** Colours of increasing load, from free to overloaded. */
  public static Color[] COLORS = {Color.white, new Color(204, 255, 204), new Color(153, 255, 153), Color.green,
      Color.yellow, Color.orange, new Color(255, 128, 128), Color.red};

  public static String dbToday() { return dbToday(Calendar.getInstance()); }

  public static String dbToday(LocalFindModule fm) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(LocalFindModule.getTimer().currentTimeMillis());
    return dbToday(c);
  }

  public static String dbToday(Calendar c) { return getDbDate(c); }

  public static String today() { return getFormattedString(Calendar.getInstance()); }

  public static String getDbDate(Calendar c) {
    return lpad(c.get(Calendar.YEAR), 4, '0') + "/" + lpad(c.get(Calendar.MONTH) + 1, 2, '0') + "/" + lpad(c.get(Calendar.DAY_OF_MONTH), 2, '0');
  }

  /** A date in either format to yyyy/MM/dd. */
  public static String getDbDate(String d) { return d == null ? null : getDbDate(getCalendar(d)); }

  public static String getFormattedString(Calendar c) {
    return lpad(c.get(Calendar.DAY_OF_MONTH), 2, '0') + "/" + lpad(c.get(Calendar.MONTH) + 1, 2, '0') + "/" + lpad(c.get(Calendar.YEAR), 4, '0');
  }

  /** Reads yyyy/MM/dd or dd/MM/yyyy (separators / - or .), with an optional time part that is ignored. */
  public static Calendar getCalendar(String d) {
    if (d == null || d.trim().length() == 0) throw new IllegalArgumentException("date vide");
    String s = d.trim();
    int sp = s.indexOf(' ');
    if (sp > 0) s = s.substring(0, sp);
    String[] p = s.split("[/\\-.]");
    if (p.length != 3) throw new IllegalArgumentException("date invalide : " + d);
    int y, m, j;
    if (p[0].length() == 4) { y = Integer.parseInt(p[0]); m = Integer.parseInt(p[1]); j = Integer.parseInt(p[2]); }
    else { j = Integer.parseInt(p[0]); m = Integer.parseInt(p[1]); y = Integer.parseInt(p[2]); }
    GregorianCalendar c = new GregorianCalendar(y, m - 1, j);
    c.setLenient(false);
    c.getTimeInMillis();
    c.setLenient(true);
    return c;
  }

  /** dd/MM/yyyy to yyyy/MM/dd and back: the three parts in reverse order. */
  public static String reverse(String d) {
    if (d == null) return null;
    String s = d.trim();
    char sep = s.indexOf('/') >= 0 ? '/' : s.indexOf('-') >= 0 ? '-' : '/';
    String[] p = s.split("\\" + sep);
    if (p.length != 3) return d;
    return p[2] + sep + p[1] + sep + p[0];
  }

  public static String reverseWrap(String d) { return "'" + reverse(d) + "'"; }

  /** A date in either format to dd/MM/yyyy; a text that is no date comes back unchanged. */
  public static String getJJMMDate(String d) {
    if (d == null) return null;
    String s = d.trim();
    if (!s.matches("\\d{4}[/\\-]\\d{1,2}[/\\-]\\d{1,2}.*")) return d;
    return getFormattedString(getCalendar(s));
  }

  /** Seconds as HH:mm:ss. */
  public static String getTimeAsString(int secondes) {
    String sign = secondes < 0 ? "-" : "";
    int s = Math.abs(secondes);
    return sign + lpad(s / 3600, 2, '0') + ":" + lpad((s / 60) % 60, 2, '0') + ":" + lpad(s % 60, 2, '0');
  }

  public static String getTimeAsString(Calendar c) {
    return lpad(c.get(Calendar.HOUR_OF_DAY), 2, '0') + ":" + lpad(c.get(Calendar.MINUTE), 2, '0') + ":" + lpad(c.get(Calendar.SECOND), 2, '0');
  }

  public static String lpad(int v, int width, char c) {
    StringBuilder b = new StringBuilder(Integer.toString(v));
    while (b.length() < width) b.insert(0, c);
    return b.toString();
  }

  /** The non-empty trimmed parts of s cut at sep. */
  public static List<String> list(String s, String sep) {
    List<String> l = new ArrayList<String>();
    if (s == null) return l;
    StringTokenizer st = new StringTokenizer(s, sep);
    while (st.hasMoreTokens()) {
      String t = st.nextToken().trim();
      if (t.length() > 0) l.add(t);
    }
    return l;
  }

  private static Calendar day(Calendar c) {
    return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
  }

  private static java.time.LocalDate local(Calendar c) {
    return java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
  }

  /** Days from c2 to c1; inclusive counts both ends. */
  public static int getDayDifference(Calendar c1, Calendar c2, boolean inclusive) {
    int d = (int) java.time.temporal.ChronoUnit.DAYS.between(local(c2), local(c1));
    return inclusive ? d + (d >= 0 ? 1 : -1) : d;
  }

  /** Months from c2 to c1: complete months only when entier, otherwise a started month counts. */
  public static int getMonthDifference(Calendar c1, Calendar c2, boolean entier) {
    Calendar a = day(c1), b = day(c2);
    if (a.before(b)) return -getMonthDifference(c2, c1, entier);
    int m = (a.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
    Calendar t = (Calendar) b.clone();
    t.add(Calendar.MONTH, m);
    if (t.after(a)) { m--; t = (Calendar) b.clone(); t.add(Calendar.MONTH, m); }
    if (!entier && t.before(a)) m++;
    return m;
  }

  /** Months left in the year of c, the month of c included (only when c is its first day if entier). */
  public static int countMonthsBeforeEOY(Calendar c, boolean entier) {
    int m = 12 - c.get(Calendar.MONTH);
    return entier && c.get(Calendar.DAY_OF_MONTH) > 1 ? m - 1 : m;
  }

  /** Days left in the year of c, the day of c included (entier, complete days only, changes nothing: a day is always whole). */
  public static int countDaysBeforeEOY(Calendar c, boolean entier) {
    return getNbDaysOfYear(c) - c.get(Calendar.DAY_OF_YEAR) + 1;
  }

  public static int getNbDaysOfMonth(Calendar c) { return c.getActualMaximum(Calendar.DAY_OF_MONTH); }

  public static int getNbDaysOfYear(Calendar c) { return c.getActualMaximum(Calendar.DAY_OF_YEAR); }
}
