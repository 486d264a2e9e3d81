/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Rounding of amounts to 2 decimals. */
public class ArrondiDouble {
  public static double getArrondi(double d) {
    if (Double.isNaN(d) || Double.isInfinite(d)) return d;
    return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).doubleValue();
  }

  /** The amount with French grouping and 2 decimals, e.g. 1 234,50. */
  public static String format(double d) {
    return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.FRANCE)).format(getArrondi(d)).replace('\u00a0', ' ').replace('\u202f', ' ');
  }
}
