/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

import java.util.ArrayList;
import java.util.List;

/** The plotting area of a chart and its axes. */
public class JCChartArea {
  private final List<JCAxis> xAxes = new ArrayList<>(), yAxes = new ArrayList<>();

  JCChartArea() { }

  public JCAxis getXAxis(int i) { return axis(xAxes, i); }

  public JCAxis getYAxis(int i) { return axis(yAxes, i); }

  private static JCAxis axis(List<JCAxis> axes, int i) {
    while (axes.size() <= i) axes.add(new JCAxis());
    return axes.get(i);
  }
}
