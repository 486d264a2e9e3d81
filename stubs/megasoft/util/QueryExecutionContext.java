/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.sql.dataset.Database;
import java.sql.PreparedStatement;

/** A prepared write statement of a Dao kept for the next calls of the same shape. */
public class QueryExecutionContext {
  final Database db;
  final String table;
  String sql;
  PreparedStatement ps;

  QueryExecutionContext(Database db, String table) { this.db = db; this.table = table; }

  /** The statement for that SQL, prepared again only when the SQL changed. */
  PreparedStatement statement(String s) throws java.sql.SQLException {
    if (ps == null || !s.equals(sql)) {
      if (ps != null) ps.close();
      ps = db.createPreparedStatement(s);
      sql = s;
    }
    return ps;
  }
}
