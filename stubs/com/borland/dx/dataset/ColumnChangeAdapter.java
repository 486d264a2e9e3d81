// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** No-op ColumnChangeListener. */
public class ColumnChangeAdapter implements ColumnChangeListener {
  public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {}
  public void validate(DataSet dataSet, Column column, Variant value) throws Exception, DataSetException {}
}
