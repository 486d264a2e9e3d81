// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Told when a dataset opens or closes. */
public interface AccessListener extends java.util.EventListener {
  void accessChange(AccessEvent event);
}
