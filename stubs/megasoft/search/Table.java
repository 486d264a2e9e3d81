/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.sql.dataset.Database;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The search query of a category: its table, the fields read from the JDBC metadata, and the SQL parts
 * a search puts around its condition (select part, selected fields, joins, final GROUP BY / ORDER BY).
 */
public class Table {
  /** Columns of each table (lower-case name), read once from the metadata. */
  private static final Map<String, Map<String, Field>> COLUMNS = new HashMap<>();
  /** Tables looked for and not found (looked for again after loadAllColumns or update). */
  private static final Set<String> MISSING = new HashSet<>();
  private static final Map<String, Table> STANDALONE = new HashMap<>();

  final Categorie categorie;
  final String name;
  private String emptyCriteria, defaultSelectedField, selectedFields, selectPart, joinString, joinCondition, finalClause;
  private Map<String, Field> fields;
  /** The select fields and final clause the table had before a screen first grouped it. */
  private String[] own;

  Table(Categorie categorie, String name) {
    this.categorie = categorie;
    this.name = name;
  }

  /** The Table of the category on that table, else one of its own. */
  public static Table getTable(String name) {
    if (name == null) throw new IllegalArgumentException("Nom de table absent");
    Categorie c = Categorie.cachedByTable(name);
    if (c != null) return c.getTable();
    synchronized (STANDALONE) {
      return STANDALONE.computeIfAbsent(name.toLowerCase(), k -> new Table(null, name));
    }
  }

  public String getLibelle() {
    return categorie != null && categorie.getLibelle() != null ? categorie.getLibelle() : name;
  }

  /** Name of the table in the database. */
  public String getName() { return name; }

  /** The field of that column (any case), or null. */
  public Field getField(String col) { return getField(col, false); }

  /** The field of that column, the case of the name counting when caseSensitive; null when there is none. */
  public Field getField(String col, boolean caseSensitive) {
    if (col == null) return null;
    Field f = fields().get(col.toLowerCase());
    return f == null || caseSensitive && !f.name.equals(col) ? null : f;
  }

  Collection<Field> getFields() { return fields().values(); }

  private synchronized Map<String, Field> fields() {
    if (fields == null) {
      Map<String, Field> m = name == null ? null : columns(Categorie.module().getDatabase(), name);
      fields = new LinkedHashMap<>();
      if (m != null) for (Field f : m.values()) fields.put(f.name.toLowerCase(), new Field(this, f.name, f.sqlType, f.size));
    }
    return fields;
  }

  public void setEmptyCriteria(String s) { emptyCriteria = s; }
  public void setDefaultSelectedField(String s) { defaultSelectedField = s; }
  public void setSelectedFieldsString(String s) { selectedFields = s; }
  public void setSelectPart(String s) { selectPart = s; }
  public void setJoinString(String s) { joinString = s; }
  public void setJoinCondition(String s) { joinCondition = s; }
  public void setFinalClause(String s) { finalClause = s; }

  /** Groups the searches by the columns g (a screen's choice), or, g blank, by the table's own parts again. */
  public synchronized void group(String g) {
    if (own == null) own = new String[] {selectedFields, finalClause};
    selectedFields = blank(g) ? own[0] : g;
    finalClause = blank(g) ? own[1] : " group by " + g;
  }

  /** The query of an empty result (the condition of setEmptyCriteria, else one no row meets). */
  public String getEmptyQuery() {
    return query(blank(emptyCriteria) ? "1=0" : emptyCriteria, true);
  }

  /** The query of a search with that condition (blank: every row), with or without the SQL parts. */
  String query(String condition, boolean withParts) { return query(condition, withParts, null); }

  /**
   * The same, grouped by the columns group (selected before the default fields) when the SQL parts set
   * neither a select part, nor selected fields, nor a final clause of their own.
   */
  String query(String condition, boolean withParts, String group) {
    boolean byGroup = withParts && !blank(group) && blank(selectPart) && blank(selectedFields) && blank(finalClause);
    StringBuilder q = new StringBuilder();
    if (withParts && !blank(selectPart)) q.append(selectPart.trim());
    else {
      String f = withParts ? join(", ", byGroup ? group : selectedFields, defaultSelectedField) : "";
      String from = withParts && !blank(joinString) ? joinString.trim() : name;
      if (from == null) throw new IllegalStateException("La categorie " + (categorie == null ? "" : categorie.getCode()) + " n'a pas de table");
      q.append("select ").append(f.isEmpty() ? "*" : f).append(" from ").append(from);
    }
    String w = join(" and ", withParts && !blank(joinCondition) ? "(" + joinCondition.trim() + ")" : null,
        blank(condition) ? null : "(" + condition.trim() + ")");
    if (!w.isEmpty()) q.append(" where ").append(w);
    if (byGroup) q.append(" group by ").append(group.trim());
    else if (withParts && !blank(finalClause)) q.append(' ').append(finalClause.trim());
    return q.toString();
  }

  /** Forgets the fields read, so that they are read again. */
  synchronized void update() {
    fields = null;
    if (name != null) synchronized (COLUMNS) {
      COLUMNS.remove(name.toLowerCase());
      MISSING.remove(name.toLowerCase());
    }
  }

  private static String join(String sep, String... parts) {
    StringBuilder b = new StringBuilder();
    for (String p : parts) if (!blank(p)) b.append(b.length() > 0 ? sep : "").append(p.trim());
    return b.toString();
  }

  static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

  /** Columns of the table (by lower-case name), or null when the database has no such table. */
  static Map<String, Field> columns(Database db, String table) {
    String k = table.trim().toLowerCase();
    synchronized (COLUMNS) {
      Map<String, Field> m = COLUMNS.get(k);
      if (m != null || MISSING.contains(k)) return m;
    }
    try {
      Connection c = db.getJdbcConnection();
      DatabaseMetaData md = c.getMetaData();
      for (String t : new String[] {table.trim(), k, table.trim().toUpperCase()}) {
        Map<String, Map<String, Field>> read = read(md, c.getCatalog(), t);
        Map<String, Field> m = read.get(k);
        if (m != null) {
          synchronized (COLUMNS) { COLUMNS.put(k, m); }
          return m;
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Lecture des colonnes de " + table + " : " + e.getMessage(), e);
    }
    synchronized (COLUMNS) { MISSING.add(k); }
    return null;
  }

  /** Reads the columns of every table of the database at once. */
  static void loadAllColumns(Database db) {
    try {
      Connection c = db.getJdbcConnection();
      Map<String, Map<String, Field>> read = read(c.getMetaData(), c.getCatalog(), "%");
      synchronized (COLUMNS) {
        COLUMNS.putAll(read);
        MISSING.clear();
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Lecture des colonnes des tables : " + e.getMessage(), e);
    }
  }

  private static Map<String, Map<String, Field>> read(DatabaseMetaData md, String catalog, String pattern) throws SQLException {
    Map<String, Map<String, Field>> out = new HashMap<>();
    try (ResultSet rs = md.getColumns(catalog, null, pattern, "%")) {
      while (rs.next()) {
        String t = rs.getString("TABLE_NAME"), col = rs.getString("COLUMN_NAME");
        if (!pattern.equals("%") && !pattern.equalsIgnoreCase(t)) continue;
        out.computeIfAbsent(t.toLowerCase(), x -> new LinkedHashMap<>())
            .put(col.toLowerCase(), new Field(null, col, rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE")));
      }
    }
    return out;
  }

  public String toString() { return name; }
}
