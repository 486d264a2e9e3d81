/* Small replacement of the JBuilder InternetBeans servlet page beans, written for this project: a plain stand-in with only the members the project calls. */
package com.borland.internetbeans;

import java.util.EventListener;

/** Told when the form of a control is submitted. */
public interface SubmitListener extends EventListener {
  void submitPerformed(SubmitEvent e);
}
