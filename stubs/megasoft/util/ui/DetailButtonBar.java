// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;

/** One button per detail dataset of a dataset; a button opens a grid of the detail rows of the current row. */
public class DetailButtonBar extends Panel {
  private DataSet ds;
  private final Map<Integer, String> labels = new HashMap<>();

  public DetailButtonBar() { super(new FlowLayout(FlowLayout.LEFT)); }
  public DetailButtonBar(DataSet ds) { this(); setDataSet(ds); }

  public void setDataSet(DataSet d) { ds = d; build(); }

  /** Caption of the i-th detail button (by default the detail's table). */
  public void setLabel(int i, String label) { labels.put(i, label); build(); }

  private void build() {
    removeAll();
    if (ds == null) return;
    DataSet[] details = ds.getDetails();
    for (int i = 0; i < details.length; i++) {
      DataSet d = details[i];
      String label = labels.getOrDefault(i, d.getTableName() == null ? "Detail " + (i + 1) : d.getTableName());
      JButton b = new JButton(label);
      b.addActionListener(e -> {
        JFrame f = new JFrame(label);
        GridControl g = new GridControl();
        g.setDataSet(d);
        f.add(g);
        f.setSize(640, 300);
        f.setLocationRelativeTo(this);
        f.setVisible(true);
      });
      add(b);
    }
    validate();
  }
}
