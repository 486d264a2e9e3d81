// Small replacement of Borland DataExpress (com.borland.dx.sql.dataset), written for this project.
package com.borland.dx.sql.dataset;

/** How a query loads its rows: ALL (0) at once, AS_NEEDED (2); both load every row here. */
public class Load {
  public static final int ALL = 0, ASYNCHRONOUS = 1, AS_NEEDED = 2, UNCACHED = 3;
}
