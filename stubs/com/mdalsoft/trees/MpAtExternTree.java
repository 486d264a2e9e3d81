/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees;

import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import java.util.Hashtable;

/** Queries over records linked to tree nodes through a join table. */
public class MpAtExternTree {
  /**
   * Sets on ds the query of the records of node nodeCode (and, withChildren, of the nodes below
   * it, whose path starts with path + ","). props: enreg, enregcode (records table and key), join,
   * codejoinenreg, codejointree (join table and its two links), tree, treecode, treepath (tree
   * table, key, path column, default "path"), database. The caller runs the query.
   */
  public static void setQuerySelectEnregChildrenNode2(String nodeCode, String path, QueryDataSet ds, boolean withChildren, Hashtable props) {
    String enreg = need(props, "enreg"), enregCode = need(props, "enregcode"), join = need(props, "join");
    String joinEnreg = need(props, "codejoinenreg"), joinTree = need(props, "codejointree");
    String nodes = "'" + q(nodeCode) + "'";
    if (withChildren && path != null && path.trim().length() > 0) {
      String treePath = props.get("treepath") == null ? MpAtTreeDescriptor.PATH : props.get("treepath").toString();
      nodes = "select t." + need(props, "treecode") + " from " + need(props, "tree") + " t where t." + need(props, "treecode") + "=" + nodes
          + " or t." + treePath + " like '" + q(path.trim()) + ",%'";
    }
    String sql = "select e.* from " + enreg + " e where e." + enregCode + " in (select j." + joinEnreg + " from " + join + " j where j."
        + joinTree + " in (" + nodes + "))";
    Database db = (Database) props.get("database");
    if (db == null) db = ds.getDatabase();
    ds.setQuery(new QueryDescriptor(db, sql, null, true, Load.ALL));
  }

  private static String need(Hashtable props, String key) {
    Object v = props.get(key);
    if (v == null || v.toString().trim().length() == 0) throw new IllegalArgumentException("propriete d'arbre manquante : " + key);
    return v.toString().trim();
  }

  private static String q(String s) { return s == null ? "" : s.replace("'", "''"); }
}
