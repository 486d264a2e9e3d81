/*
 * Hands the search module a CumulHierarchiqueActiviteDataSet built from the query passed to
 * getDataSet; getAfficheur returns null.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulHierarchiqueActiviteDataSetProvider implements DataSetProvider {

    public QueryDataSet getDataSet(String query) {
        return new CumulHierarchiqueActiviteDataSet(query);
    }

    public Afficheur getAfficheur() {
        return null;
    }
}
