// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** An object bound to a dataset. */
public interface DataSetAware {
  DataSet getDataSet();
  void setDataSet(DataSet dataSet);
}
