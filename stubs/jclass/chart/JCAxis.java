/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** An axis of a chart: how its values are labelled (2 time labels, 3 point labels, else the numbers). Time values count days. */
public class JCAxis {
  private static final double DAY = 86400000.0;
  private int annotationMethod;

  public double dateToValue(Date date) {
    return date.getTime() / DAY;
  }

  public void setAnnotationMethod(int method) { annotationMethod = method; }

  boolean pointLabels() { return annotationMethod == 3; }

  /** The label of a value of this axis. */
  String label(double value) {
    if (annotationMethod == 2) return new SimpleDateFormat("dd/MM/yyyy").format(new Date(Math.round(value * DAY)));
    return new DecimalFormat("0.##").format(value);
  }
}
