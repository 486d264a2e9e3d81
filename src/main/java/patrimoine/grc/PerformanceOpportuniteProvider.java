/*
 * Creates a PerformanceOpportuniteDataSet for a selection string with the find module stored at
 * construction or the one passed in; when that module is null, as after the no-argument
 * constructor, the dataset uses the global find module. getAfficheur supplies no display object.
 */
package patrimoine.grc;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.WebDataSetProvider;

public class PerformanceOpportuniteProvider implements  WebDataSetProvider {

	LocalFindModule lfm;

	public PerformanceOpportuniteProvider(LocalFindModule fm) {
		this.lfm = fm;
	}

	public QueryDataSet getDataSet(String selection) {
		return new PerformanceOpportuniteDataSet(selection, lfm);
	}

	public Afficheur getAfficheur() {
		
		return null;
	}

	public PerformanceOpportuniteProvider() {
	}
	
	@Override
	public QueryDataSet getDataSet(String selection, LocalFindModule fm) {
		
		return new PerformanceOpportuniteDataSet(selection, fm);
	}

}
