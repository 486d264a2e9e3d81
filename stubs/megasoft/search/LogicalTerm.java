/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A search: conditions joined by "and", on a table and for a category. toString() is the SQL condition
 * ("" when there is none).
 */
public class LogicalTerm {
  private final List<Object> terms = new ArrayList<>();
  private String table;
  private int codeCategorie;

  public LogicalTerm() {}

  LogicalTerm(String table) { this.table = table; }

  public static LogicalTerm getLogicalTerm(String field, String op, String value, String table) {
    return LT.getLogicalTerm(field, op, value, table);
  }

  public void add(ComparatorTerm t) { terms.add(t); }

  public void add(IsNullTerm t) { terms.add(t); }

  public void add(SetTerm t) { terms.add(t); }

  public void add(String field, String op, String value, String table) {
    if (this.table == null) this.table = table;
    terms.add(new ComparatorTerm(field, value, op));
  }

  /** A condition written in SQL. */
  void addSql(String sql) {
    if (sql != null && !sql.trim().isEmpty()) terms.add(sql.trim());
  }

  /** Replaces the value of the index-th condition. */
  public void set(int index, String value) {
    Object t = terms.get(index);
    if (!(t instanceof ComparatorTerm)) throw new IllegalArgumentException("La condition " + index + " n'a pas de valeur : " + t);
    ((ComparatorTerm) t).value = value;
  }

  public void setCodeCategorie(int code) { codeCategorie = code; }

  int getCodeCategorie() { return codeCategorie; }

  /** The table searched (given when the term was built), or null. */
  public String getTableName() { return table; }

  boolean isEmpty() { return terms.isEmpty(); }

  public String toString() {
    StringBuilder b = new StringBuilder();
    for (Object t : terms) {
      if (b.length() > 0) b.append(" and ");
      String s = t instanceof String ? (String) t : t instanceof ComparatorTerm ? ((ComparatorTerm) t).sql()
          : t instanceof SetTerm ? ((SetTerm) t).sql() : ((IsNullTerm) t).sql();
      b.append(terms.size() > 1 ? "(" + s + ")" : s);
    }
    return b.toString();
  }
}
