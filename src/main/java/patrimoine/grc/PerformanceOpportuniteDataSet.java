/*
 * Builds a read-only cumulative result set over the vueperformancesopportunites view. It sums
 * eight measures per date_creation group and derives five percentage columns from those sums. The
 * static initStructure fills the aggregator tables when their first slot is still empty, keeps the
 * generated select list in def and configures this category's table and dataset provider; jbInit
 * calls it first on every construction. jbInit then builds the SQL, attaches it as the query, adds
 * the calculated, marker and row-id columns, installs MyCalcListener to fill the percentages row
 * by row, and registers reports and processes. testbase2 and main run a grouped search and report
 * from the command line.
 */
package patrimoine.grc;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.MatrixReportWizard;
import megasoft.util.Reportable;
import megasoft.util.StatistiqueRatioLigne;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.Traitement;
import megasoft.util.ui.CumulReportWizard;

import patrimoine.MainClass;

public class PerformanceOpportuniteDataSet extends CumulDataSet {
	/**
	 * initStructure, jbInit and testbase2 use this code to look up and configure the category.
	 * CODE_IND_EMPTY_REQ is already quoted, so it can be pasted into SQL as code='-1'.
	 */
	public static final int CODE_CATEGORIE = 3315005;
	public static final String CODE_IND_EMPTY_REQ="'-1'";
	public static final String TABLENAME="vueperformancesopportunites";

	DataSet myds = this;

	/**
	 * def stays empty until the first initStructure call replaces it with the generated aggregate
	 * select list, so getDefaultSelection returns an empty string before then.
	 */
	static String def = "";
	static String defaultGroupString = "date_creation";

	public static String getDefaultSelection() {
		return def;
	}

	static final String[] aggOperators = { "sum" };

	/**
	 * With one operator this array has length 1, so initStructure copies only the sum column list;
	 * the avg, max, min and stddev slots of allAggregatedColums are not selected.
	 */
	static final String[][] aggregatedColums = new String[aggOperators.length][];

	static final String[] baseAggregatedColums = { "valeur","valeur_oubli","nombre","nombre_qualifications","nombre_oublis",
		"montant","depense_apres_vente_","depense_avant_vente_"};
	static final String[] sumColumns = baseAggregatedColums;
	static final String[] avgColumns = new String[0];

	static final String[] maxColumns = new String[0];
	static final String[] minColumns = new String[0];
	static final String[] stddevColumns = new String[0];

	static final String[][] allAggregatedColums = new String[5][];

	/**
	 * Synchronized, and the fill runs only in the call that finds slot 0 null, so concurrent
	 * constructions do not rebuild def twice; the category setup after it runs on every call.
	 * Exceptions are printed and swallowed, so a failed lookup leaves the category unconfigured
	 * without stopping the caller.
	 */
	public static synchronized void initStructure(LocalFindModule lfm) {

		try {

			if (allAggregatedColums[0] == null) {
				allAggregatedColums[0] = sumColumns;
				allAggregatedColums[1] = avgColumns;
				allAggregatedColums[2] = maxColumns;
				allAggregatedColums[3] = minColumns;
				allAggregatedColums[4] = stddevColumns;

				// copy selected aggregators
				for (int i = 0; i < aggregatedColums.length; i++) {
					aggregatedColums[i] = allAggregatedColums[i];
				}

				def = getCumulQuery(aggOperators, aggregatedColums, true);
			}

			Categorie c = Categorie.get(Integer.toString(CODE_CATEGORIE), lfm);

			c.setGroupable(true);

			// Registers a provider that builds this class for the category, bound to the same lfm.
			c.setDataSetProvider(new PerformanceOpportuniteProvider(lfm));
			Table t = c.getTable();
			t.setEmptyCriteria("code="+CODE_IND_EMPTY_REQ);

			t.setDefaultSelectedField(def);
			t.setJoinString(" "+TABLENAME+" ");

		} catch (Exception exp) {
			exp.printStackTrace();

		}

	}

	private String basedir = "." + System.getProperty("file.separator");

	boolean etat;

	UpdaterEditListener iel;

	/**
	 * Uses the global find module; unlike the query constructor, a jbInit failure is only printed,
	 * leaving a partly set-up dataset.
	 */
	public PerformanceOpportuniteDataSet() {
		super((LocalFindModule) FindModuleProvider.getFindModule(),
				CODE_CATEGORIE);

		try {
			lfm = (LocalFindModule) FindModuleProvider.getFindModule();

			jbInit();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}
	public PerformanceOpportuniteDataSet(String query, LocalFindModule fm) {

		// Falls back to the global find module for the superclass and for lfm when fm is null.
		super(fm != null ? fm : (LocalFindModule) FindModuleProvider
				.getFindModule(), CODE_CATEGORIE);

		this.lfm = fm != null ? fm : (LocalFindModule) FindModuleProvider.getFindModule();
		
		// lfm must already be assigned for this test. A blank query leaves requeteRecherche null,
		// and jbInit then falls back to the default grouped select.
		if (!lfm.estVide(query))
			this.query = this.requeteRecherche = query;

		// The parameter shadows the field here, so this logs the argument as given, even when it
		// is blank.
		Logger.global.info(query);

		try {

			jbInit();

		} catch (Exception exp) {
			exp.printStackTrace();
			// Failures are rethrown, so callers going through the provider get an exception
			// instead of a half-built dataset.
			throw new RuntimeException(exp);
		}
	}
	public PerformanceOpportuniteDataSet(LocalFindModule fm ) {

		super(fm != null ? fm : (LocalFindModule) FindModuleProvider
				.getFindModule(), CODE_CATEGORIE);

		this.lfm = fm != null ? fm : (LocalFindModule) FindModuleProvider.getFindModule();
				

		// Here query is the field, holding the select built by the field initializers with def as
		// it stood when this instance was created.
		Logger.global.info(query);

		try {

			jbInit();

		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	private boolean estVide(String s) {
		return s == null || s.trim().length() == 0;
	}


	/**
	 * initStructure must run before the SQL is rebuilt, because the initializers of selectPart and
	 * finalClause ran before any constructor body, when def could still be empty for the first
	 * instance.
	 */
	private void jbInit() throws Exception {
		initStructure(lfm);

		// With defaultGroupString date_creation this gives "select date_creation,<def> from
		// vueperformancesopportunites where code='-1' " plus " group by date_creation"; a blank
		// group column drops both the comma and the group by.
		selectPart = "select "+defaultGroupString +(estVide(defaultGroupString)?" ":",")+ def
				+ " from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ+" ";
		finalClause = ((estVide(defaultGroupString)) ? ""
				: " group by ") + defaultGroupString;

		// The query of a search, given to the constructor, is kept.
		query = estVide(requeteRecherche) ? selectPart + finalClause : requeteRecherche;

		System.out.println(query);

		
		if (lfm.estVide(query)) // rien si query vide
			return;

		// Load.ALL fetches every row at once; the query is attached before the extra columns are
		// added to this dataset.
		setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
				Load.ALL));

		DateTextFormatter.setDefaultSep('/');

		// These five ratio columns are calculated, not fetched; MyCalcListener fills them and
		// skips any ratio whose divisor is zero.
		Column taux_oubli_valeur = lfm.createCalcDoubleColumn("taux_oubli_valeur");
		taux_oubli_valeur.setDisplayMask("#.##");
		taux_oubli_valeur.setDefault("0");
		
		Column taux_oublie_quantite = lfm.createCalcDoubleColumn("taux_oublie_quantite");
		taux_oublie_quantite.setDisplayMask("#.##");
		taux_oublie_quantite.setDefault("0");
		
		Column taux_qualification = lfm.createCalcDoubleColumn("taux_qualification");
		taux_qualification.setDisplayMask("#.##");
		taux_qualification.setDefault("0");
		
		Column taux_valorite = lfm.createCalcDoubleColumn("taux_valorite");
		taux_valorite.setDisplayMask("#.##");
		taux_valorite.setDefault("0");
		
		
		Column taux_rendement_espere= lfm.createCalcDoubleColumn("taux_rendement_espere");
		taux_rendement_espere.setDisplayMask("#.##");
		taux_rendement_espere.setDefault("0");
		
		

		// Both label arrays are empty, so the cumul loop below adds no columns and
		// aggregatedColmns holds only the seven columns placed after it.
		String[] aggColLab = new String[0];
		String[] aggColBase = new String[0];

		Column marque = lfm.createMarqueColumn("MARQUE");
		
		
		// ID_COLUMN is the row id with default 1; MetaDataUpdate.NONE stops DataExpress from
		// fetching row-id and other metadata from the server, so this column stays the row id.
		Column cle=lfm.createIntColumn("ID_COLUMN");
		cle.setRowId(true);
		cle.setDefault("1");
		setMetaDataUpdate(MetaDataUpdate.NONE);
		
		
		// nbCalc must equal the number of columns assigned from index k below (five ratios, cle
		// and marque); adding one without raising it throws ArrayIndexOutOfBoundsException.
		int nbCalc=7;
		Column[] aggregatedColmns = new Column[aggColLab.length + nbCalc];

		for (int i = 0; i < aggColLab.length; i++) {
			Column irtotal = new Column();
			irtotal.setCaption(Field.getCaption(aggColLab[i]));
			irtotal.setColumnName("cumul_" + aggColLab[i]);
			irtotal.setDataType(Variant.DOUBLE);
			irtotal.setEditable(false);
			irtotal.setCalcType(CalcType.AGGREGATE);
			irtotal.setDisplayMask("#,##0.00");
			irtotal.setAgg(new AggDescriptor(null, aggColBase[i],
					new SumAggOperator()));
			aggregatedColmns[i] = irtotal;

			addColumn(irtotal);
		}
		
		cle.setRowId(true);
		cle.setDefault("1");
		setMetaDataUpdate(MetaDataUpdate.NONE);
		
		int k=aggColLab.length;
		aggregatedColmns[k++] = taux_oubli_valeur;
		aggregatedColmns[k++] = taux_oublie_quantite;
		aggregatedColmns[k++] = taux_qualification;
		aggregatedColmns[k++] = taux_valorite;
		aggregatedColmns[k++] = taux_rendement_espere;
		aggregatedColmns[k++] = cle;
		aggregatedColmns[k++] = marque;
		
		
		
		addColumn(cle);
		addColumn(marque);
		addColumn(taux_oubli_valeur);
		addColumn(taux_oublie_quantite);
		addColumn(taux_qualification);
		addColumn(taux_valorite);
		addColumn(taux_rendement_espere);
		

		lfm.setEditors(this, false, CODE_CATEGORIE, true);
		
		
		// The listener is registered after every calculated column exists, since it writes to them
		// by name.
		MyCalcListener cfl = new MyCalcListener();
		lfm.setCalcFieldsListener(this, cfl);

		lfm.addRowFilterListener(this, new MarqueurFilterRowListener());

		// The dataset is read-only and not resolvable, so rows are never written back to the view.
		setEditable(false);
		setResolvable(false);
		setCodeCategorie(CODE_CATEGORIE);
		// Looks the category up by the code just set and offers this dataset plus three wizard
		// reports for it.
		Categorie c=Categorie.get(getCodeCategorie());
		c.setReports(new Reportable[] { this, new CumulReportWizard(),
				new TableauCroiseReportWizard(), new MatrixReportWizard(this)});
		lfm.setProcesses(new Traitement[] { new StatistiqueRatioLigne(this) },
				this.getCategorie());
		
		

	}

	String selectPart = "select "+defaultGroupString +(estVide(defaultGroupString)?" ":",")+ def
			+ " from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ+" ";
	String finalClause = ((estVide(defaultGroupString)) ? ""
			: " group by ") + defaultGroupString;
	String query = selectPart + finalClause;
	String requeteRecherche;

	/**
	 * Runs a full grouped search without a UI: it sets the table to group by date_creation,
	 * rebuilds the category structure, runs an empty criteria set and reports the result. The cast
	 * throws ClassCastException if lfm returns another dataset type.
	 */
	public static void testbase2(LocalFindModule lfm) throws Exception {

		Categorie currentCategorie = Categorie.get(Integer
				.toString(CODE_CATEGORIE), lfm);

		Table t = currentCategorie.getTable();

		String groupement = defaultGroupString;

		t.setDefaultSelectedField(def);
		t.setSelectedFieldsString(groupement);
		t.setFinalClause(" group by " + groupement);
		t.setEmptyCriteria("code="+CODE_IND_EMPTY_REQ);

		currentCategorie.updateStructure();

		LogicalTerm criteres = new LogicalTerm();

		criteres.setCodeCategorie(currentCategorie.getCode());

		lfm.setCurrentCategorie(currentCategorie);

		PerformanceOpportuniteDataSet qds = (PerformanceOpportuniteDataSet) lfm
				.getResultDataSet(criteres, true);

		qds.open();
		
		qds.doReport();

	}

	/**
	 * Recomputes the five percentages for each row from the summed columns, found by the labels
	 * CumulDataSet gives to sum aggregates of the base columns; each ratio is written only when
	 * its divisor is non-zero.
	 */
	class MyCalcListener implements CalcFieldsListener {

		double coef = 100.00;

		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
				throws DataSetException {

			String somme_valeur=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[0],true);
			String somme_valeur_oubliee=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[1],true);
			String somme_nombre=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[2],true);
			String somme_nombre_qualification=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[3],true);
			String somme_nombre_oublie=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[4],true);
			String somme_montant=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[5],true);
			String somme_depense_apres=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[6],true);
			String somme_depense_avant=CumulDataSet.getAgregateLibelle(aggOperators[0], baseAggregatedColums[7],true);
			
			
			// Example: valeur_oubli 50 and valeur 200 give 25.0.
			if( readRow.getDouble(somme_valeur)!=0)
			dataRow.setDouble("taux_oubli_valeur",
					readRow.getDouble(somme_valeur_oubliee)/readRow.getDouble(somme_valeur)*100);
			
			
			// Example: nombre_oublis 5 out of nombre 20 gives 25.0; taux_qualification below uses
			// the same divisor with nombre_qualifications.
			if( readRow.getDouble(somme_nombre)!=0)
				dataRow.setDouble("taux_oublie_quantite",
						readRow.getDouble(somme_nombre_oublie)/readRow.getDouble(somme_nombre)*100);

			if( readRow.getDouble(somme_nombre)!=0)
				dataRow.setDouble("taux_qualification",
						readRow.getDouble(somme_nombre_qualification)/readRow.getDouble(somme_nombre)*100);
			
			
			// Net amount over pre-sale spend: montant 1000, depense_apres 100 and depense_avant
			// 200 give (1000-100-200)/200*100 = 350.0.
			if( readRow.getDouble(somme_depense_avant)!=0)
				dataRow.setDouble("taux_valorite",
						((readRow.getDouble(somme_montant)-readRow.getDouble(somme_depense_apres)-
								readRow.getDouble(somme_depense_avant))
								/readRow.getDouble(somme_depense_avant))*100);
			
			
			// Divides valeur by the same net amount: valeur 350 over a net of 700 gives 50.0. A
			// net of exactly zero, even from sums that cancel out, skips the column.
			if( readRow.getDouble(somme_montant)-readRow.getDouble(somme_depense_apres)-
					readRow.getDouble(somme_depense_avant)!=0)
				dataRow.setDouble("taux_rendement_espere",
					(readRow.getDouble(somme_valeur)/
							(readRow.getDouble(somme_montant)-readRow.getDouble(somme_depense_apres)-
									readRow.getDouble(somme_depense_avant)))*100);
			
		}

	}

	/**
	 * Aggregation hooks: calcAggAdd leaves dataRow untouched and calcAggDelete delegates to it, so
	 * both behave the same.
	 */
	class MyAggFieldsListener extends CalcAggFieldsAdapter {

		double coef = 100.00;

		public void calcAggAdd(ReadRow readRow, ReadWriteRow dataRow)
				throws DataSetException {
			

		}

		public void calcAggDelete(ReadRow readRow, ReadWriteRow dataRow)
				throws DataSetException {
			calcAggAdd(readRow, dataRow);

		}

	}

	/**
	 * Runs testbase2 from the command line; System.exit ends the JVM even if threads started by
	 * the report are still alive.
	 */
	public static void main(String[] args) throws Exception {
		LocalFindModule fm = MainClass.getFindModule();
		testbase2(fm);

		System.exit(0);
	}

}
