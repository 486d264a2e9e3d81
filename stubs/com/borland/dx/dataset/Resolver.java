// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/**
 * Writes the pending changes of a dataset somewhere on saveChanges. This base writes nothing
 * (a view-style resolver): the changes are only accepted in memory. QueryResolver writes to the database.
 */
public class Resolver implements java.io.Serializable {
  /** Writes the inserted, updated and deleted rows of dataSet; the base class writes nothing. */
  public void resolveData(DataSet dataSet) throws DataSetException {}
}
