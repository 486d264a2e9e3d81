// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationListener;
import com.borland.jbcl.control.ItemEditorField;
import com.borland.jbcl.model.ItemEditor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Fields of the current row of a dataset: a caption and a text field per column ordinal, in columns of at
 * most maxRows fields. The fields follow the dataset's cursor and its rows once posted or read again (values
 * the row's listeners computed show); a field shows the row's value when it gets the focus, and an edited field
 * (Enter or leaving it) is written into the row. The field of a column with an item editor offers that editor as the
 * user types, and writes what it gives.
 */
public class DataPanel extends Panel {
  private int maxRows;
  private int[] fields = new int[0];
  private DataSet ds;
  private final Map<String, JTextField> boxes = new LinkedHashMap<>();
  private final NavigationListener follow = e -> refresh();
  private final DataChangeListener changed = new DataChangeListener() {
    public void dataChanged(DataChangeEvent e) { refresh(); }
    public void postRow(DataChangeEvent e) { }
  };

  public DataPanel() { super(new GridBagLayout()); }

  public void setMaxRows(int n) { maxRows = n; build(); }
  public void setFieldNumbers(int[] f) { fields = f == null ? new int[0] : f.clone(); build(); }

  public void setDataSet(DataSet d) {
    if (ds != null) { ds.removeNavigationListener(follow); ds.removeDataChangeListener(changed); }
    ds = d;
    if (d != null) { d.addNavigationListener(follow); d.addDataChangeListener(changed); }
    build();
  }

  private void build() {
    removeAll();
    boxes.clear();
    if (ds == null) return;
    if (!ds.isOpen()) ds.open();
    Column[] cols = ds.getColumns();
    int rows = maxRows > 0 ? maxRows : Math.max(1, fields.length), k = 0;
    for (int f : fields) {
      if (f < 0 || f >= cols.length) continue;
      Column c = cols[f];
      GridBagConstraints g = new GridBagConstraints();
      g.gridx = k / rows * 2;
      g.gridy = k % rows;
      g.insets = new Insets(2, 4, 2, 4);
      g.anchor = GridBagConstraints.WEST;
      add(new JLabel(c.getCaption()), g);
      JTextField t = c.getItemEditor() instanceof ItemEditor ? new ItemEditorField((ItemEditor) c.getItemEditor()) : new JTextField(16);
      t.setEditable(ds.isEditable() && c.isEditable() && c.getCalcType() == 0);
      String name = c.getColumnName();
      t.addActionListener(e -> commit(name, t));
      t.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) { if (ds.getRowCount() > 0) t.setText(ds.getString(name)); }
        public void focusLost(FocusEvent e) { commit(name, t); }
      });
      g.gridx++;
      g.fill = GridBagConstraints.HORIZONTAL;
      g.weightx = 1;
      add(t, g);
      boxes.put(name, t);
      k++;
    }
    refresh();
    validate();
  }

  private void refresh() {
    boolean empty = ds == null || !ds.isOpen() || ds.getRowCount() == 0;
    for (Map.Entry<String, JTextField> e : boxes.entrySet()) e.getValue().setText(empty ? "" : ds.getString(e.getKey()));
  }

  private void commit(String col, JTextField t) {
    if (!t.isEditable() || ds.getRowCount() == 0 || t.getText().equals(ds.getString(col))) return;
    try {
      ds.setString(col, t.getText());
    } catch (RuntimeException e) {
      Messager.messageDlg("Saisie refusee", e.getMessage(), 1);
    }
    refresh();
  }
}
