// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Told when the current row of a dataset moves. */
public interface NavigationListener extends java.util.EventListener {
  void navigated(NavigationEvent event);
}
