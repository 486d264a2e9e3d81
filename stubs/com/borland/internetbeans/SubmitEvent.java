/* Small replacement of the JBuilder InternetBeans servlet page beans, written for this project: a plain stand-in with only the members the project calls. */
package com.borland.internetbeans;

import java.util.EventObject;

/** A form was submitted through a control. */
public class SubmitEvent extends EventObject {
  SubmitEvent(Object source) {
    super(source);
  }
}
