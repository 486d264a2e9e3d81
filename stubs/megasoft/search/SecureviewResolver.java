/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;

/**
 * Resolver of a data set read from a view of one table: the view is not written (the edit listeners
 * keep the base tables); saving only checks that the set still reads that view.
 */
public class SecureviewResolver extends ViewResolver {
  private final Database database;
  private final String table;

  public SecureviewResolver(Database database, String table) {
    this.database = database;
    this.table = table;
  }

  public void resolveData(DataSet ds) throws DataSetException {
    String t = ds.getTableName();
    if (t != null && table != null && !t.equalsIgnoreCase(table))
      throw new DataSetException("Cette vue ne peut enregistrer que " + table + " (et non " + t + ") sur " + database);
  }
}
