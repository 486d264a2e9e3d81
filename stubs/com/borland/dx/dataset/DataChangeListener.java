// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Told when rows of a dataset change (dataChanged) and before a row is posted (postRow). */
public interface DataChangeListener extends java.util.EventListener {
  void dataChanged(DataChangeEvent event);
  void postRow(DataChangeEvent event) throws Exception;
}
