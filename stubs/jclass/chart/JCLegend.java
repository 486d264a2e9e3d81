/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

/** The legend of a chart: the label of each series, when showing. */
public class JCLegend {
  boolean showing;

  JCLegend() { }

  public void setIsShowing(boolean showing) { this.showing = showing; }
}
