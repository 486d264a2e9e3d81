/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.sql.dataset.QueryDataSet;

/** Builds the result set of a category search and names the window that shows it. */
public interface DataSetProvider {
  QueryDataSet getDataSet(String selection);
  Afficheur getAfficheur();
}
