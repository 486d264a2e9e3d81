/*
 * A label coloured by the daily workload of its date. The date comes from the week panel's year
 * and zero-based month, plus the label text as the day. The label registers with that day's
 * ChargeJournaliere, and each change it reports picks a colour band from AwtUtils.COLORS.
 */
package patrimoine;

import java.awt.Label;

import megasoft.util.AwtUtils;

import patrimoine.activites.ChargeJournaliere;
import patrimoine.activites.ChargeJournaliereListener;

class LabelCharges extends Label implements ChargeJournaliereListener {

  /**
   * Width of one colour band in workload units.
   */
  static int intervalle_couleur = 120;

  ChargeJournaliere macharge;
  WeekPanel wp;
  String label;
  String dbDate;

  public LabelCharges(String label, WeekPanel wp) {
    this.wp = wp;
    this.label = label;
    initCharge();
  }

  public void initCharge() {
    macharge = wp.charges.getCharge(getDbDate());
    // Registering before calling changed lets later workload changes recolour the label as well as
    // the first one.
    macharge.addListener(this);
    changed(macharge);
  }

  public void changed(Object o) {
    try {
      macharge = (ChargeJournaliere) o;
      // Integer division sets the band: a workload of 250 gives 250/120 = 2, so COLORS[2]; values
      // past the last band stay at the last colour.
      int col = macharge.getCharge() / intervalle_couleur;
      if (col >= AwtUtils.COLORS.length)
        col = AwtUtils.COLORS.length - 1;

      this.setBackground(AwtUtils.COLORS[col]);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * The result is cached after the first call. label must parse as an integer, and the month is
   * shifted by one: year 2023, month 0, label "5" gives 2023/01/05.
   */
  String getDbDate() {
    if (dbDate != null)
      return dbDate;

    StringBuffer bf = new StringBuffer();
    bf.append(AwtUtils.lpad(wp.getAnnee(), 4, '0')).append("/");
    bf.append(AwtUtils.lpad(wp.getMois() + 1, 2, '0')).append("/");
    bf.append(AwtUtils.lpad(Integer.parseInt(label), 2, '0'));
    dbDate = bf.toString();

    return dbDate;
  }
}
