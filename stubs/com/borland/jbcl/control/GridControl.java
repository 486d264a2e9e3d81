/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jbcl.model.ItemEditor;
import com.borland.jbcl.model.MatrixLocation;
import com.borland.jbcl.view.CustomItemListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shows a DataSet as an editable grid (a Swing JTable in a scroll pane, inside an AWT Panel). The grid follows
 * the dataset's current row and moves it when a row is selected; an edited cell is written into the row, which is
 * posted when the user leaves the row (moving the dataset's cursor posts it) or saves.
 * It watches the dataset with a timer: a change of row count, columns, sort or open state, or of its rows (a search
 * run again, a detail following its master, a saved row that the sort moves), reloads every row, otherwise the current
 * row is read again.
 * Columns set invisible (Column.setVisible(0)) are not shown, a column's background and foreground colours paint
 * its cells, and no cell is editable in a dataset that is not editable. A column with an item editor offers it as the user
 * types in its cell (ItemEditorField).
 */
public class GridControl extends Panel {
  private static final int STATE_SELECTED = 1, STATE_FOCUSED = 2;
  private DataSet dataSet;
  private final Model model = new Model();
  private final JTable table = new JTable(model) {
    /** The cell of a column with an item editor is typed in a field that offers that editor. */
    public TableCellEditor getCellEditor(int row, int col) {
      Object ie = model.columns[convertColumnIndexToModel(col)].getItemEditor();
      return ie instanceof ItemEditor ? new DefaultCellEditor(new ItemEditorField((ItemEditor) ie)) : super.getCellEditor(row, col);
    }
  };
  private final Map<Integer, Integer> widths = new HashMap<>();
  private final List<CustomItemListener> itemListeners = new ArrayList<>();
  private final Timer timer = new Timer(400, e -> sync());
  private boolean following;
  /** Set when the rows of the shown dataset change (a search run again, a detail following its master, a row saved): read them all again. */
  private volatile boolean stale;
  private final DataChangeListener reloads = new DataChangeListener() {
    public void dataChanged(DataChangeEvent e) { stale = true; }
    public void postRow(DataChangeEvent e) { }
  };
  private static final Set<GridControl> shown = new HashSet<>();

  public GridControl() {
    super(new BorderLayout());
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setDefaultRenderer(Object.class, new Renderer());
    table.getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting() && !following) moveTo(table.getSelectedRow());
    });
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  public void setDataSet(DataSet ds) {
    if (isDisplayable() && dataSet != null) dataSet.removeDataChangeListener(reloads);
    if (isDisplayable() && ds != null) ds.addDataChangeListener(reloads);
    dataSet = ds;
    model.reload();
  }

  public DataSet getDataSet() { return dataSet; }

  public void setColumnWidth(int col, int px) {
    widths.put(col, px);
    applyWidths();
  }

  public void addCustomItemListener(CustomItemListener l) {
    itemListeners.add(l);
    table.repaint();
  }

  public void addNotify() {
    super.addNotify();
    model.reload();
    if (dataSet != null) dataSet.addDataChangeListener(reloads);
    timer.start();
    shown.add(this);
  }

  public void removeNotify() {
    timer.stop();
    if (dataSet != null) dataSet.removeDataChangeListener(reloads);
    shown.remove(this);
    super.removeNotify();
  }

  /** Reads again the rows of every shown grid of that dataset (after a navigator action). */
  static void reload(DataSet ds) {
    for (GridControl g : new ArrayList<>(shown))
      if (g.dataSet == ds) g.model.reload();
  }

  private void applyWidths() {
    TableColumnModel cm = table.getColumnModel();
    for (Map.Entry<Integer, Integer> w : widths.entrySet())
      if (w.getKey() >= 0 && w.getKey() < cm.getColumnCount()) cm.getColumn(w.getKey()).setPreferredWidth(w.getValue());
  }

  /** Timer tick: reload if the dataset changed shape, else re-read its current row and select it; not while a click selects a row. */
  private void sync() {
    try {
      if (table.isEditing() || table.getSelectionModel().getValueIsAdjusting()) return;
      if (model.changed() || stale) {
        stale = false;
        model.reload();
      }
      else model.refreshCurrent();
      follow();
    } catch (RuntimeException e) {
      // the dataset may be busy in another thread; the next tick tries again
    }
  }

  /** Selects the dataset's current row in the table. */
  private void follow() {
    if (dataSet == null || !dataSet.isOpen()) return;
    int cur = dataSet.getRow();
    if (cur < 0 || cur >= model.getRowCount() || cur == table.getSelectedRow()) return;
    following = true;
    try {
      table.setRowSelectionInterval(cur, cur);
      table.scrollRectToVisible(table.getCellRect(cur, 0, true));
    } finally {
      following = false;
    }
  }

  /** The user selected a row: make it the dataset's current row. */
  private void moveTo(int row) {
    if (dataSet == null || row < 0 || !dataSet.isOpen() || dataSet.getRow() == row) return;
    try {
      dataSet.goToRow(row);
    } catch (Exception e) {
      error(e);
    }
    model.refreshCurrent();
    follow();
  }

  private static void error(Exception e) {
    Messager.messageDlg("Erreur", e.getMessage() != null ? e.getMessage() : e.toString(), 1);
  }

  /** The columns the grid shows: those of the dataset not hidden with Column.setVisible(0). */
  private static Column[] shown(Column[] all) {
    List<Column> l = new ArrayList<>();
    for (Column c : all) if (c.isVisible()) l.add(c);
    return l.toArray(new Column[0]);
  }

  /** The text of a column of a row, read as the column's type without moving the dataset's current row. */
  private static String read(DataSet ds, Column c, int row) {
    Variant v = new Variant();
    ds.getVariant(c.getOrdinal(), row, v);
    if (v.isNull()) return "";
    switch (c.getDataType()) {
      case Variant.INT: return String.valueOf(v.getInt());
      case Variant.LONG: return String.valueOf(v.getLong());
      case Variant.DOUBLE: return String.valueOf(v.getDouble());
      case Variant.BOOLEAN: return String.valueOf(v.getBoolean());
      default:
        String s = v.getString();
        return s == null ? "" : s;
    }
  }

  /** Writes text into a column of the current row, converted to the column's type. */
  private static void write(DataSet ds, Column c, String text) {
    String name = c.getColumnName(), t = text == null ? "" : text.trim();
    int type = c.getDataType();
    if (t.isEmpty() && type != Variant.STRING) { ds.setString(name, null); return; }
    switch (type) {
      case Variant.INT -> ds.setInt(name, Integer.parseInt(t));
      case Variant.LONG -> ds.setLong(name, Long.parseLong(t));
      case Variant.DOUBLE -> ds.setDouble(name, Double.parseDouble(t.replace(',', '.')));
      case Variant.BOOLEAN -> ds.setBoolean(name, t.equalsIgnoreCase("true") || t.equalsIgnoreCase("oui") || t.equals("1"));
      default -> ds.setString(name, text);
    }
  }

  private class Model extends AbstractTableModel {
    private Column[] columns = new Column[0];
    private List<String[]> rows = new ArrayList<>();
    private Object sort;
    private boolean open;

    /** True when the rows must be read again: row count, columns, sort or open state differ from the last read. */
    boolean changed() {
      DataSet ds = dataSet;
      if (ds == null) return columns.length > 0 || !rows.isEmpty();
      if (ds.isOpen() != open) return true;
      if (!open) return false;
      return ds.getRowCount() != rows.size() || !Arrays.equals(shown(ds.getColumns()), columns) || ds.getSort() != sort;
    }

    void reload() {
      DataSet ds = dataSet;
      Column[] cols = new Column[0];
      List<String[]> data = new ArrayList<>();
      open = ds != null && ds.isOpen();
      if (open) {
        cols = shown(ds.getColumns());
        sort = ds.getSort();
        // each row read in place, in the dataset's order, the row being typed too: moving the cursor would post that
        // row and move the details of the dataset to other rows
        for (int r = 0, n = ds.getRowCount(); r < n; r++) data.add(readRow(ds, cols, r));
      }
      boolean structure = !Arrays.equals(cols, columns), same = data.size() == rows.size() && !data.isEmpty();
      columns = cols;
      rows = data;
      if (structure) {
        fireTableStructureChanged();
        applyWidths();
      } else if (same) fireTableRowsUpdated(0, data.size() - 1); // the cell the user is on stays his, for the keys he types
      else fireTableDataChanged();
      follow();
    }

    void refreshCurrent() {
      DataSet ds = dataSet;
      if (ds == null || !ds.isOpen()) return;
      int cur = ds.getRow();
      if (cur < 0 || cur >= rows.size()) return;
      String[] now = readRow(ds, columns, cur);
      if (!Arrays.equals(now, rows.get(cur))) {
        rows.set(cur, now);
        fireTableRowsUpdated(cur, cur);
      }
    }

    private String[] readRow(DataSet ds, Column[] cols, int row) {
      String[] v = new String[cols.length];
      for (int i = 0; i < cols.length; i++) v[i] = read(ds, cols[i], row);
      return v;
    }

    public int getRowCount() { return rows.size(); }

    public int getColumnCount() { return columns.length; }

    public String getColumnName(int c) {
      String s = columns[c].getCaption();
      return s == null || s.isEmpty() ? columns[c].getColumnName() : s;
    }

    public Object getValueAt(int r, int c) {
      String[] row = rows.get(r);
      return row[c] == null ? "" : row[c];
    }

    public boolean isCellEditable(int r, int c) {
      Column col = columns[c];
      DataSet ds = dataSet;
      return ds != null && ds.isEditable() && col.isEditable() && !col.isReadOnly() && col.getCalcType() == 0;
    }

    public void setValueAt(Object value, int r, int c) {
      DataSet ds = dataSet;
      if (ds == null || !ds.isOpen()) return;
      try {
        if (ds.getRow() != r) ds.goToRow(r);
        write(ds, columns[c], value == null ? null : value.toString());
      } catch (Exception e) {
        error(e);
      }
      if (changed()) reload();
      else refreshCurrent();
    }
  }

  /** Paints a cell; the custom item listeners may change its colours first. */
  private class Renderer extends JLabel implements TableCellRenderer, CustomPaintSite {
    Renderer() {
      setOpaque(true);
      setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
    }

    public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
      setText(value == null ? "" : value.toString());
      setFont(t.getFont());
      Column column = model.columns[t.convertColumnIndexToModel(col)];
      int type = column.getDataType();
      setHorizontalAlignment(type == Variant.INT || type == Variant.LONG || type == Variant.DOUBLE ? SwingConstants.RIGHT : SwingConstants.LEFT);
      setForeground(column.getForeground() != null ? column.getForeground() : t.getForeground());
      setBackground(column.getBackground() != null ? column.getBackground() : t.getBackground());
      int state = (selected ? STATE_SELECTED : 0) | (focus ? STATE_FOCUSED : 0);
      for (CustomItemListener l : itemListeners) {
        try {
          l.customizeItem(new MatrixLocation(row, col), value, state, this);
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
      if (selected) {
        setForeground(t.getSelectionForeground());
        setBackground(t.getSelectionBackground());
      }
      return this;
    }
  }
}
