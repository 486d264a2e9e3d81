// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * A bar acting on the selection marks of the module's current dataset (column MARQUE, else its first
 * boolean column): mark all rows, unmark all, invert, then apply the filter again.
 */
public class BarreMarquageFrame extends Frame {
  public BarreMarquageFrame() {
    super("Marquage");
    setLayout(new FlowLayout());
    button("Tout marquer", 1);
    button("Tout demarquer", 0);
    button("Inverser", 2);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { setVisible(false); }
    });
    pack();
  }

  private void button(String label, int mode) {
    JButton b = new JButton(label);
    b.addActionListener(e -> mark(mode));
    add(b);
  }

  private void mark(int mode) {
    DataSet ds = ((LocalFindModule) FindModuleProvider.getFindModule()).getCurrentDataset();
    Column mark = ds == null ? null : markColumn(ds);
    if (mark == null) {
      Messager.messageDlg("Marquage", "Le jeu de donnees courant n'a pas de colonne de marquage.", 1);
      return;
    }
    String n = mark.getColumnName();
    if (ds.getRowCount() > 0) {
      ds.first();
      do {
        ds.setBoolean(n, mode == 2 ? !ds.getBoolean(n) : mode == 1);
        ds.post();
      } while (ds.next());
      ds.first();
    }
    ds.refilter();
  }

  private static Column markColumn(DataSet ds) {
    Column first = null;
    for (Column c : ds.getColumns()) {
      if (c.getColumnName().equalsIgnoreCase("MARQUE")) return c;
      if (first == null && c.getDataType() == Variant.BOOLEAN) first = c;
    }
    return first;
  }
}
