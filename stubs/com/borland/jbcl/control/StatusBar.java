/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import java.awt.Label;

/** A one-line status text (setText comes from java.awt.Label). */
public class StatusBar extends Label {
}
