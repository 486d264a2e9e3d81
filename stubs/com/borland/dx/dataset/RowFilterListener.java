// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Decides which rows a dataset shows: call response.add() to keep the row, ignore() to hide it. */
public interface RowFilterListener extends java.util.EventListener {
  void filterRow(ReadRow row, RowFilterResponse response) throws DataSetException;
}
