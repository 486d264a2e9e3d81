/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees.traitement;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.trees.MpAtExternTree;
import com.mdalsoft.trees.MpAtTreeObject;
import com.mdalsoft.trees.TreeAware;
import com.mdalsoft.trees.ui.DefaultTree;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import megasoft.util.TraitementAdapter;
import megasoft.util.TreeObject;

/** Tree process: shows in the tree's set the records listed under the selected node and the nodes below it. */
public class RechercheMembreTraitement extends TraitementAdapter implements TreeAware {
  private DefaultTree tree;
  private TreeObject node;
  private Hashtable properties;

  public RechercheMembreTraitement() { setLibelle("Membres de la liste"); }

  public void doAction(ActionEvent e) {
    try {
      if (tree == null || node == null) throw new IllegalStateException("aucun noeud choisi dans l'arbre");
      if (properties == null) throw new IllegalStateException("tables de la liste non decrites");
      QueryDataSet ds = (QueryDataSet) tree.getDataSet();
      String path = node instanceof MpAtTreeObject ? ((MpAtTreeObject) node).getPath() : null;
      ds.close();
      MpAtExternTree.setQuerySelectEnregChildrenNode2(node.getKeyValue(), path, ds, true, properties);
      ds.executeQuery();
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }

  public Hashtable getProperties() { return properties; }
  public void setProperties(Hashtable p) { properties = p; }
  public void setTree(DefaultTree t) { tree = t; }
  public DefaultTree getTree() { return tree; }
  public void setTreeObject(TreeObject to) { node = to; }
  public TreeObject getTreeObject() { return node; }
}
