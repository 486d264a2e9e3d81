// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Sum of a numeric column. */
public class SumAggOperator extends AggOperator {
  public Object start() { return 0d; }
  public Object add(Object acc, Object value) { return Variant.toDouble(acc) + Variant.toDouble(value); }
}
