package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

/**
 * Builds the totals after control from the query text handed in; provides no display.
 */
public class CumulApresControleDataSetProvider implements DataSetProvider {
    public QueryDataSet getDataSet(String query) {
        return new CumulApresControleDataSet(query);
    }

    public Afficheur getAfficheur() {
        return null;
    }
}
