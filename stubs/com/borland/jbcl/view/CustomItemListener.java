/* Small replacement of the JBCL model and view interfaces, written for this project: only the members the project calls. */
package com.borland.jbcl.view;

import com.borland.dx.dataset.CustomPaintSite;

/** Called before an item of a control is painted: it may change the colours through the site. */
public interface CustomItemListener extends java.util.EventListener {
  void customizeItem(Object address, Object data, int state, CustomPaintSite site);
}
