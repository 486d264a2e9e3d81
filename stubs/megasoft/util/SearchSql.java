/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.lang.reflect.Method;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;

/** The SQL of a search term, alone or in the query of a category's Table. */
final class SearchSql {
  private SearchSql() {}

  /** The term's condition (toString), or one every row meets. */
  static String where(LogicalTerm lt) {
    String w = lt.toString();
    return w == null || w.trim().length() == 0 ? "1=1" : w;
  }

  /**
   * The search query: the Table's own query around the condition (its SQL parts when withParts),
   * else select * from the term's table. Table builds that query in its package-level
   * query(String, boolean), reached here by reflection.
   */
  static String select(LogicalTerm lt, Table t, boolean withParts) {
    if (t != null) {
      try {
        Method m = Table.class.getDeclaredMethod("query", String.class, boolean.class);
        m.setAccessible(true);
        return (String) m.invoke(t, lt.toString(), withParts);
      } catch (ReflectiveOperationException e) {
        dbu.print("Table.query indisponible : " + e);
      }
    }
    String table = t != null ? t.getName() : lt.getTableName();
    if (table == null) throw new IllegalArgumentException("recherche sans table : " + lt);
    return "select * from " + table + " where " + where(lt);
  }
}
