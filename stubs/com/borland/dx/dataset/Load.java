// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Constants of DataExpress. */
public class Load {
  public static final int ALL = 0, ASYNCHRONOUS = 1, AS_NEEDED = 2, UNCACHED = 3;
}
