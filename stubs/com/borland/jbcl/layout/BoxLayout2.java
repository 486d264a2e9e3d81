/* Small replacement of the JBCL layouts, written for this project: only the members the project calls. */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import javax.swing.BoxLayout;

/** A Swing BoxLayout along the X axis that needs no container when it is built: it binds to the first one it lays out. */
public class BoxLayout2 implements LayoutManager2 {
  private BoxLayout box;
  private Container target;

  private BoxLayout box(Container parent) {
    if (box == null || target != parent) {
      target = parent;
      box = new BoxLayout(parent, BoxLayout.X_AXIS);
    }
    return box;
  }

  public void addLayoutComponent(Component comp, Object cons) { }

  public void addLayoutComponent(String name, Component comp) { }

  public void removeLayoutComponent(Component comp) { }

  public void layoutContainer(Container parent) { box(parent).layoutContainer(parent); }

  public Dimension preferredLayoutSize(Container parent) { return box(parent).preferredLayoutSize(parent); }

  public Dimension minimumLayoutSize(Container parent) { return box(parent).minimumLayoutSize(parent); }

  public Dimension maximumLayoutSize(Container parent) { return box(parent).maximumLayoutSize(parent); }

  public float getLayoutAlignmentX(Container parent) { return box(parent).getLayoutAlignmentX(parent); }

  public float getLayoutAlignmentY(Container parent) { return box(parent).getLayoutAlignmentY(parent); }

  public void invalidateLayout(Container parent) { box(parent).invalidateLayout(parent); }
}
