/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.util.List;

/** A condition "field in (v1, v2, ...)" (op " in " or " not in "); an empty list matches no row for in, all rows for not in. */
public class SetTerm {
  final String field, op;
  final List values;

  public SetTerm(String field, List values, String op) {
    this.field = field;
    this.values = values;
    this.op = op;
  }

  String sql() {
    boolean not = op != null && op.trim().toLowerCase().startsWith("not");
    if (values == null || values.isEmpty()) return not ? "1=1" : "1=0";
    StringBuilder b = new StringBuilder(field).append(not ? " not in (" : " in (");
    for (int i = 0; i < values.size(); i++) {
      if (i > 0) b.append(',');
      Object v = values.get(i);
      b.append(v == null ? "null" : ComparatorTerm.quote(v.toString()));
    }
    return b.append(')').toString();
  }

  public String toString() { return sql(); }
}
