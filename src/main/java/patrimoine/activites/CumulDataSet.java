/*
 * Defines the summary for category CODE_CATEGORIE: for each code_responsable, the SQL sums duree
 * divided by the day length, nombre_unites, and duree times taux_standard over tache joined with
 * categorieactivite. A static block sets the category's search settings and CumulDataSetProvider
 * once, when the class loads. Each constructor then runs jbInit, which installs the query, adds
 * typed, calculated and aggregate columns plus a mark column and a row-id column, and registers
 * the category's reports. MyCalcListener gives each row's RENDEMENT, and MyAggFieldsListener gives
 * the overall CUMUL_RENDEMENT, both as percentages of NOMBRE_ATTENDU.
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
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.Reportable;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.ui.CumulReportWizard;

import patrimoine.MainDataModule;

public class CumulDataSet
    extends megasoft.util.CumulDataSet {

  /* Constants identifying the category */
  public static final int CODE_CATEGORIE = 9912;
  public static final int CODE_RECHERCHE = 9912;


  public static final String CODE_IND_EMPTY_REQ = "'-1'";// empty request
  // constants identifying the tables used by these categories
  public static final String TABLENAME = "tache";
  static {
    // Errors here are printed and not rethrown, so the class still loads if the category cannot be
    // configured.
    try {
      Categorie c = Categorie.get(CODE_CATEGORIE);
      c.setGroupable(true);
      c.setDataSetProvider(new CumulDataSetProvider());
      Table t = c.getTable();
      // 10e-1 is 1.0, so this NOMBRE_JOURS is total duree divided by 480, while the query fields
      // below divide by MainDataModule.getDureeJour().
      String def = "sum( duree)*10e-1/480 as " +
                    "NOMBRE_JOURS, " +
                    "sum(nombre_unites)*10e-1 as " +
                    "TOTAL_UNITES_TACHES" +
                    ", " +
                    "sum(duree*taux_standard)" +
                    " as " +
                    "NOMBRE_ATTENDU";
      // The empty criteria compares tache.code with CODE_IND_EMPTY_REQ, the same '-1' condition
      // the default query uses.
      String ec = "tache.code=" + CODE_IND_EMPTY_REQ;
      t.setEmptyCriteria(ec);
      t.setDefaultSelectedField(def);
      t.setJoinString(" tache, categorieactivite ");
      String joincon = "categorieactivite.code= zoom_code_912_Categorie";
      t.setJoinCondition(joincon);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  boolean etat;

  public CumulDataSet() {
    // Delegates, passing the global find module cast to LocalFindModule.
    this( (LocalFindModule) FindModuleProvider.getFindModule() ) ;
  }

  public CumulDataSet(LocalFindModule lfm ) {
    super(lfm, CODE_CATEGORIE) ;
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
   * Lets a caller such as CumulDataSetProvider supply the SQL to run in place of the default
   * query.
   */
  public CumulDataSet(String query ) {
    this((LocalFindModule)FindModuleProvider.getFindModule(), query) ;
  }

  public CumulDataSet(LocalFindModule lfm, String query ) {
    super(lfm, CODE_CATEGORIE) ;
    this.lfm = lfm;
    // Field initializers have already set the default query, so this assignment replaces it before
    // jbInit reads it.
    this.query = query;
    System.out.println(query);
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * This is built at each construction, so the day length is read from
   * MainDataModule.getDureeJour() at that time. For example, a duree sum of 960 with a day length
   * of 480 gives NOMBRE_JOURS 2.
   */
  String query =
      "select code_responsable, " +
      " sum( duree)*10e-1/" +
      MainDataModule.getDureeJour() + " as " +
      "NOMBRE_JOURS" + ", " +
      "sum(" + "nombre_unites" + ")*10e-1 as " +
      "TOTAL_UNITES_TACHES" +
      ", " +
      "sum(" + "duree" + "*" + "taux_standard" + ")" + " as " +
      "NOMBRE_ATTENDU" +
      "  from tache, categorieactivite" +
      " where ( tache.code ='-1'  and " +
      "categorieactivite.code" +
      "= zoom_code_912_Categorie)" +
      " group by  " + "code_responsable";

  String selectPart = "select code_responsable, " +
      " sum( duree)*10e-1/" +
      MainDataModule.getDureeJour() + " as " +
      "NOMBRE_JOURS" + ", " +
      "sum(" + "nombre_unites" + ")*10e-1 as " +
      "TOTAL_UNITES_TACHES" +
      ", " +
      "sum(" + "duree" + "*" + "taux_standard" + ")" + " as " +
      "NOMBRE_ATTENDU" +
      "  from tache, categorieactivite ";

  String finalClause = " group by code_responsable";

  private void jbInit() throws Exception {
    System.out.println(query);
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Column colCumulDuree = new Column();
    colCumulDuree.setColumnName("CUMUL_DUREE");
    colCumulDuree.setDataType(Variant.DOUBLE);
    colCumulDuree.setCalcType(CalcType.AGGREGATE);
    colCumulDuree.setAgg(new AggDescriptor(null, "NOMBRE_JOURS",
                                    new SumAggOperator()));


    // These columns carry the query's alias names, so those result columns are typed DOUBLE; they
    // have no calc type of their own.
    Column colTotalUnites = new Column();
    colTotalUnites.setColumnName("TOTAL_UNITES_TACHES");
    colTotalUnites.setDataType(Variant.DOUBLE);

    Column colnba = new Column();
    colnba.setColumnName("NOMBRE_ATTENDU");
    colnba.setDataType(Variant.DOUBLE);

    Column colCumulUnites = new Column();
    colCumulUnites.setColumnName("CUMUL_UNITES");
    colCumulUnites.setDataType(Variant.DOUBLE);
    colCumulUnites.setCalcType(CalcType.AGGREGATE);
    colCumulUnites.setAgg(new AggDescriptor(null, "TOTAL_UNITES_TACHES",
                                            new SumAggOperator()));
    Column colCumulAttendu = new Column();
    colCumulAttendu.setColumnName("CUMUL_ATTENDU");
    colCumulAttendu.setDataType(Variant.DOUBLE);
    colCumulAttendu.setCalcType(CalcType.AGGREGATE);
    colCumulAttendu.setAgg(new AggDescriptor(null,
                                            "NOMBRE_ATTENDU",
                                            new SumAggOperator()));



    Column colRendement = new Column();
    colRendement.setColumnName("RENDEMENT");
    colRendement.setDataType(Variant.DOUBLE);
    colRendement.setCalcType(CalcType.CALC);


    Column colCumulRendement = new Column();
    colCumulRendement.setColumnName("CUMUL_RENDEMENT");
    colCumulRendement.setDataType(Variant.DOUBLE);
    colCumulRendement.setCalcType(CalcType.AGGREGATE);
    colCumulRendement.setResolvable(false);
    // It has no source column and no operator: MyAggFieldsListener supplies this value, and it is
    // not resolved to the database.
    colCumulRendement.setAgg(new AggDescriptor(null, null, null));


    Column marque = lfm.createMarqueColumn("MARQUE");
    Column cle = lfm.createIntColumn("ID_COLUMN");
    // ID_COLUMN is flagged as the row id and defaults to 1 for new rows.
    cle.setRowId(true);
    cle.setDefault("1");
    // Passing 0 sets none of the metadata update flags.
    setMetaDataUpdate(0);

    setColumns(new Column[] {colTotalUnites, colnba, colRendement,
               colCumulDuree, colCumulUnites, colCumulAttendu,
               colCumulRendement, 
               marque, cle}
               );
    lfm.setEditors(this, false, CODE_CATEGORIE, true);
    getColumn("CUMUL_RENDEMENT").setCalcType(CalcType.AGGREGATE);

    addCalcAggFieldsListener(new MyAggFieldsListener());

    MyCalcListener cfl;
    getColumn("CUMUL_RENDEMENT").setCalcType(CalcType.AGGREGATE);
    ChangeurLibelleCalcFieldListener clfl;
    clfl = (ChangeurLibelleCalcFieldListener)
           getCalcFieldsListener();
    cfl = new MyCalcListener();
    if (clfl == null) {
      this.addCalcFieldsListener(cfl);
    }
    else {
      clfl.setCustumCalcFieldListener(cfl);
    }

    lfm.addRowFilterListener(this, new MarqueurFilterRowListener());
    setEditable(false);
    setResolvable(false);

    setCodeCategorie(CODE_CATEGORIE);

   // init des rapports courants
     Categorie c = Categorie.get(this.getCodeCategorie());
     // Each construction installs a report list that includes this instance, alongside the cumul,
     // cross-table and LiasseEtats reports.
     c.setReports(new Reportable[]{this,
                  new CumulReportWizard(),
                  new TableauCroiseReportWizard(),
                  new LiasseEtats(lfm)
     });
  }

  class MyCalcListener
      implements CalcFieldsListener {
    double coef = 100.;
    /**
     * The row yield is units as a percentage of expected output: 45 units against 50 expected give
     * 90. An expected value of 0 gives Infinity or NaN under double division.
     */
    public void calcFields(ReadRow row, DataRow calcVals, boolean isPosted)
        throws DataSetException {
      calcVals.setDouble("RENDEMENT",
                         (row.getDouble("TOTAL_UNITES_TACHES") * coef / row.getDouble(
          "NOMBRE_ATTENDU")));
    }
  }

  class MyAggFieldsListener
      extends CalcAggFieldsAdapter {
    double coef = 100.;
    /**
     * This uses the cumulative totals, so the overall yield is CUMUL_UNITES over CUMUL_ATTENDU (90
     * and 120 give 75), not an average of row yields.
     */
    public void calcAggAdd(ReadRow currentRow, ReadWriteRow agg) throws
        DataSetException {
      agg.setDouble("CUMUL_RENDEMENT",
                    (currentRow.getDouble("CUMUL_UNITES") *coef/ currentRow.getDouble(
          "CUMUL_ATTENDU")));

    }

    /**
     * Deletion recomputes the same ratio from the current totals.
     */
    public void calcAggDelete(ReadRow currentRow, ReadWriteRow agg)
        throws DataSetException {
      calcAggAdd(currentRow, agg);

    }

  }
}
