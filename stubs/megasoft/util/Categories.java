/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.sql.dataset.Database;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/** Reads rows of the framework table categorie (code, libelle, nomtable, cle), cached. */
final class Categories {
  private static final Map<String, String[]> CACHE = new HashMap<String, String[]>();

  private Categories() {}

  /** {libelle, nomtable, cle} of the category, or null when it is not in the table. */
  static synchronized String[] get(Database db, int cat) { return find(db, "code", Integer.toString(cat)); }

  /** {libelle, nomtable, cle, code} of the first category on that table, or null. */
  static synchronized String[] byTable(Database db, String table) { return find(db, "nomtable", table); }

  private static String[] find(Database db, String col, String value) {
    String k = col + "=" + value.toLowerCase();
    if (CACHE.containsKey(k)) return CACHE.get(k);
    String[] r = null;
    try (PreparedStatement ps = db.createPreparedStatement("select libelle, nomtable, cle, code from categorie where " + col + "=? order by code")) {
      ps.setString(1, value);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) r = new String[] {rs.getString(1), rs.getString(2), rs.getString(3) == null ? "code" : rs.getString(3), rs.getString(4)};
      }
    } catch (Exception e) {
      dbu.print("categorie " + value + " : " + e);
      return null;
    }
    CACHE.put(k, r);
    return r;
  }

  /** The table of the category, or null. */
  static String table(Database db, int cat) {
    String[] r = get(db, cat);
    return r == null ? null : r[1];
  }

  /** The key column of the category (default code). */
  static String key(Database db, int cat) {
    String[] r = get(db, cat);
    return r == null || r[2] == null ? "code" : r[2];
  }

  /** The category of the table, or 0. */
  static int code(Database db, String table) {
    String[] r = table == null ? null : byTable(db, table);
    return r == null ? 0 : Integer.parseInt(r[3]);
  }
}
