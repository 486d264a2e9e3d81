/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/** A condition "field is null" or "field is not null". */
public class IsNullTerm {
  final String field;
  final boolean isNull;

  public IsNullTerm(String field, boolean isNull) {
    this.field = field;
    this.isNull = isNull;
  }

  String sql() {
    return field + (isNull ? " is null" : " is not null");
  }

  public String toString() { return sql(); }
}
