/* Small replacement of the JClass BWT spin box, written for this project: only the members the project calls. */
package jclass.bwt;

import java.util.EventObject;

/** The value of a JCSpinBox is about to change or has changed. */
public class JCSpinBoxEvent extends EventObject {
  JCSpinBoxEvent(Object source) { super(source); }
}
