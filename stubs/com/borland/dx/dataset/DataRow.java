// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.util.Map;

/** A detached row with (some of) the columns of a dataset. */
public class DataRow extends ReadWriteRow {
  Column[] cols;
  Object[] vals;
  private Map<String, Integer> index;

  public DataRow() { this(new Column[0], new Object[0]); }
  public DataRow(DataSet ds) { this(opened(ds).getColumns().clone(), null); }
  public DataRow(DataSet ds, String col) { this(ds, new String[] {col}); }
  public DataRow(DataSet ds, String[] colNames) {
    opened(ds);
    cols = new Column[colNames.length];
    for (int i = 0; i < colNames.length; i++) cols[i] = ds.getColumn(colNames[i]);
    vals = new Object[cols.length];
  }
  /** A row over the given columns; with values non-null the row reads and writes that array. */
  DataRow(Column[] cols, Object[] values) { this.cols = cols; this.vals = values == null ? new Object[cols.length] : values; }

  private static DataSet opened(DataSet ds) {
    if (ds.getColumnCount() == 0 && !ds.isOpen()) ds.open();
    return ds;
  }
  public Column[] getColumns() { return cols; }
  int indexOf(String name) {
    if (index == null) index = ReadRow.indexOf(cols);
    Integer i = name == null ? null : index.get(name.toLowerCase());
    return i == null ? -1 : i;
  }
  Object getValue(int i) { return i < vals.length ? vals[i] : null; }
  void setValue(int i, Object v) {
    if (i >= vals.length) vals = java.util.Arrays.copyOf(vals, cols.length);
    vals[i] = conv(cols[i], v);
  }
  /** Adds a column to this row. */
  public void addColumn(Column c) {
    cols = java.util.Arrays.copyOf(cols, cols.length + 1);
    cols[cols.length - 1] = c;
    vals = java.util.Arrays.copyOf(vals, cols.length);
    index = null;
  }
  public void addColumn(String name, int varType) { addColumn(new Column(name, name, varType)); }
  public void setColumns(Column[] columns) {
    for (Column c : columns) {
      int i = indexOf(c.getColumnName());
      if (i >= 0) cols[i] = c; else addColumn(c);
    }
  }
  public String toString() {
    StringBuilder b = new StringBuilder("[");
    for (int i = 0; i < cols.length; i++) b.append(i > 0 ? ", " : "").append(cols[i].getColumnName()).append('=').append(getValue(i));
    return b.append(']').toString();
  }
}
