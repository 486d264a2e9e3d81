/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees.ui;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.trees.MpAtTreeObject;
import com.mdalsoft.trees.TreeAware;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import megasoft.search.LocalFindModule;
import megasoft.util.Traitement;
import megasoft.util.TreeDescriptor;

/**
 * Window showing the tree of a descriptor's table (key, caption, parent field) over the records of
 * a category set. A right click on a node offers the descriptor's processes; a TreeAware process
 * gets this tree and the node (MpAtTreeObject), and, when it has no properties of its own, the
 * tables of the tree (tree, treecode, treepath, enreg, enregcode, database) with the join given by
 * the other processes.
 */
public class DefaultTree extends JFrame {
  private final LocalFindModule lfm;
  private final TreeDescriptor td;
  private final DataSet dataSet;
  private final JTree tree = new JTree();

  public DefaultTree(LocalFindModule lfm, TreeDescriptor td, DataSet records) {
    super(td.getName() == null ? "Arbre" : td.getName());
    this.lfm = lfm;
    this.td = td;
    this.dataSet = records;
    tree.setModel(new DefaultTreeModel(load()));
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) { popup(e); }
      public void mouseReleased(MouseEvent e) { popup(e); }
    });
    getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
    setSize(350, 500);
  }

  public DataSet getDataSet() { return dataSet; }

  public LocalFindModule getLfm() { return lfm; }

  /** Reads the whole table and links each row under its parent (rows without a known parent at the top). */
  private DefaultMutableTreeNode load() {
    String table = td.getLevelQueryTableName(0), key = td.getKeyField(0), caption = td.getCaptionColumnName(0), parent = td.getDetailQueryField(1);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(getTitle());
    Map<String, String[]> rows = new LinkedHashMap<String, String[]>();
    try (Statement st = lfm.getDatabase().createStatement();
         ResultSet rs = st.executeQuery("select * from " + table + " order by " + caption)) {
      ResultSetMetaData md = rs.getMetaData();
      boolean hasPath = false;
      for (int i = 1; i <= md.getColumnCount(); i++) hasPath |= md.getColumnLabel(i).equalsIgnoreCase("path");
      while (rs.next())
        rows.put(rs.getString(key).trim(), new String[] {rs.getString(caption), trim(rs.getString(parent)), hasPath ? trim(rs.getString("path")) : null});
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("arbre " + table + " : " + e.getMessage(), e);
    }
    Map<String, DefaultMutableTreeNode> nodes = new LinkedHashMap<String, DefaultMutableTreeNode>();
    for (Map.Entry<String, String[]> r : rows.entrySet()) {
      String path = r.getValue()[2] != null && r.getValue()[2].length() > 0 ? r.getValue()[2] : pathOf(r.getKey(), rows);
      nodes.put(r.getKey(), new DefaultMutableTreeNode(new MpAtTreeObject(r.getKey(), r.getValue()[0], path)));
    }
    for (Map.Entry<String, DefaultMutableTreeNode> n : nodes.entrySet()) {
      DefaultMutableTreeNode up = nodes.get(rows.get(n.getKey())[1]);
      (up == null || up == n.getValue() || up.isNodeAncestor(n.getValue()) ? root : up).add(n.getValue());
    }
    return root;
  }

  /** Keys from the top down to key, separated by ','. */
  private static String pathOf(String key, Map<String, String[]> rows) {
    List<String> keys = new ArrayList<String>();
    for (String k = key; k != null && rows.containsKey(k) && !keys.contains(k); k = rows.get(k)[1]) keys.add(0, k);
    return String.join(",", keys);
  }

  private void popup(MouseEvent e) {
    if (!e.isPopupTrigger()) return;
    TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
    if (tp == null || !(((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject() instanceof MpAtTreeObject)) return;
    tree.setSelectionPath(tp);
    final MpAtTreeObject node = (MpAtTreeObject) ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
    JPopupMenu menu = new JPopupMenu();
    for (final Traitement t : td.getProcesses()) {
      JMenuItem item = new JMenuItem(t.getLibelle() == null ? t.getClass().getSimpleName() : t.getLibelle());
      item.addActionListener(ev -> run(t, node));
      menu.add(item);
    }
    JMenuItem reload = new JMenuItem("Actualiser");
    reload.addActionListener(ev -> tree.setModel(new DefaultTreeModel(load())));
    menu.add(reload);
    menu.show(tree, e.getX(), e.getY());
  }

  private void run(Traitement t, MpAtTreeObject node) {
    if (t instanceof TreeAware) {
      TreeAware ta = (TreeAware) t;
      ta.setTree(this);
      ta.setTreeObject(node);
      if (ta.getProperties() == null) {
        Hashtable h = properties();
        if (h.containsKey("join")) ta.setProperties(h);
      }
    }
    t.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, t.getLibelle()));
  }

  private Hashtable properties() {
    Hashtable h = new Hashtable();
    h.put("tree", td.getLevelQueryTableName(0));
    h.put("treecode", td.getKeyField(0));
    h.put("treepath", "path");
    if (dataSet != null && dataSet.getTableName() != null) h.put("enreg", dataSet.getTableName());
    h.put("enregcode", "code");
    h.put("database", lfm.getDatabase());
    for (Traitement t : td.getProcesses()) {
      if (!(t instanceof TreeAware)) continue;
      ((TreeAware) t).setTree(this);
      Hashtable p = ((TreeAware) t).getProperties();
      if (p != null) h.putAll(p);
    }
    return h;
  }

  private static String trim(String s) { return s == null ? null : s.trim(); }
}
