// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Constants of DataExpress. */
public class CalcType {
  public static final int NO_CALC = 0, CALC = 1, AGGREGATE = 2, LOOKUP = 3;
}
