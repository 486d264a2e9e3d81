/* Small replacement of the application modules' calendar library, written for this project: only the members the project calls. */
package com.mdalsoft.calendar;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.SimpleDataSet;

/**
 * The public holidays (table jourferie, column DATE_JOUR "yyyy/MM/dd", category 99905) and the
 * working-day arithmetic that skips them. Working weekdays are an int[] indexed by
 * Calendar.DAY_OF_WEEK, 1 for a worked day (see getJourTravailles).
 */
public class JourFerieDataSet extends SimpleDataSet {
  private static final int CODE_CATEGORIE = 99905;
  private static final long RELOAD_MS = 60000;
  private static final int MAX_DAYS = 100000;
  private final LocalFindModule lfm;
  private Set<String> holidays;
  private long loadedAt;

  public JourFerieDataSet(LocalFindModule lfm) {
    super(lfm, "jourferie", CODE_CATEGORIE);
    this.lfm = lfm;
  }

  /**
   * Days given by name (lundi-vendredi or ouvres, lundi-samedi or ouvrables, tous) or by numbers
   * 1 (Monday) to 7 (Sunday) and ranges, separated by commas or blanks: "1,2,3,4,5", "1-5".
   * Empty means Monday to Friday.
   */
  public static int[] getJourTravailles(String spec) {
    int[] days = new int[8];
    String s = spec == null ? "" : spec.trim().toLowerCase();
    if (s.length() == 0 || s.equals("lundi-vendredi") || s.equals("ouvres")) s = "1-5";
    else if (s.equals("lundi-samedi") || s.equals("ouvrables")) s = "1-6";
    else if (s.equals("tous")) s = "1-7";
    for (String t : s.split("[,;\\s]+")) {
      if (t.length() == 0) continue;
      String[] r = t.split("-");
      int from = Integer.parseInt(r[0].trim()), to = r.length > 1 ? Integer.parseInt(r[1].trim()) : from;
      if (from < 1 || to > 7 || from > to) throw new IllegalArgumentException("jours travailles invalides : " + spec);
      for (int d = from; d <= to; d++) days[d % 7 + 1] = 1;
    }
    return days;
  }

  /**
   * The day on which a delay of delay units (calendarField Calendar.DAY_OF_YEAR for days, or
   * Calendar.MINUTE) counted from start on working days only runs out; a delay ending with a
   * working day gives the next working day. Zero gives start.
   */
  public String dateFin(String start, int delay, int[] workDays, int calendarField) {
    Calendar cal = parse(start);
    if (delay <= 0) return AwtUtils.getDbDate(cal);
    check(workDays);
    long left = calendarField == Calendar.MINUTE ? delay : (long) delay * 1440;
    for (int i = 0; i < MAX_DAYS; i++) {
      if (isWorked(cal, workDays)) {
        if (left < 1440) return AwtUtils.getDbDate(cal);
        left -= 1440;
      }
      cal.add(Calendar.DAY_OF_YEAR, 1);
    }
    throw new IllegalStateException("delai trop long : " + delay);
  }

  /** Working days from the earlier date (included) to the later (excluded); negative when d2 is before d1. */
  public int difference(String d1, String d2, int[] workDays) {
    Calendar a = parse(d1), b = parse(d2);
    int sign = 1;
    if (b.before(a)) {
      Calendar t = a;
      a = b;
      b = t;
      sign = -1;
    }
    check(workDays);
    int n = 0;
    for (int i = 0; a.before(b) && i < MAX_DAYS; i++) {
      if (isWorked(a, workDays)) n++;
      a.add(Calendar.DAY_OF_YEAR, 1);
    }
    return sign * n;
  }

  private boolean isWorked(Calendar c, int[] workDays) {
    return workDays[c.get(Calendar.DAY_OF_WEEK)] != 0 && !holidays().contains(AwtUtils.getDbDate(c));
  }

  /** The holiday dates, read again after a minute. */
  private synchronized Set<String> holidays() {
    if (holidays == null || System.currentTimeMillis() - loadedAt > RELOAD_MS) {
      Set<String> s = new HashSet<String>();
      try (PreparedStatement ps = lfm.getDatabase().createPreparedStatement("select DATE_JOUR from jourferie");
           ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          String d = rs.getString(1);
          if (d != null && d.trim().length() >= 10) s.add(d.trim().substring(0, 10).replace('-', '/'));
        }
      } catch (java.sql.SQLException e) {
        throw new RuntimeException("lecture des jours feries : " + e.getMessage(), e);
      }
      holidays = s;
      loadedAt = System.currentTimeMillis();
    }
    return holidays;
  }

  private static void check(int[] workDays) {
    for (int i = 1; i < workDays.length && i < 8; i++) if (workDays[i] != 0) return;
    throw new IllegalArgumentException("aucun jour travaille");
  }

  private static Calendar parse(String d) {
    if (d == null || d.trim().length() < 10) throw new IllegalArgumentException("date invalide : " + d);
    SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
    f.setLenient(false);
    try {
      Calendar c = Calendar.getInstance();
      c.setTime(f.parse(d.trim().substring(0, 10).replace('-', '/')));
      return c;
    } catch (ParseException e) {
      throw new IllegalArgumentException("date invalide : " + d);
    }
  }

}
