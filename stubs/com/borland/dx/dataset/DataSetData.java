// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/** A serializable snapshot of a dataset's columns and rows. */
public class DataSetData implements java.io.Serializable {
  private static final long serialVersionUID = 1L;
  private final String[] names, captions;
  private final int[] types, calcTypes;
  private final List<Object[]> rows = new ArrayList<>();

  private DataSetData(Column[] cols) {
    names = new String[cols.length];
    captions = new String[cols.length];
    types = new int[cols.length];
    calcTypes = new int[cols.length];
    for (int i = 0; i < cols.length; i++) {
      names[i] = cols[i].getColumnName();
      captions[i] = cols[i].getCaption();
      types[i] = cols[i].getDataType();
      calcTypes[i] = cols[i].getCalcType();
    }
  }
  /** Snapshot of the rows the dataset shows. */
  public static DataSetData extractDataSet(DataSet ds) {
    ds.ready();
    if (ds.isEditing()) ds.post();
    Column[] cols = ds.getColumns();
    DataSetData d = new DataSetData(cols);
    int save = ds.cur;
    for (int r = 0; r < ds.view.size(); r++) {
      ds.cur = r;
      Object[] v = new Object[cols.length];
      for (int i = 0; i < cols.length; i++) v[i] = ds.getValue(i);
      d.rows.add(v);
    }
    ds.cur = save;
    return d;
  }
  /** Rebuilds the columns (when missing) and adds the rows to the storage of target. */
  public void loadDataSet(DataSet target) {
    StorageDataSet ds = target.getStorageDataSet();
    boolean wasOpen = ds.open;
    Column[] meta = new Column[names.length];
    for (int i = 0; i < names.length; i++) {
      Column c = ds.hasColumn(names[i]);
      if (c == null) {
        c = new Column(names[i], captions[i], types[i]);
        c.setCalcType(calcTypes[i]);
        ds.addColumn(c);
      }
      meta[i] = c;
    }
    ds.open = true;
    ds.loading = true;
    try {
      for (Object[] v : rows) {
        Column[] cols = ds.columnArray();
        Object[] full = new Object[cols.length];
        for (int i = 0; i < names.length; i++) full[meta[i].getOrdinal()] = v[i];
        ds.loadRow(full);
      }
    } finally { ds.endLoad(); }
    if (!wasOpen) ds.accessChanged(AccessEvent.OPEN);
  }
  public int getRowCount() { return rows.size(); }
  public String[] getColumnNames() { return names.clone(); }
}
