/*
 * Builds a read-only query data set that totals planned cost, planned gain and planned duration of
 * tasks for each responsible. It also registers its search category when the class loads. The
 * static block configures the shared category (groupable, provider, empty criteria, default
 * selected fields). It sets def before any instance exists, so every instance's query embeds those
 * sums. Each constructor fetches the find module, and jbInit then binds the query to that module's
 * database and has the module install editors.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.DateTextFormatter;

public class CumulPrevisionnelDataSet extends megasoft.util.CumulDataSet {


  public final static int CODE_CATEGORIE = 9925;
  public final static int CODE_RECHERCHE = CODE_CATEGORIE;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public final static String TABLENAME = "tache";



  /**
   * Starts empty and is replaced in the static block, which runs after this initializer. The
   * instance fields below read it only when an object is built, so they see the sum expression.
   */
  static String def = "";
  String defField="code_responsable";
  boolean etat;
  String query = " select "+defField+","+def+" from "+TABLENAME+
                 " group by "+defField;
  String selectPart = " select "+defField+","+def+" from "+TABLENAME;
  String finalClause = " group by "+defField;

  // Registers the grouping category and its default aggregated fields
  static {
     try{
        Categorie c = Categorie.get(CODE_CATEGORIE );
        c.setGroupable(true);
        c.setDataSetProvider(new CumulPrevisionnelDataSetProvider());
        Table t = c.getTable();
        t.setEmptyCriteria(TABLENAME +".code=" + CODE_IND_EMPTY_REQ);
        // 10e-1 equals 1.0, so each sum keeps its value, and the duration sum is also divided by
        // 480.
        def = "  sum( COUT)*10e-1  as CUMUL_COUT, sum(GAIN)*10e-1 as CUMUL_GAIN, sum(duree_prevue)*10e-1/480 as CUMUL_DUREE";
        t.setDefaultSelectedField(def);
        t.setJoinString(" "+TABLENAME+" ");
      }
      catch(Exception exp){
        exp.printStackTrace();
      }



  }
  public CumulPrevisionnelDataSet() {
    // Must be set before jbInit, which takes the database from it.
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  public CumulPrevisionnelDataSet(String query) {
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    // Replaces the default grouped query with the one passed in, as the provider does.
    this.query =query;
    System.out.println(query);
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    System.out.println(query);
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true, Load.ALL));
    DateTextFormatter.setDefaultSep('/');



    lfm.setEditors(this, false, CODE_CATEGORIE, true);
    setEditable(false);

  }
  class MyCalcListener
      implements CalcFieldsListener {
    double coef = 100;
    public void calcFields(ReadRow readRow, DataRow dataRow,
                           boolean isPosted) throws DataSetException {
      double gain =  readRow.getDouble( "GAIN_TOTAL");
      double cout =  readRow.getDouble(  "COUT_TOTAL");
      double marge = gain-cout;

      // Percentage return on cost: GAIN_TOTAL 150 and COUT_TOTAL 100 give marge 50 and
      // RENDEMENT_FINANCIER 50*100/100 = 50. A zero cost gives an infinite or NaN double, not an
      // exception.
      dataRow.setDouble( "RENDEMENT_FINANCIER",  marge*coef/cout);
      dataRow.setDouble("MARGE",  marge);
    }
  }
  class MyAggFieldsListener
      extends CalcAggFieldsAdapter {
    double coef = 100;
    public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow) throws
        DataSetException {
          double cumulCout=readRow.getDouble("CUMUL_COUT");

          // Cumulative percentage from the current totals: CUMUL_GAIN 300 and CUMUL_COUT 200 give
          // (300-200)*100/200 = 50.
          readWriteRow.setDouble("CUMUL_RENDEMENT_FINANCIER",
                                 (readRow.getDouble("CUMUL_GAIN")-cumulCout)*
                                 coef / cumulCout);

    }

    public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow) throws
        DataSetException {
          // A removed row recomputes the ratio from the updated totals instead of subtracting from
          // it.
          calcAggAdd(readRow,readWriteRow);
    }

  }




}
