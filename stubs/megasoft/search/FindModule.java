/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.sql.dataset.Database;
import megasoft.security.User;

/** A session module: its database, its user, and the news of changed tables. */
public abstract class FindModule {
  public abstract Database getDatabase();

  public abstract User getUser();

  /** A table changed: cached data read from it is no longer current. */
  public abstract void notifyEdit(String tableName);
}
