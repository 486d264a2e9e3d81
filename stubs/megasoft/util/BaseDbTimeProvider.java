/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;

/** The time of the database server: the local clock corrected by the server's offset, read once a module is open. */
public class BaseDbTimeProvider {
  private Long offset;

  public long currentTimeMillis() {
    FindModule fm = offset == null ? FindModuleProvider.getFindModule() : null;
    if (offset == null && fm != null) {
      long d = 0;
      try {
        try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select current_timestamp(3)"); ResultSet rs = ps.executeQuery()) {
          long before = System.currentTimeMillis();
          if (rs.next()) d = rs.getTimestamp(1).getTime() - before;
        }
      } catch (Exception e) {
        dbu.print("heure du serveur illisible, heure locale utilisee : " + e);
      }
      offset = d;
    }
    return System.currentTimeMillis() + (offset == null ? 0 : offset);
  }
}
