/* Small replacement of the JClass BWT spin box, written for this project: only the members the project calls. */
package jclass.bwt;

/** Spin listener of a JCSpinBox that ignores both events unless overridden. */
public class JCSpinBoxAdapter {
  public void spinBoxChangeBegin(JCSpinBoxEvent e) { }

  public void spinBoxChangeEnd(JCSpinBoxEvent e) { }
}
