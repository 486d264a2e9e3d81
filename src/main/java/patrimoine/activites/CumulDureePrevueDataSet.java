/*
 * Builds a read-only dataset that, for each zoom_code_912_Categorie in tache, totals planned
 * duration divided by 60 and cost. The constructor runs jbInit, which sets the SQL, declares both
 * totals as DOUBLE columns, and installs MyCalcListener either directly or through an existing
 * ChangeurLibelleCalcFieldListener.
 */
package patrimoine.activites;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

public class CumulDureePrevueDataSet
    extends megasoft.util.CumulDataSet {

  /* Constants identifying the category */
  public static final int CODE_CATEGORIE = 9920;
  public static final int CODE_RECHERCHE = 9920;


  public static final String CODE_IND_EMPTY_REQ = "'-1'";// empty request
  // constants identifying the tables used by these categories
  public static final String TABLENAME = "tache";


  boolean etat;

  /**
   * Setup failures are only printed, and the constructor still returns an object.
   */
  public CumulDureePrevueDataSet() {
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * 10e-1 is 1.0, so TOTAL_DUREE_PREVUE is the summed duree_prevue over 60; a sum of 150 gives
   * 2.5. This statement reads tache alone, with no categorieactivite join.
   */
  String query =
      "select zoom_code_912_Categorie ," + "sum( " +
      "duree_prevue" + ")*10e-1/" +
      "60" + " as " +
      "TOTAL_DUREE_PREVUE" + ", " +
      "sum(COUT) as TOTAL_COUT" +
      " from tache group by zoom_code_912_Categorie";

  /**
   * Holds the same statement text as query, group by included.
   */
  String selectPart = "select zoom_code_912_Categorie ," + "sum( " +
  "duree_prevue" + ")*10e-1/" +
  "60" + " as " +
  "TOTAL_DUREE_PREVUE" + ", " +
  "sum(COUT) as TOTAL_COUT" +
                    " from tache group by zoom_code_912_Categorie";

  UpdaterEditListener iel;

  private void jbInit() throws Exception {


    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Column colldureeprev = new Column();

    // The column has the same name as the query alias, so that result column is typed DOUBLE;
    // TOTAL_COUT below works the same way.
    colldureeprev.setColumnName("TOTAL_DUREE_PREVUE");
    colldureeprev.setDataType(Variant.DOUBLE);

    Column collcumulcout = new Column();

    collcumulcout.setColumnName("TOTAL_COUT");
    collcumulcout.setDataType(Variant.DOUBLE);

    setColumns(new Column[] {colldureeprev, collcumulcout}
               );

    ChangeurLibelleCalcFieldListener clfl;
    // The cast throws ClassCastException if a different listener type is installed.
    clfl = (ChangeurLibelleCalcFieldListener)
                getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    if (clfl == null) {
      this.addCalcFieldsListener(cfl);
    }
    else {

      clfl.setCustumCalcFieldListener(cfl);
    }
    setEditable(false);
  }

  class MyCalcListener
      implements CalcFieldsListener {

    /**
     * Writes no values; the dataset declares no CALC columns for it to fill.
     */
    public void calcFields(ReadRow row, DataRow calcVals, boolean isPosted)
        throws DataSetException {
    }

    class MyAggFieldsListener
        extends CalcAggFieldsAdapter {
      public void calcAggAdd(ReadRow currentRow, ReadWriteRow agg) throws
          DataSetException {
      }

      public void calcAggDelete(ReadRow currentRow, ReadWriteRow agg) throws
          DataSetException {
        calcAggAdd(currentRow, agg);

      }

    }
  }
}
