/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/**
 * A text search in one or several columns (comma separated): every word of the text must appear in one
 * of them. Searched with LIKE in the database: the remote full-text index is not available here.
 */
public class FullTextSearchTerm extends ComparatorTerm {
  private final String[] fields;

  private FullTextSearchTerm(String fields, String text) {
    super(fields, text, " like ");
    this.fields = fields.split("\\s*,\\s*");
  }

  public static ComparatorTerm getComparatorTerm(String field, String text, String table, int cat, LocalFindModule lfm) {
    return new FullTextSearchTerm(field, text == null ? "" : text);
  }

  String sql() {
    StringBuilder b = new StringBuilder();
    for (String w : value.trim().split("\\s+")) {
      if (w.isEmpty()) continue;
      if (b.length() > 0) b.append(" and ");
      b.append('(');
      for (int i = 0; i < fields.length; i++) b.append(i > 0 ? " or " : "").append(fields[i]).append(" like ").append(quote("%" + w + "%"));
      b.append(')');
    }
    return b.length() == 0 ? "1=1" : "(" + b + ")";
  }
}
