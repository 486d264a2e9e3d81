// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Constants of DataExpress. */
public class Locate {
  public static final int CASE_INSENSITIVE = 1, PARTIAL = 2, NEXT = 4, PRIOR = 8, FAST = 16, FIRST = 32, LAST = 64, DETAILS = 128;
}
