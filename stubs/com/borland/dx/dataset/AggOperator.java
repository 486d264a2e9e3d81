// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Folds the values of a column over the rows of a group. */
public abstract class AggOperator implements java.io.Serializable {
  /** Value of an empty group. */
  public abstract Object start();
  /** Adds the value of one row. */
  public abstract Object add(Object acc, Object value);
}
