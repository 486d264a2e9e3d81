/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.sql.dataset.QueryDataSet;
import megasoft.search.LocalFindModule;

/** A DataSetProvider for a web session's module. */
public interface WebDataSetProvider extends DataSetProvider {
  QueryDataSet getDataSet(String selection, LocalFindModule fm);
}
