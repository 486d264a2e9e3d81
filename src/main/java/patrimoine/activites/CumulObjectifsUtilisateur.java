/*
 * Builds a monthly table of user objectives against realisations from objectifutilisateur, grouped
 * by ANNEE and MOIS. The static block registers category 9821 with the search module and sets def
 * to the two sums. It also wires CumulObjectifUtilisateurDataSetProvider, so a search can create
 * this class from its own query. jbInit binds the query, adds calculated and aggregate columns,
 * and attaches two listeners. MyCalcListener fills each row's gap, percentage and margin.
 * MyAggFieldsListener derives the mean percentage and margin from the cumulative sums.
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
import megasoft.util.MarqueurFilterRowListener;

public class CumulObjectifsUtilisateur
    extends megasoft.util.CumulDataSet {
  /**
   * LocalFindModule also stored in the inherited lfm; jbInit uses it for the database, the column
   * factories and the editors.
   */
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 9821;
  public static final int CODE_RECHERCHE = 9821;
  /**
   * Quoted SQL literal for the empty criterion objectifutilisateur.code='-1'.
   */
  public static final String CODE_IND_EMPTY_REQ = "\'-1\'";

  public static final String TABLENAME = "objectifutilisateur";
  Fobjectifprojet fp = new Fobjectifprojet();

  public CumulObjectifsUtilisateur() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm = fm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Instance fields are initialized before this body, so the given query replaces the default
   * before jbInit hands it to setQuery.
   */
  public CumulObjectifsUtilisateur(String query) {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm = fm;
    this.query = query;
    System.out.println(query);
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Default query matches code '-1', like the empty criterion. It depends on def, which class
   * initialization sets before any instance exists.
   */
  String query =
      "select " + "ANNEE" + "," + "MOIS" + "," +
      def +
      "  from  objectifutilisateur" +
      " where ( objectifutilisateur.code =\'-1\' ) group by  " +
      "ANNEE"
      + "," + "MOIS" ;
  String selectPart = "select " + "ANNEE" + "," + "MOIS" + "," +
      def +
      "  from  objectifutilisateur ";
  String finalClause = " group by  " +
      "ANNEE"
      + "," + "MOIS" ;

      /**
       * Select list shared by the table and the queries. 10e-1 is 1.0, so the sums are unchanged.
       * An exception before its assignment leaves def null, and string concatenation then writes
       * null into the queries.
       */
      static String def;

      static {
    // Runs once at class load; any exception is printed.
    try {
      Categorie c = Categorie.get(CODE_CATEGORIE);
      c.setGroupable(true);
      c.setDataSetProvider(new CumulObjectifUtilisateurDataSetProvider());
      Table t = c.getTable();
      t.setEmptyCriteria(TABLENAME + ".code=" + CODE_IND_EMPTY_REQ);
      def =
            "sum( " + "OBJECTIFS"
          + ")*10e-1 as " + "TOTAL_OBJECTIFS" + ", sum("
          + "REALISATIONS"
          + ")*10e-1 as " + "TOTAL_REALISATIONS"
          ;
      t.setDefaultSelectedField(def);
      t.setJoinString(" objectifutilisateur ");
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  boolean etat;
  UpdaterEditListener iel;

  private void jbInit() throws Exception {
    System.out.println(query);
    setQuery(new QueryDescriptor(fm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    // CUMUL_ columns sum the named per-row column over the whole data set, since no grouping
    // columns are given.
    Column col1 = new Column();
    col1.setColumnName("CUMUL_ECART");
    col1.setDataType(Variant.DOUBLE);
    col1.setCalcType(CalcType.AGGREGATE);
    col1.setAgg(new AggDescriptor(null, "TOTAL_ECART", new SumAggOperator()));

    Column col2 = new Column();
    col2.setColumnName("CUMUL_OBJECTIFS");
    col2.setDataType(Variant.DOUBLE);
    col2.setCalcType(CalcType.AGGREGATE);
    col2.setAgg(new AggDescriptor(null, "TOTAL_OBJECTIFS",
                                  new SumAggOperator()));

    Column col5 = new Column();
    col5.setColumnName("CUMUL_REALISATIONS");
    col5.setDataType(Variant.DOUBLE);
    col5.setCalcType(CalcType.AGGREGATE);
    col5.setAgg(new AggDescriptor(null, "TOTAL_REALISATIONS",
                                  new SumAggOperator()));
  
    // Calculated columns that MyCalcListener fills for each row.
    Column coltecart = fm.createCalcDoubleColumn("TOTAL_ECART");
    Column coltmarg = fm.createCalcDoubleColumn("TOTAL_MARGE");
    Column colpour = fm.createCalcDoubleColumn("POURCENTAGE_REALISATION");

    Column col4 = new Column();
    col4.setColumnName("MARGE_MOYENNE");
    col4.setDataType(Variant.DOUBLE);
    col4.setCalcType(CalcType.AGGREGATE);
    col4.setResolvable(false);
    // AggDescriptor without a source or operator; MyAggFieldsListener sets this column's value.
    col4.setAgg(new AggDescriptor(null, null, null));

    Column pourm = new Column();
    pourm.setColumnName("POURCENTAGE_REALISATION_MOYEN");
    pourm.setDataType(Variant.DOUBLE);
    pourm.setCalcType(CalcType.AGGREGATE);
    pourm.setResolvable(false);
    pourm.setAgg(new AggDescriptor(null, null, null));

    Column marque = fm.createMarqueColumn("MARQUE");

    Column cle = fm.createIntColumn("ID_COLUMN");
    cle.setRowId(true);
    cle.setDefault("1");
    setMetaDataUpdate(0);
    setColumns(new Column[] {coltecart, coltmarg, colpour, col2, col5, col1,
               col4, pourm, marque, cle});

    fm.setEditors(this, false, CODE_CATEGORIE, true);
    addCalcAggFieldsListener(new MyAggFieldsListener());

    // An existing ChangeurLibelleCalcFieldListener gets MyCalcListener chained into it; when there
    // is none, MyCalcListener is added directly. A listener of another type makes the cast throw,
    // and the constructor prints it.
    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)
        getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    if (clfl == null) {
      this.addCalcFieldsListener(cfl);
    }
    else {
      clfl.setCustumCalcFieldListener(cfl);
    }
    fm.addRowFilterListener(this, new MarqueurFilterRowListener());

    // Called after setEditors, so the rows stay read-only and are not resolved back to the
    // database.
    setEditable(false);
    setResolvable(false);
  }

  class MyCalcListener
      implements CalcFieldsListener {
    double coef = 100;
    /**
     * Example: objectives 80 and realisations 100 give TOTAL_ECART 20, POURCENTAGE_REALISATION 125
     * and TOTAL_MARGE 25. Zero objectives give infinity or NaN, not an exception.
     */
    public void calcFields(ReadRow readRow,
                           DataRow dataRow, boolean isPosted) throws
        DataSetException {
      double objectifs = readRow.getDouble("TOTAL_OBJECTIFS");
      double rea = readRow.getDouble("TOTAL_REALISATIONS");
      double ecart = rea - objectifs;
      double pourc = rea * coef / objectifs;
      double marge = pourc - 100;
      dataRow.setDouble("POURCENTAGE_REALISATION", pourc);
      dataRow.setDouble("TOTAL_ECART", ecart);
      dataRow.setDouble("TOTAL_MARGE", marge);
    }
  }

  class MyAggFieldsListener
      extends CalcAggFieldsAdapter {
    double coef = 100;

    /**
     * Ratio of the cumulative sums: cumulative realisations 90 over objectives 60 give 150, and
     * MARGE_MOYENNE 50.
     */
    public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow) throws
        DataSetException {
      double pourm = (readRow.getDouble("CUMUL_REALISATIONS") *
                               coef / readRow.getDouble("CUMUL_OBJECTIFS"));
      readWriteRow.setDouble("POURCENTAGE_REALISATION_MOYEN", pourm);
      readWriteRow.setDouble("MARGE_MOYENNE", pourm - 100);

    }

    /**
     * Deleting a row reapplies the same formula to the values passed in.
     */
    public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow) throws
        DataSetException {
      calcAggAdd(readRow, readWriteRow);
    }

  }
}
