/*
 * Supplies an OpportunitesTerminalesDataSet for a selection string, built with either the find
 * module stored at construction or the one passed per call; the no-argument constructor leaves the
 * stored module null, and no display object is supplied.
 */
package patrimoine.grc;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.WebDataSetProvider;

public class OpportunitesTerminalesProvider implements  WebDataSetProvider {

	LocalFindModule lfm;

	public OpportunitesTerminalesProvider(LocalFindModule fm) {
		this.lfm = fm;
	}

	public QueryDataSet getDataSet(String selection) {
		return new OpportunitesTerminalesDataSet(selection, lfm);
	}

	public Afficheur getAfficheur() {
		return null;
	}

	public OpportunitesTerminalesProvider() {
	}
	
	@Override
	public QueryDataSet getDataSet(String selection, LocalFindModule fm) {
		return new OpportunitesTerminalesDataSet(selection, fm);
	}

}
