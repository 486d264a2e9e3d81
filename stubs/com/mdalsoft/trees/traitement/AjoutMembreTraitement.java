/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees.traitement;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.trees.TreeAware;
import com.mdalsoft.trees.ui.DefaultTree;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import megasoft.util.TraitementAdapter;
import megasoft.util.TreeObject;

/**
 * Tree process: puts the current record of the tree's set into the list of the selected node, as
 * a row of the member set (category given to setParams): memberCol = record code, listCol = node key.
 * Its properties describe that join (join, codejoinenreg, codejointree) for the search process.
 */
public class AjoutMembreTraitement extends TraitementAdapter implements TreeAware {
  private DefaultTree tree;
  private TreeObject node;
  private Hashtable properties;
  private String memberCol = "code_membre", listCol = "code_liste", cat;

  public AjoutMembreTraitement() { setLibelle("Ajouter a la liste"); }

  /** The category of the member rows. */
  public String getCodeCategorie() { return cat; }

  public void setParams(String memberCol, String listCol, String cat, DataSet members) {
    this.memberCol = memberCol;
    this.listCol = listCol;
    this.cat = cat;
    setDataSet(members);
  }

  public void doAction(ActionEvent e) {
    try {
      if (tree == null || node == null) throw new IllegalStateException("aucun noeud choisi dans l'arbre");
      DataSet records = tree.getDataSet();
      if (records == null || !records.isOpen() || records.getRowCount() == 0) throw new IllegalStateException("aucun enregistrement courant");
      DataSet members = members();
      if (!members.isOpen()) members.open();
      members.insertRow(false);
      members.setString(memberCol, records.getString("code"));
      members.setString(listCol, node.getKeyValue());
      members.post();
      members.saveChanges();
      notifyUserCorrectProcessEnd();
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }

  private DataSet members() {
    if (getDataSet() == null) {
      if (cat == null) throw new IllegalStateException("categorie des membres non donnee");
      setDataSet(tree.getLfm().getDataSet(cat));
    }
    return getDataSet();
  }

  public Hashtable getProperties() {
    if (properties != null) return properties;
    if (tree == null || (getDataSet() == null && cat == null)) return null;
    Hashtable h = new Hashtable();
    h.put("join", members().getTableName());
    h.put("codejoinenreg", memberCol);
    h.put("codejointree", listCol);
    return h;
  }

  public void setProperties(Hashtable p) { properties = p; }
  public void setTree(DefaultTree t) { tree = t; }
  public DefaultTree getTree() { return tree; }
  public void setTreeObject(TreeObject to) { node = to; }
  public TreeObject getTreeObject() { return node; }
}
