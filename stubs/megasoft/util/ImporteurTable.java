/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/** Copies the rows of a table of another database into the same table of the application database. */
public class ImporteurTable {
  /**
   * Rows of the remote table whose key (the category's key column) is missing here are inserted;
   * with update, rows already here get the remote values of the columns they leave empty (the values set here, such as
   * the mark of a visit followed up, stay). The row whose key is emptyKey is skipped.
   */
  public void recupereBdData(String url, String driver, String login, String pwd, String table, String emptyKey, int cat, boolean update) {
    LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();
    String key = Categories.key(cat);
    try {
      if (driver != null && driver.trim().length() > 0) Class.forName(driver.trim());
      try (Connection remote = DriverManager.getConnection(url, login, pwd);
           PreparedStatement sel = remote.prepareStatement("select * from " + table);
           ResultSet rs = sel.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount(), k = 0;
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder(), sets = new StringBuilder();
        for (int i = 1; i <= n; i++) {
          String c = md.getColumnLabel(i);
          if (c.equalsIgnoreCase(key)) k = i;
          cols.append(i > 1 ? ", " : "").append(c);
          marks.append(i > 1 ? ", ?" : "?");
          sets.append(i > 1 ? ", " : "").append(c).append("=coalesce(").append(c).append(", ?)");
        }
        if (k == 0) throw new SQLException("colonne cle " + key + " absente de " + table);
        try (PreparedStatement exists = fm.getDatabase().createPreparedStatement("select 1 from " + table + " where " + key + "=?");
             PreparedStatement ins = fm.getDatabase().createPreparedStatement("insert into " + table + " (" + cols + ") values (" + marks + ")");
             PreparedStatement upd = fm.getDatabase().createPreparedStatement("update " + table + " set " + sets + " where " + key + "=?")) {
          while (rs.next()) {
            String kv = rs.getString(k);
            if (kv == null || kv.equals(emptyKey)) continue;
            exists.setString(1, kv);
            boolean here;
            try (ResultSet e = exists.executeQuery()) { here = e.next(); }
            if (here && !update) continue;
            PreparedStatement ps = here ? upd : ins;
            for (int i = 1; i <= n; i++) ps.setObject(i, rs.getObject(i));
            if (here) ps.setString(n + 1, kv);
            ps.executeUpdate();
          }
        }
      }
    } catch (SQLException | ClassNotFoundException e) {
      throw new RuntimeException("import de " + table + " : " + e.getMessage(), e);
    }
  }
}
