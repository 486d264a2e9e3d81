/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import InterGest.util.KeyProvider;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * Unique keys per table, from the counters of table compteur (nomtable, valeur = last key given).
 * A missing counter starts at the table's max(key). The counter row is read with a lock and moved
 * in one transaction, so keys stay unique across sessions.
 */
public class DistributedKeyProvider implements KeyProvider {
  private static LocalFindModule module;
  private final int cat;
  private String table, key;

  public DistributedKeyProvider(int cat) { this.cat = cat; }

  /** A provider for a table without category. */
  DistributedKeyProvider(String table, String key) { this.cat = 0; this.table = table; this.key = key; }

  /** Module whose database the providers use (by default the current module). */
  public static void init(LocalFindModule fm) { module = fm; }

  private static Database database() {
    LocalFindModule fm = module != null ? module : (LocalFindModule) FindModuleProvider.getFindModule();
    if (fm == null) throw new IllegalStateException("DistributedKeyProvider: aucun module de recherche");
    return fm.getDatabase();
  }

  private String table() {
    if (table == null) {
      table = Categories.table(cat);
      if (table == null) throw new IllegalStateException("categorie " + cat + " sans table");
    }
    return table;
  }

  private String key() {
    if (key == null) key = cat == 0 ? "code" : Categories.key(cat);
    return key;
  }

  /** The next key of the category (count keys are reserved, the first is returned). */
  public String getNext(int count) {
    try {
      return Long.toString(reserve(table(), key(), Math.max(1, count)));
    } catch (SQLException e) {
      throw new RuntimeException("cle suivante de " + table + " : " + e.getMessage(), e);
    }
  }

  /** Next key of the table (the category's when null) with the key column key. */
  public long getNext(String key, String table, int level) throws Exception {
    return reserve(empty(table) ? table() : table, empty(key) ? key() : key, 1);
  }

  /** True when num was already given out for that table. */
  public boolean checkKey(String key, String table, long num) throws Exception {
    String t = empty(table) ? table() : table;
    try (PreparedStatement ps = database().createPreparedStatement("select valeur from compteur where nomtable=?")) {
      ps.setString(1, t.toLowerCase());
      try (ResultSet rs = ps.executeQuery()) { return rs.next() && num <= rs.getLong(1); }
    }
  }

  /** Puts the next key in the key column of the current row of qds. */
  public void setNextKey(QueryDataSet qds, int level) {
    String t = qds.getTableName() != null && cat == 0 ? qds.getTableName() : table();
    long k;
    try { k = reserve(t, key(), 1); } catch (SQLException e) { throw new RuntimeException(e.getMessage(), e); }
    Column c = qds.getColumn(key());
    int type = c.getDataType();
    if (type == Variant.INT) qds.setInt(key(), (int) k);
    else if (type == Variant.LONG) qds.setLong(key(), k);
    else if (type == Variant.DOUBLE) qds.setDouble(key(), k);
    else qds.setString(key(), Long.toString(k));
  }

  private static boolean empty(String s) { return s == null || s.trim().length() == 0; }

  /** Reserves n keys of the table in one transaction (under the lock of the database's autocommit switches) and returns the first; retried when two sessions create the counter at once. */
  private static long reserve(String table, String keyCol, int n) throws SQLException {
    for (int attempt = 1;; attempt++) {
      try {
        synchronized (database()) { return reserveOnce(table, keyCol, n); }
      } catch (SQLException e) {
        String st = e.getSQLState();
        if (attempt >= 3 || st == null || !(st.startsWith("23") || st.startsWith("40"))) throw e;
      }
    }
  }

  private static long reserveOnce(String table, String keyCol, int n) throws SQLException {
    Connection c = database().getJdbcConnection();
    String name = table.trim().toLowerCase();
    boolean ac = c.getAutoCommit();
    if (ac) c.setAutoCommit(false);
    try {
      long last;
      try (PreparedStatement ps = c.prepareStatement("select valeur from compteur where nomtable=? for update")) {
        ps.setString(1, name);
        try (ResultSet rs = ps.executeQuery()) { last = rs.next() ? rs.getLong(1) : -1; }
      }
      if (last < 0) {
        try (PreparedStatement ps = c.prepareStatement("select max(" + keyCol + "+0) from " + table)) {
          try (ResultSet rs = ps.executeQuery()) { last = rs.next() ? rs.getLong(1) : 0; }
        }
        try (PreparedStatement ps = c.prepareStatement("insert into compteur (nomtable, valeur) values (?, ?)")) {
          ps.setString(1, name);
          ps.setLong(2, last + n);
          ps.executeUpdate();
        }
      } else {
        try (PreparedStatement ps = c.prepareStatement("update compteur set valeur=? where nomtable=?")) {
          ps.setLong(1, last + n);
          ps.setString(2, name);
          ps.executeUpdate();
        }
      }
      if (ac) c.commit();
      return last + 1;
    } catch (SQLException e) {
      if (ac) c.rollback();
      throw e;
    } finally {
      if (ac) c.setAutoCommit(true);
    }
  }
}
