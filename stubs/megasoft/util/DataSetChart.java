/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
/* Plain stand-in of the chart renderer: bars or lines drawn with AWT into an image. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** A chart of columns of a dataset, one point per row labelled by labelCol; chart type 1 draws lines, others bars. */
public class DataSetChart {
  private static final int W = 600, H = 400;
  private final DataSet ds;
  private final String[] cols;
  private final int chartType;
  private final String labelCol, title;

  public DataSetChart(DataSet ds, boolean corr, int seriesType, String[] cols, int chartType, String labelCol, String title) {
    this.ds = ds; this.cols = cols; this.chartType = chartType; this.labelCol = labelCol; this.title = title;
  }

  public BufferedImage getImage() {
    BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(Color.white);
    g.fillRect(0, 0, W, H);
    g.setColor(Color.black);
    g.setFont(new Font("SansSerif", Font.BOLD, 14));
    g.drawString(title == null ? "" : Dictionnary.getString(title), 10, 20);
    if (!ds.isOpen()) ds.open();
    int n = ds.getRowCount();
    double max = 0;
    double[][] v = new double[cols.length][n];
    String[] labels = new String[n];
    for (int r = 0; r < n; r++) {
      ds.goToRow(r);
      labels[r] = labelCol == null ? Integer.toString(r + 1) : ds.getString(labelCol);
      for (int c = 0; c < cols.length; c++) max = Math.max(max, Math.abs(v[c][r] = ds.getDouble(cols[c])));
    }
    int left = 60, top = 40, bottom = H - 50, right = W - 20;
    g.setFont(new Font("SansSerif", Font.PLAIN, 10));
    g.drawLine(left, bottom, right, bottom);
    g.drawLine(left, top, left, bottom);
    g.drawString(ArrondiDouble.format(max), 2, top + 5);
    Color[] colors = {Color.blue, Color.red, Color.green.darker(), Color.orange, Color.magenta, Color.cyan.darker()};
    double slot = n == 0 ? 0 : (right - left) / (double) n;
    for (int r = 0; r < n; r++) g.drawString(labels[r], (int) (left + r * slot + 2), bottom + 15 + (r % 2) * 12);
    for (int c = 0; c < cols.length; c++) {
      g.setColor(colors[c % colors.length]);
      g.drawString(Dictionnary.getString(cols[c]), right - 150, top + 12 * c);
      int px = -1, py = -1;
      for (int r = 0; r < n; r++) {
        int h = max == 0 ? 0 : (int) ((bottom - top) * Math.abs(v[c][r]) / max);
        if (chartType == 1) {
          int x = (int) (left + (r + 0.5) * slot), y = bottom - h;
          g.setStroke(new BasicStroke(2));
          if (px >= 0) g.drawLine(px, py, x, y);
          g.fillOval(x - 3, y - 3, 6, 6);
          px = x; py = y;
        } else {
          int bw = (int) Math.max(1, slot / (cols.length + 1));
          g.fillRect((int) (left + r * slot + c * bw + bw / 2), bottom - h, bw, h);
        }
      }
    }
    g.dispose();
    return img;
  }
}
