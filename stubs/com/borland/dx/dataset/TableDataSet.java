// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** An in-memory dataset: columns from setColumns (or a Provider), rows added by the program. */
public class TableDataSet extends StorageDataSet {
  public TableDataSet() {}
}
