// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Constants of DataExpress. */
public class MetaDataUpdate {
  public static final int NONE = 0, PRECISION = 1, SCALE = 2, SEARCHABLE = 4, ROWID = 8, TABLENAME = 16, ALL = 31;
}
