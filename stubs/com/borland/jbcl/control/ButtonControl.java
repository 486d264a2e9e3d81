/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.Button;

/** A push button (setLabel, addActionListener come from java.awt.Button). */
public class ButtonControl extends Button {
}
