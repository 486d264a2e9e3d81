// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Marker of a class that groups datasets. */
public interface DataModule {}
