// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import InterGest.util.Messager;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * One button per detail dataset of a dataset; a button opens (opening the detail) a grid of the detail rows of the current row, with
 * New / Save / Delete on them (a new row takes the master's key through the master link).
 */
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
        if (!d.isOpen()) d.open(); // its rows of the current master row show at once
        g.setDataSet(d);
        f.add(g);
        Panel p = new Panel(new FlowLayout(FlowLayout.RIGHT));
        p.add(button(label, "Nouveau", () -> d.insertRow(false)));
        p.add(button(label, "Enregistrer", () -> { if (d.isEditing()) d.post(); d.saveChanges(); }));
        p.add(button(label, "Supprimer", () -> {
          if (d.getRowCount() == 0 || Messager.messageDlg(label, "Supprimer la ligne courante ?", 9) != 1) return;
          d.deleteRow();
          d.saveChanges();
        }));
        f.add(p, BorderLayout.SOUTH);
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(640, 300);
        f.setLocationRelativeTo(this);
        f.setVisible(true);
      });
      add(b);
    }
    validate();
  }

  /** Details made after the bar (by threads of the master) get their buttons when it is shown. */
  public void addNotify() {
    if (ds != null && getComponentCount() != ds.getDetails().length) build();
    super.addNotify();
  }

  /** A button running r, whose errors show in a message box of that title. */
  public static Button button(String title, String label, Runnable r) {
    Button b = new Button(label);
    b.addActionListener(e -> {
      try {
        r.run();
      } catch (RuntimeException ex) {
        ex.printStackTrace();
        Messager.messageDlg(title, String.valueOf(ex.getMessage()), 1);
      }
    });
    return b;
  }
}
