// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Answer of a RowFilterListener for one row. */
public class RowFilterResponse {
  private boolean added;
  public void add() { added = true; }
  public void ignore() { added = false; }
  public boolean isAdded() { return added; }
  void reset() { added = false; }
}
