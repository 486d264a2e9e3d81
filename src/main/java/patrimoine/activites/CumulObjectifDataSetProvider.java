/*
 * Hands the search module a CumulObjectifsProjetDataSet built from each query given to getDataSet;
 * getAfficheur returns null.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulObjectifDataSetProvider implements DataSetProvider {

    public QueryDataSet getDataSet(String query) {
        return new CumulObjectifsProjetDataSet(query);
    }

    public Afficheur getAfficheur() {
        return null;
    }
}
