/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees;

import megasoft.search.LocalFindModule;
import megasoft.util.TreeDescriptor;

/**
 * A tree of the rows of one table linked to their parent by a parent field, each row keeping its
 * level and its path (the keys from the root, separated by ','). Defaults: in memory mode (rows
 * of an in-memory set) parent field "parent" and level field "level", else "code_parent" and
 * "niveau"; path field "path".
 */
public class MpAtTreeDescriptor extends TreeDescriptor {
  static final String PATH = "path";
  LocalFindModule lfm;
  boolean memoryMode;
  private String parentField;

  public MpAtTreeDescriptor() {}

  public MpAtTreeDescriptor(LocalFindModule lfm) { this.lfm = lfm; }

  public void setMemoryMode(boolean b) { memoryMode = b; }

  /** The caption column of every level. */
  public void setLibelleField(String f) { setCaptionColumnName(0, f); }

  public void setParentField(String f) { parentField = f; }

  public String getDetailQueryField(int level) { return parentField != null ? parentField : memoryMode ? "parent" : "code_parent"; }

  public String getLevelField() {
    String f = super.getLevelField();
    return f != null ? f : memoryMode ? "level" : "niveau";
  }
}
