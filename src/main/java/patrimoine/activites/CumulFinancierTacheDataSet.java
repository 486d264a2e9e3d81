/*
 * Loads every row of the tache table and adds calculated and aggregate columns for per-task margin
 * and yield, plus their totals across all rows, working on the raw COUT and GAIN values. The
 * constructor fetches the shared find module. jbInit then sets the query, declares the columns,
 * attaches the row and aggregate listeners, and registers the reports under category 9913.
 * MyCalcListener fills MARGE and RENDEMENT_FINANCIER per row, CUMUL_MARGE sums MARGE, and
 * MyAggFieldsListener derives CUMUL_RENDEMENT_FINANCIER from the cost and gain totals.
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
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.Reportable;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.ui.CumulReportWizard;

/**
 * Title:        CumulFinancierTacheDataSet
 */

public class CumulFinancierTacheDataSet extends CumulDataSet {
    public static final int CODE_CATEGORIE = 9913;
    public static final int CODE_RECHERCHE = CODE_CATEGORIE;
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "tache";

    boolean etat;

//  ======================================================================
    /**
     * CumulFinancierTacheDataSet Constructor
     */
    public CumulFinancierTacheDataSet() {
        lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Declared after the constructor but initialised before its body runs, so jbInit sees this
     * query.
     */
    String query = "select * from "+ TABLENAME;
    UpdaterEditListener iel;

//  ======================================================================
    /**
     * User Interface initialization
     * @exception Exception
     */
    private void jbInit() throws Exception {
        // Executes on open and loads all task rows at once.
        setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true, Load.ALL));
        DateTextFormatter.setDefaultSep('/');

        //Cumuls du cout et du gain
        Column colcucout = new Column();
        Column colonne = colcucout;

        colonne.setColumnName("CUMUL_COUT");
        colonne.setDataType(Variant.DOUBLE);
        colonne.setCalcType(CalcType.AGGREGATE);
        // Sums the raw COUT column over the whole data set, since no group columns are given.
        colonne.setAgg(new AggDescriptor(null, "COUT", new SumAggOperator()));

        Column colcugain = new Column();
        colonne = colcugain;
        colonne.setColumnName("CUMUL_GAIN");
        colonne.setDataType(Variant.DOUBLE);
        colonne.setCalcType(CalcType.AGGREGATE);
        colonne.setAgg(new AggDescriptor(null, "GAIN", new SumAggOperator()));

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
        // Depends on the row listener having set MARGE, since MARGE is calculated rather than
        // loaded.
        colcumag.setAgg(new AggDescriptor(null, "MARGE", new SumAggOperator()));

        //CUMUL DU RENDEMENT FINANCIER
        Column colcurenfi = new Column();
        colcurenfi.setColumnName("CUMUL_RENDEMENT_FINANCIER");
        colcurenfi.setDataType(Variant.DOUBLE);
        colcurenfi.setCalcType(CalcType.AGGREGATE);
        // Not resolved back to the database and given no source column or operator, so only
        // MyAggFieldsListener writes it.
        colcurenfi.setResolvable(false);
        colcurenfi.setAgg(new AggDescriptor(null, null, null));

        setColumns(new Column[]{colmag,colrenfi,colcucout,colcugain,colcumag,colcurenfi});
        lfm.setEditors(this, false, CODE_RECHERCHE, true);
        addCalcAggFieldsListener(new MyAggFieldsListener());
        // An existing calc listener, if present after setEditors, receives the custom listener
        // instead of a second registration; the cast requires it to be a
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
			double gain=readRow.getDouble("GAIN");
			double cout=readRow.getDouble("COUT");;
			double marge=gain-cout;
			// Per task, GAIN 80 and COUT 64 give MARGE 16 and RENDEMENT_FINANCIER 16*100/64 = 25;
			// COUT 0 yields an infinite or NaN value.
			dataRow.setDouble("RENDEMENT_FINANCIER",marge*coef/cout);
			dataRow.setDouble("MARGE",marge);
		}
   }

   class MyAggFieldsListener extends CalcAggFieldsAdapter {
        double coef=100;
        public void calcAggAdd(ReadRow groupRow, ReadWriteRow aggFields) throws DataSetException {
			double couttotal=groupRow.getDouble("CUMUL_COUT");
            // Uses the totals, not a sum of row yields: CUMUL_GAIN 300 and CUMUL_COUT 250 give
            // (300-250)*100/250 = 20.
            aggFields.setDouble("CUMUL_RENDEMENT_FINANCIER",(groupRow.getDouble("CUMUL_GAIN")-couttotal)*coef/couttotal);
        }
        public void calcAggDelete(ReadRow groupRow, ReadWriteRow aggFields) throws DataSetException {
            // Deleting a row recomputes the ratio in the same way as adding one.
            calcAggAdd(groupRow, aggFields);
        }
    }

}
