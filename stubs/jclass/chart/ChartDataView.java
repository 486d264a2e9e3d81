/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

/** One set of data drawn by a chart; inverted puts the x axis upright and the values across. */
public class ChartDataView {
  Chartable source;
  boolean inverted;

  ChartDataView() { }

  public void setDataSource(Chartable source) { this.source = source; }

  public void setIsInverted(boolean inverted) { this.inverted = inverted; }
}
