/* Small replacement of the JClass chart, written for this project: a plain stand-in that draws the series it is given with AWT; only the members the project calls. */
package jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A chart drawn plainly with AWT, whatever its type: each series as coloured markers (joined by a line when it is
 * alone); with several series, a grey bar joins the lowest and highest value of each point.
 */
public class JCChart extends Component {
  private static final Color[] COLORS = {Color.blue, Color.red, new Color(0, 140, 0), Color.orange, Color.magenta, Color.darkGray};
  private final List<ChartDataView> views = new ArrayList<>();
  private final JCChartArea area = new JCChartArea();
  private final JCLegend legend = new JCLegend();

  /** The stand-in draws every chart type the same way. */
  public JCChart(int type) { }

  public ChartDataView getDataView(int i) {
    while (views.size() <= i) views.add(new ChartDataView());
    return views.get(i);
  }

  public JCChartArea getChartArea() { return area; }

  public JCLegend getLegend() { return legend; }

  public Dimension getPreferredSize() { return new Dimension(640, 420); }

  private record Series(String label, double[] x, double[] y) { }

  private static double[] numbers(Vector row) {
    double[] d = new double[row == null ? 0 : row.size()];
    for (int i = 0; i < d.length; i++) {
      Object o = row.get(i);
      try {
        d[i] = o instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(o).trim());
      } catch (NumberFormatException e) {
        d[i] = Double.NaN;
      }
    }
    return d;
  }

  private List<Series> series() {
    List<Series> all = new ArrayList<>();
    for (ChartDataView v : views) {
      Chartable c = v.source;
      if (c == null) continue;
      int n = c.getNumRows();
      if (c.getDataInterpretation() == 1) {
        for (int k = 0; 2 * k + 1 < n; k++) all.add(new Series(c.getSeriesLabel(k), numbers(c.getRow(2 * k)), numbers(c.getRow(2 * k + 1))));
      } else if (n > 0) {
        double[] x = numbers(c.getRow(0));
        for (int k = 1; k < n; k++) all.add(new Series(c.getSeriesLabel(k - 1), x, numbers(c.getRow(k))));
      }
    }
    return all;
  }

  public void paint(Graphics g0) {
    Graphics2D g = (Graphics2D) g0;
    int w = getWidth(), h = getHeight();
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.black);
    FontMetrics fm = g.getFontMetrics();
    Chartable first = views.isEmpty() ? null : views.get(0).source;
    boolean inverted = !views.isEmpty() && views.get(0).inverted;
    if (first != null && first.getName() != null) g.drawString(first.getName(), (w - fm.stringWidth(first.getName())) / 2, fm.getAscent() + 4);
    List<Series> all = series();
    double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
    for (Series s : all)
      for (int i = 0; i < Math.min(s.x.length, s.y.length); i++) {
        if (Double.isNaN(s.x[i]) || Double.isNaN(s.y[i])) continue;
        xmin = Math.min(xmin, s.x[i]); xmax = Math.max(xmax, s.x[i]);
        ymin = Math.min(ymin, s.y[i]); ymax = Math.max(ymax, s.y[i]);
      }
    if (xmin > xmax) {
      g.drawString("Pas de donnees", 20, h / 2);
      return;
    }
    double xpad = xmax > xmin ? (xmax - xmin) * 0.05 : 0.5, ypad = ymax > ymin ? (ymax - ymin) * 0.05 : 1;
    xmin -= xpad; xmax += xpad; ymin -= ypad; ymax += ypad;
    int legendWidth = 0;
    if (legend.showing) for (Series s : all) legendWidth = Math.max(legendWidth, fm.stringWidth(String.valueOf(s.label)) + 30);
    int left = 100, top = fm.getHeight() + 12, right = w - 15 - legendWidth, bottom = h - fm.getHeight() - 15;
    if (right <= left || bottom <= top) return;
    JCAxis xAxis = area.getXAxis(0), yAxis = area.getYAxis(0);
    String[] pointLabels = first == null ? null : first.getPointLabels();
    // axes
    g.setColor(Color.black);
    g.drawRect(left, top, right - left, bottom - top);
    for (int t = 0; t <= 4; t++) {
      double v = ymin + (ymax - ymin) * t / 4;
      int[] p = place(inverted, xmin, xmin, xmax, v, ymin, ymax, left, top, right, bottom);
      tick(g, fm, yAxis.label(v), p, !inverted, left, bottom);
    }
    Series s0 = all.get(0);
    if (xAxis.pointLabels() && pointLabels != null) {
      for (int i = 0; i < Math.min(pointLabels.length, s0.x.length); i++)
        tick(g, fm, String.valueOf(pointLabels[i]), place(inverted, s0.x[i], xmin, xmax, ymin, ymin, ymax, left, top, right, bottom), inverted, left, bottom);
    } else {
      for (int t = 0; t <= 4; t++) {
        double v = xmin + (xmax - xmin) * t / 4;
        tick(g, fm, xAxis.label(v), place(inverted, v, xmin, xmax, ymin, ymin, ymax, left, top, right, bottom), inverted, left, bottom);
      }
    }
    // ranges between the series at each point
    if (all.size() > 1) {
      g.setColor(new Color(200, 200, 200));
      g.setStroke(new BasicStroke(8));
      for (int i = 0; i < s0.x.length; i++) {
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (Series s : all) if (i < s.y.length && !Double.isNaN(s.y[i])) { lo = Math.min(lo, s.y[i]); hi = Math.max(hi, s.y[i]); }
        if (lo > hi || Double.isNaN(s0.x[i])) continue;
        int[] a = place(inverted, s0.x[i], xmin, xmax, lo, ymin, ymax, left, top, right, bottom);
        int[] b = place(inverted, s0.x[i], xmin, xmax, hi, ymin, ymax, left, top, right, bottom);
        g.drawLine(a[0], a[1], b[0], b[1]);
      }
      g.setStroke(new BasicStroke(1));
    }
    // the series
    for (int k = 0; k < all.size(); k++) {
      Series s = all.get(k);
      g.setColor(COLORS[k % COLORS.length]);
      int[] prev = null;
      for (int i = 0; i < Math.min(s.x.length, s.y.length); i++) {
        if (Double.isNaN(s.x[i]) || Double.isNaN(s.y[i])) { prev = null; continue; }
        int[] p = place(inverted, s.x[i], xmin, xmax, s.y[i], ymin, ymax, left, top, right, bottom);
        g.fillOval(p[0] - 4, p[1] - 4, 8, 8);
        if (all.size() == 1 && prev != null) g.drawLine(prev[0], prev[1], p[0], p[1]);
        prev = p;
      }
      if (legend.showing) {
        int ly = top + k * (fm.getHeight() + 4);
        g.fillRect(right + 10, ly, 10, 10);
        g.setColor(Color.black);
        g.drawString(String.valueOf(s.label), right + 25, ly + 10);
      }
    }
  }

  /** Screen point of (x, y): x across and y upward, or x downward and y across when inverted. */
  private static int[] place(boolean inverted, double x, double xmin, double xmax, double y, double ymin, double ymax,
                             int left, int top, int right, int bottom) {
    double fx = (x - xmin) / (xmax - xmin), fy = (y - ymin) / (ymax - ymin);
    if (inverted) return new int[] {left + (int) Math.round(fy * (right - left)), top + (int) Math.round(fx * (bottom - top))};
    return new int[] {left + (int) Math.round(fx * (right - left)), bottom - (int) Math.round(fy * (bottom - top))};
  }

  /** A label left of the plot (onLeft) at the height of p, or under the plot below p. */
  private static void tick(Graphics2D g, FontMetrics fm, String text, int[] p, boolean onLeft, int left, int bottom) {
    g.setColor(Color.black);
    if (onLeft) g.drawString(text, Math.max(2, left - fm.stringWidth(text) - 6), p[1] + fm.getAscent() / 2);
    else g.drawString(text, p[0] - fm.stringWidth(text) / 2, bottom + fm.getAscent() + 4);
  }
}
