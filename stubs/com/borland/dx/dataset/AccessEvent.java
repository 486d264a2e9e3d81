// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** A dataset opened, closed or changed its structure. */
public class AccessEvent extends java.util.EventObject {
  public static final int OPEN = 1, CLOSE = 2;
  private final int id;
  public AccessEvent(DataSet source, int id) { super(source); this.id = id; }
  public DataSet getDataSet() { return (DataSet) getSource(); }
  public int getID() { return id; }
}
