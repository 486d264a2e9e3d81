/*
 * Hands the search module a CumulObjectifsUtilisateur built from each query passed to getDataSet;
 * getAfficheur returns null.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulObjectifUtilisateurDataSetProvider implements DataSetProvider {

    public QueryDataSet getDataSet(String query) {
        return new CumulObjectifsUtilisateur(query);
    }

    public Afficheur getAfficheur() {
        return null;
    }
}
