// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Rows of a dataset changed. */
public class DataChangeEvent extends java.util.EventObject {
  public static final int DATA_CHANGED = 0, ROW_ADDED = 1, ROW_DELETED = 2, ROW_CHANGED = 3;
  private final int id, row;
  public DataChangeEvent(DataSet source, int id, int row) { super(source); this.id = id; this.row = row; }
  public DataSet getDataSet() { return (DataSet) getSource(); }
  public int getID() { return id; }
  public int getRowAffected() { return row; }
}
