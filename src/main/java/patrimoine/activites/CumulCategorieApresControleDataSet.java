/*
 * Builds a read-only data set of per-category sums over tache, categorieactivite and
 * controleactivite. The constructor fetches the find module, then jbInit registers category 9916,
 * loads the query, hands its select, join and group-by pieces to that category's search table,
 * declares four extra columns and attaches MyCalcListener. That listener derives error rate, yield
 * and remaining units from each summed row. The query field is initialised before the constructor
 * body runs, so jbInit always sees the full text.
 */
package patrimoine.activites;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

import patrimoine.MainDataModule;

/**
 * Per-category totals of duration, units, cost, gain and control sampling, joined over tache,
 * categorieactivite and controleactivite. Registered under category 9916; the sibling of
 * CumulUtilisateurApresControleDataSet (9917), grouped by task category instead of responsible.
 */
public class CumulCategorieApresControleDataSet extends megasoft.util.CumulDataSet {
  public final static int CODE_CATEGORIE = 9916;
  public final static int CODE_RECHERCHE = CODE_CATEGORIE;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public final static String TABLENAME = "tache";

  /**
   * lfm must be set before jbInit, which reads its database and editors. Any setup failure is
   * printed and rethrown unchecked, so no half-built data set is returned.
   */
  public CumulCategorieApresControleDataSet() {
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * 10e-1 equals 1.0, so each sum keeps its value. NOMBRE_JOURS divides the summed duration by
   * MainDataModule.getDureeJour(), which is read once when the instance is built: durations of 960
   * with a day length of 480 give 2.0.
   */
  String query = "select zoom_code_912_Categorie ,sum(duree)*10e-1/" + MainDataModule.getDureeJour() +
      " as NOMBRE_JOURS, sum(nombre_unites)*10e-1 as TOTAL_UNITES_TACHES" +
      ", sum(COUT)*10e-1 as COUT_TOTAL, sum(GAIN)*10e-1 as GAIN_TOTAL" +
      ", sum(duree*taux_standard)*10e-1 as NOMBRE_ATTENDU" +
      ", sum(taille_echantillon)*10e-1 as cumul_echantillon" +
      ", sum(nombre_erreurs_constatees)*10e-1 as cumul_erreurs_constatees" +
      " from tache, categorieactivite,controleactivite" +
      " where (tache.code=code_activite and zoom_code_912_Categorie=categorieactivite.code)" +
      " group by zoom_code_912_Categorie";

  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true, Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    // A search runs the same sums: the category's search table gets the select, join and group-by pieces.
    Table t = Categorie.get(CODE_CATEGORIE).getTable();
    // Everything before " where", that is the select list and the three tables, becomes the
    // search's select part.
    t.setSelectPart(query.substring(0, query.indexOf(" where")));
    t.setJoinCondition("tache.code=code_activite and zoom_code_912_Categorie=categorieactivite.code");
    t.setFinalClause(" group by zoom_code_912_Categorie");

    Column colltauxerr = new Column();
    colltauxerr.setColumnName("taux_erreur");
    colltauxerr.setDataType(Variant.DOUBLE);
    colltauxerr.setCalcType(CalcType.CALC);

    Column collrend = new Column();
    collrend.setColumnName("RENDEMENT");
    collrend.setDataType(Variant.DOUBLE);
    collrend.setCalcType(CalcType.CALC);

    Column collnombreunitrest = new Column();
    collnombreunitrest.setColumnName("NOMBRE_UNITE_RESTANTE");
    collnombreunitrest.setDataType(Variant.DOUBLE);
    collnombreunitrest.setCalcType(CalcType.CALC);

    Column colcurend = new Column();
    colcurend.setColumnName("CUMUL_RENDEMENT");
    colcurend.setDataType(Variant.DOUBLE);
    // CUMUL_RENDEMENT is an aggregate column that is not resolvable, so it is never written back
    // to the database.
    colcurend.setCalcType(CalcType.AGGREGATE);
    colcurend.setResolvable(false);
    colcurend.setAgg(new AggDescriptor(null, null, null));

    this.setColumns(new Column[]{colltauxerr, collrend, collnombreunitrest, colcurend});

    lfm.setEditors(this, false, CODE_CATEGORIE, true);

    // The cast expects any listener installed by setEditors to be a
    // ChangeurLibelleCalcFieldListener. When one is there, MyCalcListener is handed to it instead
    // of being added as a second listener.
    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener) this.getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    if (clfl == null)
      addCalcFieldsListener(cfl);
    else {
      clfl.setCustumCalcFieldListener(cfl);
    }

    setEditable(false);
  }

  /**
   * Error rate (errors over sample, as a fraction), yield (units over expected) and the units left
   * once the error rate is taken off.
   */
  class MyCalcListener implements CalcFieldsListener {
    /**
     * For 3 errors in a sample of 60, taux is 0.05. 200 units against 250 expected give RENDEMENT
     * 0.8, and 200 × 0.95 gives 190 units left. A zero sample makes taux NaN or infinite under
     * double division.
     */
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
      double taux = readRow.getDouble("cumul_erreurs_constatees") / readRow.getDouble("cumul_echantillon");
      double unites = readRow.getDouble("TOTAL_UNITES_TACHES");
      dataRow.setDouble("TAUX_ERREUR", taux);
      dataRow.setDouble("RENDEMENT", unites / readRow.getDouble("NOMBRE_ATTENDU"));
      dataRow.setDouble("NOMBRE_UNITE_RESTANTE", unites * (1 - taux));
    }
  }
}
