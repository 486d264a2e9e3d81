/* Small replacement of the JBCL layouts, written for this project: only the members the project calls. */
package com.borland.jbcl.layout;

/** Position and size of a component in an XYLayout; a width or height of -1 (or 0) means its preferred size. */
public class XYConstraints {
  final int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
