/*
 * Supplies the category framework with a CumulDataSet built from a given SQL request, and with no
 * Afficheur.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulDataSetProvider implements DataSetProvider {

  public QueryDataSet getDataSet(String req) {
    return new CumulDataSet(req);
  }

  public Afficheur getAfficheur() {
    return null ;
  }


}
