/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryResolver;

/**
 * Resolver of a data set that may be read through a view of one table: saving writes the inserted,
 * updated and deleted rows into that table of the given database (INSERT / UPDATE / DELETE on its key
 * columns, as QueryResolver does); columns the table lacks are not written.
 */
public class SecureviewResolver extends ViewResolver {
  private final Database database;
  private final String table;

  public SecureviewResolver(Database database, String table) {
    this.database = database;
    this.table = table;
  }

  public void resolveData(DataSet ds) throws DataSetException {
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(database);
    StorageDataSet s = ds.getStorageDataSet();
    String read = s.getTableName();
    if (table != null) s.setTableName(table);
    try {
      qr.resolveData(ds);
    } finally {
      s.setTableName(read);
    }
  }
}
