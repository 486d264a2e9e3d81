// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

/** Told of row edits; the -ing methods may throw to refuse the edit. */
public interface EditListener extends java.util.EventListener {
  void canceling(DataSet dataSet) throws Exception;
  void inserting(DataSet dataSet) throws Exception;
  void modifying(DataSet dataSet) throws Exception;
  void deleting(DataSet dataSet) throws Exception;
  void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception;
  void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception;
  void inserted(DataSet dataSet) throws DataSetException;
  void added(DataSet dataSet) throws DataSetException;
  void updated(DataSet dataSet) throws DataSetException;
  void deleted(DataSet dataSet) throws DataSetException;
  void addError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException;
  void updateError(DataSet dataSet, ReadWriteRow row, DataSetException ex, ErrorResponse response) throws DataSetException;
  void deleteError(DataSet dataSet, DataSetException ex, ErrorResponse response) throws DataSetException;
  void editError(DataSet dataSet, Column column, Variant value, DataSetException ex, ErrorResponse response) throws DataSetException;
}
