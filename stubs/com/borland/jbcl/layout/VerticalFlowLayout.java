/* Small replacement of the JBCL layouts, written for this project: only the members the project calls. */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the components from top to bottom, each at its preferred height and the full width. */
public class VerticalFlowLayout implements LayoutManager {
  private static final int GAP = 5;

  public void addLayoutComponent(String name, Component comp) { }

  public void removeLayoutComponent(Component comp) { }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int w = parent.getWidth() - in.left - in.right - 2 * GAP;
      int y = in.top + GAP;
      for (Component comp : parent.getComponents()) {
        if (!comp.isVisible()) continue;
        int h = comp.getPreferredSize().height;
        comp.setBounds(in.left + GAP, y, Math.max(w, 0), h);
        y += h + GAP;
      }
    }
  }

  private Dimension size(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int w = 0, h = GAP;
      for (Component comp : parent.getComponents()) {
        if (!comp.isVisible()) continue;
        Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
        w = Math.max(w, d.width);
        h += d.height + GAP;
      }
      return new Dimension(w + 2 * GAP + in.left + in.right, h + in.top + in.bottom);
    }
  }

  public Dimension preferredLayoutSize(Container parent) { return size(parent, true); }

  public Dimension minimumLayoutSize(Container parent) { return size(parent, false); }
}
