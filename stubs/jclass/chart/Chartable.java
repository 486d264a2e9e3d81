/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

import java.util.Vector;

/** Data source of a chart. Interpretation 0: row 0 holds the x values and each other row a series; 1: rows go by (x, y) pairs. */
public interface Chartable {
  int getDataInterpretation();

  Object getDataItem(int row, int column);

  Vector getRow(int row);

  int getNumRows();

  String[] getPointLabels();

  String getSeriesName(int series);

  String getSeriesLabel(int series);

  String getName();
}
