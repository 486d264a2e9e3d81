/*
 * Gives the search layer a CumulSortieDataSet built from its composed query, with no Afficheur.
 */
package patrimoine.immos;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulSortieDataSetProvider implements DataSetProvider {
	public QueryDataSet getDataSet(String query) {
		
		return new CumulSortieDataSet(query);
	}

	public Afficheur getAfficheur() {
		return null;
	}
}
