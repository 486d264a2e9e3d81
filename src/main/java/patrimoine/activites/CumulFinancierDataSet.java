/*
 * Loads the tache table summed per code_responsable and adds calculated and aggregate columns for
 * margin, yield and their totals over the whole data set. A static block runs once when the class
 * loads and sets up search category 9924, including a provider that builds this data set from a
 * given query. Each constructor fetches the shared find module. jbInit then sets the query,
 * declares the extra columns, attaches the row and aggregate listeners, and registers the reports.
 * The row listener fills MARGE, which CUMUL_MARGE sums, while the aggregate listener derives
 * CUMUL_RENDEMENT_FINANCIER from the cost and gain totals.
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
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.Reportable;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.ui.CumulReportWizard;

/**
 * Title:        CumulFinancierDataSet
 */

public class CumulFinancierDataSet extends CumulDataSet {
    public static final int CODE_CATEGORIE = 9924;
    public static final int CODE_RECHERCHE = CODE_CATEGORIE;
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "tache";

    boolean etat;
    String defField="code_responsable";
    /**
     * Default query for the no-argument constructor; the String constructor replaces it after
     * field initialisers run. 10e-1 equals 1, so the multiplication leaves the sums' values
     * unchanged.
     */
    String query = " select " + defField + " , sum( " + "COUT" + ")*10e-1 " + " as " + "COUT_TOTAL" + ", sum(" + "GAIN" +")*10e-1 as " + "GAIN_TOTAL" + " from " + TABLENAME + " group by " + defField;
    /**
     * selectPart followed by finalClause gives exactly the text of query, split just before the
     * group by clause.
     */
    String selectPart=" select " + defField + " , sum( " + "COUT" + ")*10e-1 " + " as " + "COUT_TOTAL" + ", sum(" + "GAIN" +")*10e-1 as " + "GAIN_TOTAL" + " from " + TABLENAME ;
    String finalClause=" group by " + defField;

//  ======================================================================
    /**
     * Static Initialization
     */
    static {
        try {
            //****************************CATEGORIE********************************
            Categorie c = Categorie.get( CODE_CATEGORIE);

            c.setGroupable(true);
            // Registering the provider lets the search category create CumulFinancierDataSet
            // instances for the queries it builds.
            c.setDataSetProvider(new CumulFinancierDataSetProvider());

            //****************************TABLE********************************
            Table t = c.getTable();

            // Rows matched by this criterion stand for an empty search, using the same '-1' code
            // as CODE_IND_EMPTY_REQ.
            t.setEmptyCriteria(TABLENAME+".code='-1'");

            // Same two sums as the instance query but without the grouping column, so the table's
            // default selection reports cost and gain totals.
            String def="  sum( " + "COUT" + ")*10e-1 " + " as " + "COUT_TOTAL" + ", sum(" + "GAIN" +")*10e-1 as " + "GAIN_TOTAL" ;

            t.setDefaultSelectedField(def);
            t.setJoinString(" tache ");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

//  ======================================================================
    /**
     * CumulFinancierDataSet Constructor
     */
    public CumulFinancierDataSet() {
        lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public CumulFinancierDataSet(String query) {
        lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        // Field initialisers have already set the default query, so this assignment must come
        // before jbInit reads it.
        this.query=query;
        System.out.println(query);
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

//  ======================================================================
    /**
     * User Interface initialization
     * @exception Exception
     */
    private void jbInit() throws Exception {
        System.out.println(query);
        // The query runs when the data set opens and loads every row at once.
        setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true, Load.ALL));
        DateTextFormatter.setDefaultSep('/');

        //Cumuls du cout et du gain
        Column colcucout = new Column();
        Column colonne = colcucout;

        colonne.setColumnName("CUMUL_COUT");
        colonne.setDataType(Variant.DOUBLE);
        colonne.setCalcType(CalcType.AGGREGATE);
        // A null group-column list makes the sum run over all rows of the data set rather than per
        // group.
        colonne.setAgg(new AggDescriptor(null, "COUT_TOTAL", new SumAggOperator()));

        Column colcugain = new Column();
        colonne = colcugain;
        colonne.setColumnName("CUMUL_GAIN");
        colonne.setDataType(Variant.DOUBLE);
        colonne.setCalcType(CalcType.AGGREGATE);
        colonne.setAgg(new AggDescriptor(null, "GAIN_TOTAL", new SumAggOperator()));

		//Rendement Financier
		Column colrenfi = new Column();
		colrenfi.setColumnName("RENDEMENT_FINANCIER");
		colrenfi.setDataType(Variant.DOUBLE);
		colrenfi.setCalcType(CalcType.CALC);

        //MARGE
        Column colmag = new Column();
        colmag.setColumnName("MARGE");
        colmag.setDataType(Variant.DOUBLE);
        colmag.setCalcType(CalcType.CALC);

        //CUMUL DE la MARGE
        Column colcumag = new Column();
        colcumag.setColumnName("CUMUL_MARGE");
        colcumag.setDataType(Variant.DOUBLE);
        colcumag.setCalcType(CalcType.AGGREGATE);
        // Sums a calculated column, so it depends on MyCalcListener having filled MARGE for each
        // row.
        colcumag.setAgg(new AggDescriptor(null, "MARGE", new SumAggOperator()));

        //CUMUL DU RENDEMENT FINANCIER
        Column colcurenfi = new Column();
        colcurenfi.setColumnName("CUMUL_RENDEMENT_FINANCIER");
        colcurenfi.setDataType(Variant.DOUBLE);
        colcurenfi.setCalcType(CalcType.AGGREGATE);
        // Kept out of resolving and given no column or operator, so its value comes only from
        // MyAggFieldsListener.
        colcurenfi.setResolvable(false);
        colcurenfi.setAgg(new AggDescriptor(null, null, null));

        setColumns(new Column[]{colmag,colrenfi,colcucout,colcugain,colcumag,colcurenfi});
        lfm.setEditors(this, false, CODE_RECHERCHE, true);
        addCalcAggFieldsListener(new MyAggFieldsListener());
        // If a calc listener is already attached at this point, the custom one is chained into it
        // instead of being added beside it; the cast requires that listener to be a
        // ChangeurLibelleCalcFieldListener.
        ChangeurLibelleCalcFieldListener clfl = ((ChangeurLibelleCalcFieldListener)this.getCalcFieldsListener());
        MyCalcListener cfl = new MyCalcListener();
        if (clfl == null) {
            addCalcFieldsListener(cfl);
        } else {
            clfl.setCustumCalcFieldListener(cfl);
        }
        setEditable(false);

        //***************************Reports*********************************
        setCodeCategorie(CODE_RECHERCHE);
        Categorie c = Categorie.get(getCodeCategorie());

       c.setReports(new Reportable[]{this,new CumulReportWizard(),new TableauCroiseReportWizard()});


    }

//  ======================================================================

   class MyCalcListener implements CalcFieldsListener {
       double coef=100;
		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
			double gain=readRow.getDouble("GAIN_TOTAL");
			double cout=readRow.getDouble("COUT_TOTAL");;
			double marge=gain-cout;
			// Gain 150 and cost 100 give MARGE 50 and RENDEMENT_FINANCIER 50*100/100 = 50; a zero
			// cost makes the yield infinite or NaN under double arithmetic.
			dataRow.setDouble("RENDEMENT_FINANCIER",marge*coef/cout);
			dataRow.setDouble("MARGE",marge);
		}
   }

   class MyAggFieldsListener extends CalcAggFieldsAdapter {
        double coef=100;
        public void calcAggAdd(ReadRow groupRow, ReadWriteRow aggFields) throws DataSetException {
			double couttotal=groupRow.getDouble("CUMUL_COUT");
            // Yield is recomputed from the cost and gain totals rather than summed from row
            // yields: totals of gain 210 and cost 200 give (210-200)*100/200 = 5.
            aggFields.setDouble("CUMUL_RENDEMENT_FINANCIER",(groupRow.getDouble("CUMUL_GAIN")-couttotal)*coef/couttotal);
        }
        public void calcAggDelete(ReadRow groupRow, ReadWriteRow aggFields) throws DataSetException {
            // Removing a row recomputes the ratio in the same way as adding one.
            calcAggAdd(groupRow, aggFields);
        }
    }

}
