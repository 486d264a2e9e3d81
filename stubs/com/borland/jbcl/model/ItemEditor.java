/* Small replacement of the JBCL model and view interfaces, written for this project: only the members the project calls. */
package com.borland.jbcl.model;

import java.awt.Component;
import java.awt.Rectangle;

/** Editor of one item (a cell) of a control. */
public interface ItemEditor {
  Object getValue();

  Component getComponent();

  void startEdit(Object data, Rectangle bounds, ItemEditSite site);

  void changeBounds(Rectangle bounds);

  boolean canPost();

  void endEdit(boolean posted);
}
