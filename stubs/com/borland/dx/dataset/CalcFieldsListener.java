// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Computes the CALC columns of a row: write them into calcRow. */
public interface CalcFieldsListener extends java.util.EventListener {
  void calcFields(ReadRow changedRow, DataRow calcRow, boolean isPosted) throws DataSetException;
}
