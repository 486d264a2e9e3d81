// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Told before (validate: throw to refuse) and after (changed) a column value of the current row changes. */
public interface ColumnChangeListener extends java.util.EventListener {
  void changed(DataSet dataSet, Column column, Variant value) throws DataSetException;
  void validate(DataSet dataSet, Column column, Variant value) throws Exception, DataSetException;
}
