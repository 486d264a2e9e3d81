/*
 * QueryDataSet subclass adding algoAlarme, which takes a date, an hour and a user and calls
 * AwtUtils.dbToday().
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.AwtUtils;

public class Alarme extends QueryDataSet {

  public void algoAlarme(String date, String heure, String utilisateur) {
    AwtUtils.dbToday();
  }
}
