/*
 * Builds a read-only query dataset that totals COUT and GAIN for each zoom_code_912_Categorie over
 * tache joined with categorieactivite. The constructor loads the find module into lfm, then jbInit
 * sets the SQL, stores the select, join and group-by pieces on the search Table of category
 * CODE_CATEGORIE, and adds columns. MyCalcListener fills each row's MARGE and RENDEMENT_FINANCIER.
 * Sum aggregates and MyAggFieldsListener keep the totals across the dataset and the yield computed
 * from them.
 */
package patrimoine.activites;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

public class CumulCoutCategorielDataSet
    extends megasoft.util.CumulDataSet {

  /* Constants identifying the category */
  public static final int CODE_CATEGORIE = 9923;
  public static final int CODE_RECHERCHE = 9923;


  public static final String CODE_IND_EMPTY_REQ = "'-1'";// empty request
  // constants identifying the tables used by these categories
  public static final String TABLENAME = "tache";


  boolean etat;

  public CumulCoutCategorielDataSet() {
    lfm = (LocalFindModule)FindModuleProvider.getFindModule();
    try {
      // Field initializers such as query and selectPart run before this body, so they already hold
      // their text when jbInit reads them.
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      // A setup failure is rethrown unchecked, so no half-configured dataset is returned.
      throw new RuntimeException(exp);
    }
  }

  String query =
      " select zoom_code_912_Categorie , " + "sum( COUT)  as COUT_TOTAL, " +
      "sum(GAIN) as GAIN_TOTAL " +
      "from tache, categorieactivite" +
      "  where (categorieactivite.code= zoom_code_912_Categorie) " +
      " group by zoom_code_912_Categorie";

  String selectPart =
      " select zoom_code_912_Categorie , " + "sum( COUT)  as COUT_TOTAL, " +
      "sum(GAIN) as GAIN_TOTAL " +
      "from tache, categorieactivite ";

  String joinCondition = "categorieactivite.code= zoom_code_912_Categorie";

  String finalClause = " group by zoom_code_912_Categorie";

  UpdaterEditListener iel;

  private void jbInit() throws Exception {
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Categorie c = Categorie.get(CODE_CATEGORIE);
    Table t = c.getTable();
    t.setSelectPart(selectPart);
    t.setJoinCondition(joinCondition);
    t.setFinalClause(finalClause);

    Column col, colcucout = new Column();
    col = colcucout;
    col.setColumnName("CUMUL_COUT");
    col.setDataType(Variant.DOUBLE);
    col.setCalcType(CalcType.AGGREGATE);
    // With no grouping columns, CUMUL_COUT sums COUT_TOTAL over every row, and CUMUL_GAIN below
    // does the same for GAIN_TOTAL.
    col.setAgg(new AggDescriptor(null, "COUT_TOTAL", new SumAggOperator()));


    Column colcugain = new Column();
    col = colcugain;
    col.setColumnName("CUMUL_GAIN");
    col.setDataType(Variant.DOUBLE);
    col.setCalcType(CalcType.AGGREGATE);
    col.setAgg(new AggDescriptor(null, "GAIN_TOTAL", new SumAggOperator()));


    Column colrenfi = new Column();
    colrenfi.setColumnName("RENDEMENT_FINANCIER");
    colrenfi.setDataType(Variant.DOUBLE);
    colrenfi.setCalcType(CalcType.CALC);

    Column colmag = new Column();
    colmag.setColumnName("MARGE");
    colmag.setDataType(Variant.DOUBLE);
    colmag.setCalcType(CalcType.CALC);

    Column colcumag = new Column();
    colcumag.setColumnName("CUMUL_MARGE");
    colcumag.setDataType(Variant.DOUBLE);
    colcumag.setCalcType(CalcType.AGGREGATE);
    // CUMUL_MARGE sums the calculated MARGE column, so it equals CUMUL_GAIN minus CUMUL_COUT.
    colcumag.setAgg(new AggDescriptor(null, "MARGE", new SumAggOperator()));


    Column colcurenfi = new Column();
    colcurenfi.setColumnName("CUMUL_RENDEMENT_FINANCIER");
    colcurenfi.setDataType(Variant.DOUBLE);
    colcurenfi.setCalcType(CalcType.AGGREGATE);
    // It has no source column and no operator, and it is not resolved to the database;
    // MyAggFieldsListener writes its value.
    colcurenfi.setResolvable(false);
    colcurenfi.setAgg(new AggDescriptor(null, null, null));

    setColumns(new Column[] {colmag, colrenfi, colcucout, colcugain,
               colcumag, colcurenfi}
               );
    lfm.setEditors(this, false, CODE_CATEGORIE, true);
    addCalcAggFieldsListener(new MyAggFieldsListener());
    ChangeurLibelleCalcFieldListener clfl;
    // The cast throws ClassCastException if another listener type is installed. When a
    // ChangeurLibelleCalcFieldListener is present, MyCalcListener becomes its custom listener
    // rather than being added a second time.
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
    double coef = 100.;

    /**
     * The margin is GAIN_TOTAL minus COUT_TOTAL, and the yield is that margin as a percentage of
     * cost: gain 150 and cost 100 give MARGE 50 and RENDEMENT_FINANCIER 50. A cost of 0 gives
     * Infinity or NaN under double division, not an exception.
     */
    public void calcFields(ReadRow row, DataRow calcVals, boolean isPosted)
        throws DataSetException {
      double gain = row.getDouble("GAIN_TOTAL");
      double cout = row.getDouble("COUT_TOTAL");
      double marge = gain - cout;
      calcVals.setDouble("RENDEMENT_FINANCIER", (marge * coef / cout));
      calcVals.setDouble("MARGE", marge);

    }
  }

  class MyAggFieldsListener
      extends CalcAggFieldsAdapter {
    // (CumulGain - CumulCout) * 100 / CumulCout
    double coef = 100.;
    /**
     * The yield comes from the cumulative totals, not from summing row yields. Rows (cost 100,
     * gain 150) and (cost 300, gain 300) give totals 400 and 450 and a yield of 12.5, while the
     * row yields are 50 and 0.
     */
    public void calcAggAdd(ReadRow currentRow, ReadWriteRow agg) throws
        DataSetException {
      double cumulCout = currentRow.getDouble("CUMUL_COUT");
      double cumulGain = currentRow.getDouble("CUMUL_GAIN");
      agg.setDouble("CUMUL_RENDEMENT_FINANCIER", coef*(cumulGain - cumulCout) / cumulCout);
    }

    /**
     * Deletion reruns the same formula, which reads only the current totals.
     */
    public void calcAggDelete(ReadRow currentRow, ReadWriteRow agg)
        throws DataSetException {
      calcAggAdd(currentRow, agg);
    }

  }
}
