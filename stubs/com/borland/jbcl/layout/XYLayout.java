/* Small replacement of the JBCL layouts, written for this project: only the members the project calls. */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/** Absolute layout: each component sits at the XYConstraints it was added with. */
public class XYLayout implements LayoutManager2 {
  private final Map<Component, XYConstraints> constraints = new HashMap<>();
  private int width, height;

  public void setWidth(int width) { this.width = width; }

  public void setHeight(int height) { this.height = height; }

  public void addLayoutComponent(Component comp, Object cons) {
    if (cons instanceof XYConstraints c) constraints.put(comp, c);
    else constraints.remove(comp);
  }

  public void addLayoutComponent(String name, Component comp) { constraints.remove(comp); }

  public void removeLayoutComponent(Component comp) { constraints.remove(comp); }

  private XYConstraints at(Component comp) {
    XYConstraints c = constraints.get(comp);
    return c != null ? c : new XYConstraints(0, 0, -1, -1);
  }

  private Dimension size(Component comp, XYConstraints c) {
    Dimension p = (c.width > 0 && c.height > 0) ? null : comp.getPreferredSize();
    return new Dimension(c.width > 0 ? c.width : p.width, c.height > 0 ? c.height : p.height);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      for (Component comp : parent.getComponents()) {
        if (!comp.isVisible()) continue;
        XYConstraints c = at(comp);
        Dimension d = size(comp, c);
        comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int w = width, h = height;
      if (w <= 0 || h <= 0) {
        int mw = 0, mh = 0;
        for (Component comp : parent.getComponents()) {
          if (!comp.isVisible()) continue;
          XYConstraints c = at(comp);
          Dimension d = size(comp, c);
          mw = Math.max(mw, c.x + d.width);
          mh = Math.max(mh, c.y + d.height);
        }
        if (w <= 0) w = mw;
        if (h <= 0) h = mh;
      }
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

  public Dimension maximumLayoutSize(Container target) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }

  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) { }
}
