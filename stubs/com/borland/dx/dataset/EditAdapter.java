// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

/** No-op EditListener. */
public class EditAdapter implements EditListener {
  public void canceling(DataSet dataSet) throws Exception {}
  public void inserting(DataSet dataSet) throws Exception {}
  public void modifying(DataSet dataSet) throws Exception {}
  public void deleting(DataSet dataSet) throws Exception {}
  public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {}
  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {}
  public void inserted(DataSet dataSet) throws DataSetException {}
  public void added(DataSet dataSet) throws DataSetException {}
  public void updated(DataSet dataSet) throws DataSetException {}
  public void deleted(DataSet dataSet) throws DataSetException {}
  public void addError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException {}
  public void updateError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException {}
  public void deleteError(DataSet dataSet, DataSetException ex, ErrorResponse response) throws DataSetException {}
  public void editError(DataSet dataSet, Column column, Variant value, DataSetException ex, ErrorResponse response) throws DataSetException {}
}
