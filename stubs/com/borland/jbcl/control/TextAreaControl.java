/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.TextArea;

/** A multi-line text area that wraps its lines (setText, getText, setEditable come from java.awt.TextArea). */
public class TextAreaControl extends TextArea {
  public TextAreaControl() {
    super("", 0, 0, SCROLLBARS_VERTICAL_ONLY);
  }
}
