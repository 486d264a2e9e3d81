/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/** A condition "field op value": the value is written as an SQL string (a dd/MM/yyyy date as yyyy/MM/dd). */
public class ComparatorTerm {
  String field, value, op;

  public ComparatorTerm(String field, String value, String op) {
    this.field = field;
    this.value = value;
    this.op = op;
  }

  /** The SQL condition. */
  String sql() {
    String o = op == null || op.trim().isEmpty() ? "=" : op.trim();
    if (value == null) return field + (o.equals("=") ? " is null" : o.equals("<>") || o.equals("!=") ? " is not null" : " " + o + " null");
    return field + " " + o + " " + quote(dbDate(value));
  }

  public String toString() { return sql(); }

  /** A dd/MM/yyyy date in database form yyyy/MM/dd; other values unchanged. */
  static String dbDate(String v) {
    String t = v.trim();
    if (t.matches("\\d{2}/\\d{2}/\\d{4}.*")) return t.substring(6, 10) + "/" + t.substring(3, 5) + "/" + t.substring(0, 2) + t.substring(10);
    return v;
  }

  /** An SQL string literal. */
  static String quote(String v) {
    return "'" + v.replace("\\", "\\\\").replace("'", "''") + "'";
  }
}
