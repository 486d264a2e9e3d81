/*
 * Gives the search module a CumulDataSet built from each query string it passes in, and no display
 * component.
 */
package patrimoine.immos;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulDataSetProvider implements DataSetProvider{

  public QueryDataSet getDataSet(String query){
      return new CumulDataSet(query);
  }
  
  public Afficheur getAfficheur(){
	return null;
  }
  
}
