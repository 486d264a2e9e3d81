/*
 * Builds a read-only summary of tasks per responsible, joined with their activity category: days,
 * units produced and expected output. Expected output is duration times standard rate, summed over
 * the tasks. It adds a percentage yield per row and an overall yield. The class extends
 * QueryDataSet directly and keeps the find module only in its own fm field. jbInit still stores
 * the query parts on the category's Table, adds the summed and calculated columns, and wires the
 * row and aggregate listeners. A failure in jbInit is printed and rethrown as a RuntimeException.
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
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

import patrimoine.MainDataModule;

public class CumulUtilisateurDataSet extends QueryDataSet {
  LocalFindModule fm;

  public final static int CODE_CATEGORIE = 9913;
  public final static int CODE_RECHERCHE = CODE_CATEGORIE;

  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public final static String TABLENAME = "tache";
  boolean etat;
  public CumulUtilisateurDataSet() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * taux_standard sits inside the sum, so grouping by code_responsable alone is enough. A task
   * with duree 60 and rate 2 adds 120 to NOMBRE_ATTENDU.
   */
  String query = "select code_responsable,  sum(duree)*10e-1/" + MainDataModule.getDureeJour() + " as NOMBRE_JOURS, sum(" +
      "nombre_unites" + ")*10e-1 as TOTAL_UNITES_TACHES" +
      ", sum(" + "duree" + "*" +"taux_standard"+") as NOMBRE_ATTENDU"+
      "  from tache, categorieactivite" +
      " where ( categorieactivite.code= " + "zoom_code_912_Categorie" +
      ") group by  " + "code_responsable";
  String selectPart = "select code_responsable, sum("+"duree"+")*10e-1/" +
                  MainDataModule.getDureeJour() + " as " + "NOMBRE_JOURS" + ", sum(" +
                  "nombre_unites" + ")*10e-1 as " + "TOTAL_UNITES_TACHES" +
                  ", sum(" + "duree" + "*" +"taux_standard"+")" +
                  " as " + "NOMBRE_ATTENDU"+
                  "  from tache, categorieactivite ";
  String joinCondition = "categorieactivite.code= zoom_code_912_Categorie";

  String finalClause = " group by code_responsable";

  UpdaterEditListener iel;

  private void jbInit() throws Exception {
    // fm must already be set by the constructor, since the database comes from it.
    setQuery(new QueryDescriptor(fm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Categorie c = Categorie.get(CODE_CATEGORIE);
    Table t = c.getTable();
    t.setSelectPart(selectPart);
    t.setJoinCondition(joinCondition);
    t.setFinalClause(finalClause);

    Column col1 = new Column();
    col1.setColumnName("CUMUL_DUREE");
    col1.setDataType(Variant.DOUBLE);
    col1.setCalcType(CalcType.AGGREGATE);
    col1.setAgg(new AggDescriptor(null, "NOMBRE_JOURS", new SumAggOperator()));

    Column col2 = new Column();
    col2.setColumnName("CUMUL_UNITES");
    col2.setDataType(Variant.DOUBLE);
    col2.setCalcType(CalcType.AGGREGATE);
    col2.setAgg(new AggDescriptor(null, "TOTAL_UNITES_TACHES",new SumAggOperator()));

    Column col5 = new Column();
    col5.setColumnName("CUMUL_ATTENDU");
    col5.setDataType(Variant.DOUBLE);
    col5.setCalcType(CalcType.AGGREGATE);
    col5.setAgg(new AggDescriptor(null, "NOMBRE_ATTENDU",new SumAggOperator()));

    Column col3 = new Column();
    col3.setColumnName("RENDEMENT");
    col3.setDataType(Variant.DOUBLE);
    col3.setCalcType(CalcType.CALC);

    Column col4 = new Column();
    col4.setColumnName("CUMUL_RENDEMENT");
    col4.setDataType(Variant.DOUBLE);
    col4.setCalcType(CalcType.AGGREGATE);
    col4.setResolvable(false);
    col4.setAgg(new AggDescriptor(null, null, null));
    this.setColumns(new Column[] {col3,col1, col2,col5,col4});

    fm.setEditors(this, false, CODE_CATEGORIE, true);
    // Applied after setEditors, so CUMUL_RENDEMENT stays AGGREGATE whatever that call set.
    getColumn("CUMUL_RENDEMENT").setCalcType(CalcType.AGGREGATE);

    addCalcAggFieldsListener(new MyAggFieldsListener());
    getColumn("CUMUL_RENDEMENT").setCalcType(CalcType.AGGREGATE);

    // If a row listener is already present it must be a ChangeurLibelleCalcFieldListener, and it
    // receives cfl as its delegate. Otherwise cfl is registered itself.
    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)this.
        getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    if (clfl == null)
      addCalcFieldsListener(cfl);
    else {
      clfl.setCustumCalcFieldListener(cfl);
    }

    setEditable(false);

  }
  class MyCalcListener
      implements CalcFieldsListener {
    double coef = 100;

    public void calcFields(ReadRow readRow, DataRow dataRow,
                           boolean isPosted) throws DataSetException {
      // 80 units against 100 expected gives 80*100/100 = 80. A row with zero expected output gets
      // an infinite or NaN value.
      dataRow.setDouble("RENDEMENT",
                        readRow.getDouble("TOTAL_UNITES_TACHES") * coef /
                        readRow.getDouble("NOMBRE_ATTENDU"));

    }

  }
  class MyAggFieldsListener
       extends CalcAggFieldsAdapter {

     double coef = 100;


     public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow) throws
         DataSetException {

           // Overall percentage from the aggregate columns: 500 units over 400 expected gives 125.
           readWriteRow.setDouble(
               "CUMUL_RENDEMENT",
               readRow.getDouble("CUMUL_UNITES") * coef /
               readRow.getDouble("CUMUL_ATTENDU"));
     }

     public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow) throws
         DataSetException {
           // Deletion recomputes from the updated sums through the same formula.
           calcAggAdd(readRow, readWriteRow);
     }

   }

}
