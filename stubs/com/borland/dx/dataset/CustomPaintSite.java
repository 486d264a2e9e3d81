// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Paint properties of one grid cell, changed by a custom item listener before painting. */
public interface CustomPaintSite {
  void setForeground(java.awt.Color color);
  void setBackground(java.awt.Color color);
}
