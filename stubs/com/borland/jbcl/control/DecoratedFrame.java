/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A top-level Frame that handles its own closing: it exits the JVM or disposes itself, as set (both by default). */
public class DecoratedFrame extends Frame {
  private boolean exitOnClose = true;
  private boolean disposeOnClose = true;

  public DecoratedFrame() {
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (exitOnClose) System.exit(0);
        else if (disposeOnClose) dispose();
      }
    });
  }

  public void setExitOnClose(boolean exitOnClose) { this.exitOnClose = exitOnClose; }

  public void setDisposeOnClose(boolean disposeOnClose) { this.disposeOnClose = disposeOnClose; }

  /** Uses that image file as the window icon; a missing or unreadable file leaves the icon as it is. */
  public void setIconImageName(String name) {
    Image img = ImageControl.load(name);
    if (img != null) setIconImage(img);
  }
}
