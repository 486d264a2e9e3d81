// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;

/** A bar chart of the module's current dataset: one bar per row, a chosen caption column and value column. */
public class Grapheur extends Frame {
  private final LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
  private final DataSet ds = lfm.getCurrentDataset();
  private final Choice labels = new Choice(), values = new Choice();
  private final Canvas chart = new Canvas() {
    public void paint(Graphics g) { draw(g, getWidth(), getHeight()); }
  };

  public Grapheur() {
    super("Graphique");
    setLayout(new BorderLayout());
    Panel top = new Panel();
    if (ds != null) {
      if (!ds.isOpen()) ds.open();
      for (Column c : ds.getColumns()) (lfm.isNumber(c) ? values : labels).add(c.getColumnName());
    }
    labels.addItemListener(e -> chart.repaint());
    values.addItemListener(e -> chart.repaint());
    top.add(labels);
    top.add(values);
    add(top, BorderLayout.NORTH);
    chart.setPreferredSize(new Dimension(640, 360));
    add(chart, BorderLayout.CENTER);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { dispose(); }
    });
  }

  private void draw(Graphics g, int w, int h) {
    if (ds == null || values.getItemCount() == 0 || ds.getRowCount() == 0) {
      g.drawString("Aucune donnee numerique a representer", 20, 30);
      return;
    }
    List<String> names = new ArrayList<>();
    List<Double> vals = new ArrayList<>();
    int saved = ds.getRow();
    ds.first();
    do {
      names.add(labels.getItemCount() == 0 ? String.valueOf(names.size() + 1) : ds.getString(labels.getSelectedItem()));
      vals.add(ds.getDouble(values.getSelectedItem()));
    } while (ds.next());
    ds.goToRow(saved);
    double max = 0;
    for (double v : vals) max = Math.max(max, Math.abs(v));
    int n = vals.size(), base = h - 40, bw = Math.max(2, (w - 40) / n);
    g.drawLine(20, base, w - 20, base);
    for (int i = 0; i < n; i++) {
      int bh = max == 0 ? 0 : (int) ((h - 80) * Math.abs(vals.get(i)) / max);
      g.setColor(AwtUtils.COLORS[i % AwtUtils.COLORS.length].darker());
      g.fillRect(20 + i * bw + 1, base - bh, bw - 2, bh);
      g.setColor(Color.black);
      g.drawString(names.get(i), 20 + i * bw + 2, base + 15);
      g.drawString(String.valueOf(vals.get(i)), 20 + i * bw + 2, base - bh - 4);
    }
  }
}
