/*
 * Builds a read-only query dataset over materielsorti, grouped by
 * code_code_libelle_familleimmo_Famille, that sums purchase value, depreciated value and
 * maintenance per group and can render the result as an HTML report. The static block registers
 * category 481 with its provider, its default sum expressions and the five footer total names.
 * jbInit adds the per-row calculated VALEUR and COUT, then grand-total aggregates over them and
 * over the query's sums, and hooks MyCalcListener in. doReport splits the columns into detail and
 * footer sets using cumulsTable.
 */
package patrimoine.immos;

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

import java.util.Hashtable;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;
import megasoft.web.HtmlPage;

public class CumulSortieDataSet extends SimpleDataSet implements Reportable{
	
	LocalFindModule fm;
	public static final int CODE_CATEGORIE=481;
	public static final int CODE_RECHERCHE=481;
	
	/**valeur de code utilisée ds le where pour obtenir une requête vide*/
	public static final String CODE_IND_EMPTY_REQ = "'-1'";

	public static final String TABLENAME = "materielsorti";
	
	DataGridDescriptor piedDescriptor;
	static String[] cumuls ;
	static Hashtable cumulsTable;
	static String def;
	
	boolean etat;
	
	static{
		try{
			Categorie c=Categorie.get(CODE_CATEGORIE);
			c.setGroupable(true);
			c.setDataSetProvider(new CumulSortieDataSetProvider());
			Table t=c.getTable();
			t.setEmptyCriteria(TABLENAME+".code="+CODE_IND_EMPTY_REQ);
			// The aliases ACHAT, amortissement_debut_exercice and MAINTENANCE are the names
			// MyCalcListener reads and the aggregates in jbInit sum.
			def="sum( VALEUR_ACHAT) as ACHAT, sum(VALEUR_AMORTIE) as amortissement_debut_exercice, sum(TOTAL_MAINTENANCE) as MAINTENANCE";
			t.setDefaultSelectedField(def);
			
			t.setJoinString(" "+TABLENAME+" ");
			// Footer column names. cumulsTable holds the same five as keys so doReport can test
			// membership, and cumuls.length fixes how many columns are left for the detail grid.
			cumuls=new String[]{"TOTAL_ACHAT","TOTAL_AMORTI","TOTAL_MAINTENANCE","VALEUR_TOTALE","COUT_TOTAL"};
			cumulsTable=new Hashtable();
			cumulsTable.put("TOTAL_ACHAT","TOTAL_ACHAT");
			cumulsTable.put("TOTAL_AMORTI","TOTAL_AMORTI");
			cumulsTable.put("TOTAL_MAINTENANCE","TOTAL_MAINTENANCE");
			cumulsTable.put("VALEUR_TOTALE","VALEUR_TOTALE");
			cumulsTable.put("COUT_TOTAL","COUT_TOTAL");

		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	/**
	 * la requette sur la table materielsorti, affichée ds un grid
	 */
	String query="select code_code_libelle_familleimmo_Famille,sum( VALEUR_ACHAT) as ACHAT, sum(VALEUR_AMORTIE) as amortissement_debut_exercice, sum(TOTAL_MAINTENANCE) as MAINTENANCE  from "+TABLENAME+" where ( code =" +CODE_IND_EMPTY_REQ +" ) group by  code_code_libelle_familleimmo_Famille";
	
	
	String selectPart="select "+def+"  from "+TABLENAME+" ";
	String finalClause=" group by code_code_libelle_familleimmo_Famille";
	
	UpdaterEditListener iel;
	public CumulSortieDataSet(){
		fm=(LocalFindModule)FindModuleProvider.getFindModule();
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}


	/**
	 * @param query:la requête à l'affichage du path
	 */
	public CumulSortieDataSet(String query) {
		fm=(LocalFindModule)FindModuleProvider.getFindModule();

		System.out.println(query);
		// Set before jbInit, which builds the QueryDescriptor from this field.
		this.query =query;
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		System.out.println(query);
		setQuery(new  QueryDescriptor(fm.getDatabase(),query,null,true,Load.ALL));
		DateTextFormatter.setDefaultSep('/');
	
		// colonne calculée de type double
		Column colCout=new Column();
		colCout.setColumnName("COUT");
		colCout.setDataType(Variant.DOUBLE);
		// A CALC column is filled row by row by the calc-fields listener, not by the query.
		colCout.setCalcType(CalcType.CALC);
		
		Column colValeur=fm.createCalcDoubleColumn("VALEUR");

		// Each aggregate below has a null group list, so it is a grand total over all rows.
		// COUT_TOTAL and VALEUR_TOTALE sum the calculated columns; the others sum the query's
		// aliases.
		Column colCoutTotal=fm.createAggDoubleColumn("COUT_TOTAL");
		colCoutTotal.setAgg(new AggDescriptor(null,"COUT",new SumAggOperator()));
		
		Column colAmmortTotal=fm.createAggDoubleColumn("TOTAL_AMORTI");
		colAmmortTotal.setAgg(new AggDescriptor(null, "amortissement_debut_exercice", new SumAggOperator()));
		
		Column colMaintTotal=fm.createAggDoubleColumn("TOTAL_MAINTENANCE");
		colMaintTotal.setAgg(new AggDescriptor(null, "MAINTENANCE", new SumAggOperator()));
		
		Column colValeurTotal=fm.createAggDoubleColumn("VALEUR_TOTALE");
		colValeurTotal.setAgg(new AggDescriptor(null, "VALEUR", new SumAggOperator()));
		
		
		Column colAchatTotal=fm.createAggDoubleColumn("TOTAL_ACHAT");
		colAchatTotal.setAgg(new AggDescriptor(null, "ACHAT", new SumAggOperator()));
		
		setColumns(new Column[]{colValeur,colCout,colAchatTotal,colAmmortTotal,colMaintTotal,colValeurTotal, colCoutTotal});
		
		fm.setEditors(this,false,CODE_RECHERCHE,true);
		
		// The cast assumes any listener already present is a ChangeurLibelleCalcFieldListener.
		// When one exists, MyCalcListener is handed to it; otherwise MyCalcListener becomes the
		// dataset's own listener.
		ChangeurLibelleCalcFieldListener clfl=(ChangeurLibelleCalcFieldListener)this.getCalcFieldsListener();
		
		MyCalcListener cfl=new MyCalcListener();
		if(clfl==null) this.addCalcFieldsListener(cfl);
		else clfl.setCustumCalcFieldListener(cfl);
		
		this.setEditable(false);
		this.setResolvable(false);
		
		System.out.println("nombre de colonnes "+this.getColumnCount());
		// Footer grid over the cumuls names, reused by every doReport call.
		piedDescriptor=new DataGridDescriptor(cumuls,this,2);
	}
	
	
	/**
	 * Per row, COUT = MAINTENANCE + ACHAT and VALEUR = ACHAT - amortissement_debut_exercice. A
	 * family with ACHAT 1000, depreciation 300 and maintenance 50 gets COUT 1050 and VALEUR 700.
	 */
	class MyCalcListener implements CalcFieldsListener{
		double coef=100.0;
		public void calcFields(ReadRow readRow,
				DataRow dataRow, boolean isPosted) throws DataSetException {
			dataRow.setDouble("COUT",readRow.getDouble("MAINTENANCE")+readRow.getDouble("ACHAT"));
			double achat=readRow.getDouble("ACHAT");
			double ammor=readRow.getDouble("amortissement_debut_exercice");
			dataRow.setDouble("VALEUR",  achat-ammor); 
		}
	}

	/**
	 * Sets COUT_TOTAL to TOTAL_MAINTENANCE + TOTAL_ACHAT of the given row, overwriting rather than
	 * accumulating; delete reruns the same assignment.
	 */
	class MyAggFieldsListener extends CalcAggFieldsAdapter{
		double coef=100.0;
		/**
		 * cUMUL PAR FAMILLE
		 */
		public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow)
				throws DataSetException {
			readWriteRow.setDouble("COUT_TOTAL", readRow.getDouble("TOTAL_MAINTENANCE")+readRow.getDouble("TOTAL_ACHAT"));
			
		}

		public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow)throws DataSetException {
			 calcAggAdd(readRow, readWriteRow);
		}
		
	}

	public void doReport() throws Exception{
		// Sized on the rule that each of the five cumuls names is a column here, so every
		// remaining column fits: 11 columns leave 6 detail slots.
		String[] details=new String[this.getColumnCount()-cumuls.length];
		int j=0;
		for(int i=0;i<this.getColumnCount();i++){
			String val=this.getColumn(i).getColumnName();
			// Columns whose names are not keys of cumulsTable go to the detail grid, in dataset
			// order.
			if(cumulsTable.get(val)==null) details[j++]=val;
		}
		// The details grid forms the body of the page and piedDescriptor its foot.
		HtmlPage p=Reporter.getDetailFootReportPage("Cumuls",new DataGridDescriptor(details,this,1),piedDescriptor);
		Reporter.showPage(p);
	}
	
	}
