/*
 * Supplies CumulFinancierDataSet instances built from a caller's query, with no display.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulFinancierDataSetProvider implements DataSetProvider {
    /* (non-Javadoc)
     * @see megasoft.util.DataSetProvider#getDataSet(java.lang.String)
     */
     public QueryDataSet getDataSet(String query) {
         // Each call creates a new data set that runs the given query.
         return new CumulFinancierDataSet(query);
     }
     /* (non-Javadoc)
      * @see megasoft.util.DataSetProvider#getAfficheur()
      */
     public Afficheur getAfficheur() {
         return null;
     }


}
