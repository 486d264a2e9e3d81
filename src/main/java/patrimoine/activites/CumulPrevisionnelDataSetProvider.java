/*
 * Supplies the category set up by CumulPrevisionnelDataSet with a new data set for each given
 * query, and provides no Afficheur (returns null).
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulPrevisionnelDataSetProvider implements DataSetProvider {
  public CumulPrevisionnelDataSetProvider() {
  }

  public QueryDataSet getDataSet(String query) {
   return new CumulPrevisionnelDataSet(query);
  }

  public Afficheur getAfficheur() {
    return null;
  }
}
