/* Small replacement of the JBCL model and view interfaces, written for this project: only the members the project calls. */
package com.borland.jbcl.model;

/** The place an ItemEditor edits in. */
public interface ItemEditSite {
}
