/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import com.borland.dx.dataset.DataSetException;

/** Reads the caption columns of the row of a table with a given key; read rows are kept until the table changes. */
public class CaptionFinder {
  private final String table, keyCol;
  private final String[] cols;
  private final LocalFindModule lfm;
  private final Map<String, String[]> cache = new HashMap<>();
  private long readAt;

  public CaptionFinder(String table, String keyCol, String captionCol) { this(table, keyCol, new String[] {captionCol}, null); }

  public CaptionFinder(String table, String keyCol, String captionCol, LocalFindModule lfm) { this(table, keyCol, new String[] {captionCol}, lfm); }

  public CaptionFinder(String table, String keyCol, String[] cols, LocalFindModule lfm) {
    this.table = table;
    this.keyCol = keyCol;
    this.cols = cols.clone();
    this.lfm = lfm;
  }

  /** Puts the caption columns of the row of that key in out (nulls when there is no such row). */
  public void getCaption(String key, String[] out) {
    String[] v = read(key);
    for (int i = 0; i < out.length && i < v.length; i++) out[i] = v[i];
  }

  /** The caption columns of the row of that key, separated by spaces; null when there is no such row. */
  public String getCaption(String key) {
    String[] v = read(key);
    StringBuilder b = new StringBuilder();
    boolean found = false;
    for (String s : v) {
      if (s == null) continue;
      b.append(found ? " " : "").append(s);
      found = true;
    }
    return found ? b.toString() : null;
  }

  private synchronized String[] read(String key) {
    if (key == null) return new String[cols.length];
    LocalFindModule m = lfm != null ? lfm : Categorie.module();
    long edit = LocalFindModule.lastEdit(table);
    if (edit > readAt || !m.usesCache()) cache.clear();
    String[] v = cache.get(key);
    if (v != null) return v;
    v = new String[cols.length];
    StringBuilder sql = new StringBuilder("select ");
    for (int i = 0; i < cols.length; i++) sql.append(i > 0 ? "," : "").append(cols[i]);
    sql.append(" from ").append(table).append(" where ").append(keyCol).append("=?");
    try (PreparedStatement ps = m.getDatabase().createPreparedStatement(sql.toString())) {
      ps.setString(1, key);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) for (int i = 0; i < cols.length; i++) v[i] = rs.getString(i + 1);
      }
    } catch (SQLException e) {
      throw new DataSetException("Libelle de " + key + " dans " + table + " : " + e.getMessage());
    }
    readAt = System.nanoTime();
    cache.put(key, v);
    return v;
  }
}
