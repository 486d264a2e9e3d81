/* Small replacement of the JBuilder InternetBeans servlet page beans, written for this project: a plain stand-in with only the members the project calls. */
package com.borland.internetbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * A control of a servlet page: its HTML (toString) is a submit button, and submit()
 * tells the submit listeners.
 */
public class IxControl {
  private static int count;
  private final String name;
  private final List<SubmitListener> listeners = new ArrayList<>();

  public IxControl() {
    synchronized (IxControl.class) {
      name = "ixControl" + (++count);
    }
  }

  public void addSubmitListener(SubmitListener l) { listeners.add(l); }

  /** Tells the listeners that the page was submitted through this control. */
  void submit() {
    SubmitEvent e = new SubmitEvent(this);
    for (SubmitListener l : new ArrayList<>(listeners)) l.submitPerformed(e);
  }

  public String toString() {
    return "<input type=\"submit\" name=\"" + name + "\" value=\"OK\">";
  }
}
