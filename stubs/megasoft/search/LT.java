/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/** Builds search terms on a table. */
public class LT {
  private LT() {}

  /** field[i] op[i] value[i] for every i, joined by "and". */
  public static LogicalTerm getLogicalTerm(String[] fields, String[] ops, String[] values, String table) {
    LogicalTerm lt = new LogicalTerm(table);
    for (int i = 0; i < fields.length; i++) lt.add(fields[i], ops == null || i >= ops.length ? "=" : ops[i], values[i], table);
    return lt;
  }

  /** field[i] = value[i] for every i. */
  public static LogicalTerm getLogicalTerm(String[] fields, String[] values, String table) {
    return getLogicalTerm(fields, null, values, table);
  }

  public static LogicalTerm getLogicalTerm(String field, String op, String value, String table) {
    return getLogicalTerm(new String[] {field}, new String[] {op}, new String[] {value}, table);
  }

  /** A condition written in SQL ("" for a search without condition). */
  public static LogicalTerm getLogicalTerm(String sql, String table) {
    LogicalTerm lt = new LogicalTerm(table);
    lt.addSql(sql);
    return lt;
  }
}
