/* Small replacement of the JBCL model and view interfaces, written for this project: only the members the project calls. */
package com.borland.jbcl.model;

/** The place an ItemEditor edits in. */
public interface ItemEditSite {
  /** The editor's user is done (a value chosen, Enter; post false: Escape): the site posts the editor's value, or drops it. */
  void finishEdit(boolean post);
}
