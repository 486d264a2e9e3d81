/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.sql.dataset.Database;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lookup column and the caption shown for it. zoom_code_<category>_<name> holds the key of a row of
 * that category; its caption column is "<find zoom columns of the category> <NAME>" (e.g. "LIBELLE PROJET").
 * code_libelle_<table>_<name> and code_code_libelle_<table>_<name> hold a code of the table (code,
 * libelle); the caption column is "libelle <name>" (e.g. "libelle etat").
 */
final class Lookup {
  private static final Pattern ZOOM = Pattern.compile("(?i)zoom_code_(\\d+)_(.+)");
  private static final Pattern LIBELLE = Pattern.compile("(?i)(?:code_)?code_(libelle)_([^_]+)_(.+)");

  final String column, captionColumn, table, key, expr;
  final int category;

  private Lookup(String column, String captionColumn, String table, String key, String expr, int category) {
    this.column = column;
    this.captionColumn = captionColumn;
    this.table = table;
    this.key = key;
    this.expr = expr;
    this.category = category;
  }

  /** The caption column of a lookup column, or null when col is not one. */
  static String captionColumn(String col, LocalFindModule m) {
    if (col == null) return null;
    Matcher z = ZOOM.matcher(col.trim());
    if (z.matches()) return zoomCaption(category(Integer.parseInt(z.group(1)), m), z.group(2));
    Matcher l = LIBELLE.matcher(col.trim());
    return l.matches() ? l.group(1) + " " + l.group(3) : null;
  }

  /** Caption column of a column holding a key of category c: find zoom columns then the name. */
  static String zoomCaption(Categorie c, String name) {
    List<String> cols = c == null ? null : c.zoomColumns(false);
    StringBuilder b = new StringBuilder();
    if (cols == null || cols.isEmpty()) b.append("LIBELLE");
    else for (String s : cols) b.append(b.length() > 0 ? " " : "").append(s.toUpperCase());
    return b.append(' ').append(name.toUpperCase()).toString();
  }

  /** The lookup of that column, or null when it is none or its table is not in the database. */
  static Lookup of(String col, LocalFindModule m) {
    if (col == null) return null;
    Matcher z = ZOOM.matcher(col.trim());
    if (z.matches()) {
      int cat = Integer.parseInt(z.group(1));
      return toCategory(col, category(cat, m), z.group(2));
    }
    Matcher l = LIBELLE.matcher(col.trim());
    if (!l.matches() || Table.columns(m.getDatabase(), l.group(2)) == null) return null;
    Table t = Table.getTable(l.group(2));
    Field key = t.getField("code"), lib = t.getField("libelle");
    if (key == null || lib == null) return null;
    return new Lookup(col, l.group(1) + " " + l.group(3), t.name, key.name, lib.name, 0);
  }

  /** The lookup of a column holding a key of category c, or null when c has no table. */
  static Lookup toCategory(String col, Categorie c, String name) {
    if (c == null || c.getTable().name == null || c.getTable().getFields().isEmpty()) return null;
    List<String> cols = c.zoomColumns(true);
    String expr = cols.size() == 1 ? cols.get(0) : "concat_ws(' '," + String.join(",", cols) + ")";
    return new Lookup(col, zoomCaption(c, name), c.getTable().name, c.key(), expr, c.getCode());
  }

  private static Categorie category(int code, LocalFindModule m) {
    try {
      return Categorie.get(code, m);
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The code to store for value: value itself when it is a code of the table, else the code whose caption it is. */
  String codeOf(Database db, String value) throws Exception {
    List<String> codes = find(db, key, value);
    if (codes.isEmpty()) codes = find(db, expr, value);
    if (codes.isEmpty()) throw new Exception("Valeur inconnue pour " + Field.getCaption(column) + " : " + value);
    if (codes.size() > 1) throw new Exception("Plusieurs lignes de " + table + " ont le libelle " + value);
    return codes.get(0);
  }

  private List<String> find(Database db, String what, String value) throws Exception {
    List<String> out = new ArrayList<>();
    try (PreparedStatement ps = db.createPreparedStatement("select " + key + " from " + table + " where " + what + "=?")) {
      ps.setString(1, value);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) out.add(rs.getString(1));
      }
    }
    return out;
  }
}
