/* Small replacement of the JClass BWT spin box, written for this project: only the members the project calls. */
package jclass.bwt;

/** Text listener of a JCSpinBox that ignores both events unless overridden. */
public class JCTextAdapter {
  public void textValueChangeBegin(JCTextEvent e) { }

  public void textValueChangeEnd(JCTextEvent e) { }
}
