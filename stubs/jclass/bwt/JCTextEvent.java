/* Small replacement of the JClass BWT spin box, written for this project: only the members the project calls. */
package jclass.bwt;

import java.util.EventObject;

/** The text of a JCSpinBox is about to change or has changed. */
public class JCTextEvent extends EventObject {
  JCTextEvent(Object source) { super(source); }
}
