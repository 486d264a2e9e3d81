// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** The current row of a dataset changed. */
public class NavigationEvent extends java.util.EventObject {
  public NavigationEvent(DataSet source) { super(source); }
  public DataSet getDataSet() { return (DataSet) getSource(); }
}
