/*
 * Builds a read-only dataset giving, for each code_responsable and task, the task's cost and gain
 * and an error rate taken from its control records. The SQL joins tache to controleactivite on
 * code_activite and to categorieactivite on the category code. It groups by code_responsable, task
 * code, cost and gain, so each group is one task. jbInit sets that query, declares the calculated
 * columns and installs MyCalcListener, which turns cost, gain and error rate into yield figures
 * for each row.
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

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

public class CumulFinancierApresControleDataSet
    extends megasoft.util.CumulDataSet {

  /* Constants identifying the category */
  public static final int CODE_CATEGORIE = 9913;
  public static final int CODE_RECHERCHE = 9913;


  public static final String CODE_IND_EMPTY_REQ = "'-1'";// empty request
  // constants identifying the tables used by these categories
  public static final String TABLENAME = "tache";

  boolean etat;

  /**
   * The find module is loaded before jbInit, which reads its database; any failure is rethrown
   * unchecked.
   */
  public CumulFinancierApresControleDataSet() {
    try {
      lfm = (LocalFindModule)FindModuleProvider.getFindModule();
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * taux_erreur is the sum of nombre_erreurs_constatees divided by the sum of taille_echantillon
   * across the task's control rows.
   */
  String query =
     " select code_responsable,tache.code , tache.cout, tache.gain, sum(nombre_erreurs_constatees)/sum(taille_echantillon) as taux_erreur" +
     " from tache, categorieactivite,controleactivite" +
     "  where (tache.code=code_activite and zoom_code_912_Categorie=categorieactivite.code)" +
     " group by code_responsable,tache.code,tache.cout,tache.gain";


  String selectPart = "select code_responsable,code , taux_erreur" +
                       "from tache, categorieactivite";

  String joinCondition= "FActiviteControle.CODE_CREATEUR= +FTache.RESPONSABLE+";

  String finalClause = " group by code_responsable,code";

UpdaterEditListener iel;

  private void jbInit() throws Exception {
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Column col, colldatec = new Column();
    col = colldatec;
    col.setColumnName("date_controle");
    col.setDataType(Variant.DOUBLE);
    col.setCalcType(CalcType.CALC);
    col.setAgg(new AggDescriptor(null, "code_activite", new SumAggOperator()));


    // Shares its name with the query's taux_erreur alias, which MyCalcListener reads.
    Column colltauxerr = new Column();
    col = colltauxerr;
    col.setColumnName("taux_erreur");
    col.setDataType(Variant.DOUBLE);
    col.setCalcType(CalcType.CALC);
    col.setAgg(new AggDescriptor(null, "taux_erreur", new SumAggOperator()));

    Column collrendavant = new Column();
    collrendavant.setColumnName("RENDEMENT_FINANCIER");
    collrendavant.setDataType(Variant.DOUBLE);
    collrendavant.setCalcType(CalcType.CALC);


    // RENDEMENT_FINANCIER, RENDEMENT_CONTROLE and ABATTEMENT all get their values in
    // MyCalcListener.calcFields.
    Column colrendapres = new Column();
    colrendapres.setColumnName("RENDEMENT_CONTROLE");
    colrendapres.setDataType(Variant.DOUBLE);
    colrendapres.setCalcType(CalcType.CALC);


    Column collabat = new Column();
    collabat.setColumnName("ABATTEMENT");
    collabat.setDataType(Variant.DOUBLE);
    collabat.setCalcType(CalcType.CALC);

    setColumns(new Column[] {colldatec,collabat, colrendapres, collrendavant, colltauxerr}
               );
    ChangeurLibelleCalcFieldListener clfl;
    clfl = (ChangeurLibelleCalcFieldListener)
                getCalcFieldsListener();
    // When a ChangeurLibelleCalcFieldListener is already installed, MyCalcListener becomes its
    // custom listener rather than being added a second time.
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
     * Scales the yield to a percentage.
     */
    double coef = 100.;

    public void calcFields(ReadRow row, DataRow calcVals, boolean isPosted)
        throws DataSetException {
    // The yield is the task's margin in percent of its cost, as in CumulFinancierTacheDataSet.
    // Both RENDEMENT_CONTROLE and ABATTEMENT receive the product of yield and error rate, e.g.
    // yield 20 with rate 0.1 gives 2.
    double taux_err = row.getDouble("taux_erreur");
    // cout and gain come from the query's tache.cout and tache.gain; a cost of 0 makes the yield
    // Infinity or NaN under double division.
    double cout = row.getDouble("cout");
    double rendement = (row.getDouble("gain") - cout) * coef / cout;
    calcVals.setDouble("RENDEMENT_FINANCIER", rendement);
    double control = rendement * taux_err;
    calcVals.setDouble("RENDEMENT_CONTROLE", control);
    calcVals.setDouble("ABATTEMENT", control);


    }
  }

  class MyAggFieldsListener
    extends CalcAggFieldsAdapter {
    // (CumulGain - CumulCout) * 100 / CumulCout
    double coef = 100.;
    public void calcAggAdd(ReadRow currentRow, ReadWriteRow agg) throws
        DataSetException {
      double cumulCout = currentRow.getDouble("CUMUL_COUT");
      double cumulGain = currentRow.getDouble("CUMUL_GAIN");
      agg.setDouble("CUMUL_RENDEMENT_FINANCIER", coef*(cumulGain - cumulCout) / cumulCout);
    }

    public void calcAggDelete(ReadRow currentRow, ReadWriteRow agg)
        throws DataSetException {
      calcAggAdd(currentRow, agg);
    }

  }
}
