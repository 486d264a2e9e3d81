// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Values bound by name to the :name parameters of a query. */
public class ParameterRow extends DataRow {
  public ParameterRow() { super(); }
}
