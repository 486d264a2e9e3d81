/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.DataSet;
import megasoft.util.Dictionnary;

/** A column of a category's table, as the JDBC metadata describes it. */
public class Field {
  final Table table;
  final String name;
  final int sqlType, size;

  Field(Table table, String name, int sqlType, int size) {
    this.table = table;
    this.name = name;
    this.sqlType = sqlType;
    this.size = size;
  }

  /**
   * The caption of a column: its text in the dictionary, else its name without the lookup prefixes
   * (zoom_code_12_, code_libelle_t_, memo_, bool_), underscores as spaces, first letter in capitals.
   */
  public static String getCaption(String col) {
    if (col == null) return null;
    String s = col.trim().replaceFirst("(?i)^zoom_code_\\d+_", "").replaceFirst("(?i)^(code_)?code_libelle_[^_]+_", "")
        .replaceFirst("(?i)^(memo|bool)_", "").replace('_', ' ').trim();
    if (s.isEmpty()) s = col;
    s = Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
    return Dictionnary.getDefaultResourceValue(col, s);
  }

  /** The label of the field: its column name. */
  public String getLibelle() { return name; }

  /**
   * Sets the field on the current row of ds. A lookup field takes a code of its lookup table: a caption
   * given instead is replaced by the code of the row that carries it; an unknown value is refused.
   */
  public void set(DataSet ds, String value) throws Exception {
    String v = value == null ? null : value.trim();
    if (v != null && !v.isEmpty()) {
      LocalFindModule m = Categorie.module();
      Lookup l = Lookup.of(name, m);
      if (l != null) v = l.codeOf(m.getDatabase(), v);
    }
    ds.setString(name, v);
  }

  public String toString() { return name; }
}
