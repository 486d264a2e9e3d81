// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** No-op CalcAggFieldsListener. */
public class CalcAggFieldsAdapter implements CalcAggFieldsListener {
  public void calcAggAdd(ReadRow row, ReadWriteRow aggRow) throws DataSetException {}
  public void calcAggDelete(ReadRow row, ReadWriteRow aggRow) throws DataSetException {}
}
