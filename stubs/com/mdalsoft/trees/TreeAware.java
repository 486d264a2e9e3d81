/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees;

import com.mdalsoft.trees.ui.DefaultTree;
import java.util.Hashtable;
import megasoft.util.TreeObject;

/**
 * A process run from a tree on its selected node. Its properties describe the tables it works on;
 * a process that keeps none has none (null), and properties given to it are not kept.
 */
public interface TreeAware {
  void setTree(DefaultTree tree);
  DefaultTree getTree();
  void setTreeObject(TreeObject to);
  TreeObject getTreeObject();

  default Hashtable getProperties() { return null; }

  default void setProperties(Hashtable properties) {}
}
