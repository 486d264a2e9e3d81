/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees;

import megasoft.util.TreeObject;

/** A node of an MpAtTreeDescriptor tree: key, caption and path of its row. */
public class MpAtTreeObject extends TreeObject {
  private final String path;

  public MpAtTreeObject(String key, String caption, String path) {
    super(key, caption);
    this.path = path;
  }

  public String getPath() { return path; }
}
