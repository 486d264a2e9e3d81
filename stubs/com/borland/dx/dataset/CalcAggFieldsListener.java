// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Computes AGGREGATE columns: called for each row added to (or removed from) a group. */
public interface CalcAggFieldsListener extends java.util.EventListener {
  void calcAggAdd(ReadRow row, ReadWriteRow aggRow) throws DataSetException;
  void calcAggDelete(ReadRow row, ReadWriteRow aggRow) throws DataSetException;
}
