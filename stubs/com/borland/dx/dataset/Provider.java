// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Fills a StorageDataSet with columns and rows when it opens (set with setProvider). */
public abstract class Provider implements java.io.Serializable {
  public abstract void provideData(StorageDataSet dataSet, boolean toOpen) throws DataSetException;
}
