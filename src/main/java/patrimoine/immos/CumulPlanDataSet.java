/*
 * Builds a read-only query dataset over planammortissement that, by default, sums VALEUR, DOTATION
 * and CUMUL per DATE_AMMORTISSEMENT and adds grand-total columns over all rows. The static block
 * registers category 48 with the search framework, along with its empty criterion, its default sum
 * expressions and CumulPlanDataSetProvider, which builds an instance from the query the search
 * layer composes. Each constructor chooses the SQL, then jbInit binds it to the find module's
 * database and adds the totals.
 */
package patrimoine.immos;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.Hashtable;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;

public class CumulPlanDataSet extends megasoft.util.CumulDataSet {

	LocalFindModule fm;
	/**
	 * Category registered in the static block; CODE_RECHERCHE shares the value and is the one
	 * handed to fm.setEditors.
	 */
	public static final int CODE_CATEGORIE=48;
	public static final int CODE_RECHERCHE=48;

	
	/**valeur de code utilisée ds le where pour obtenir une requête vide*/
	public static final String CODE_IND_EMPTY_REQ = "'-1'";
	public static final String TABLENAME = "planammortissement";
	

	DataGridDescriptor piedDescriptor;
	static String[] cumuls ;
	static Hashtable cumulsTable;
	static String def;
	
	boolean etat;
	
	
	static{
		// Runs once at class load, before any instance exists. def must be set here because the
		// query and selectPart initializers concatenate it, so an exception earlier in this block
		// leaves the text null in them.
		try{
			Categorie c=Categorie.get(CODE_CATEGORIE);
			c.setGroupable(true);
			c.setDataSetProvider(new CumulPlanDataSetProvider());
			Table t=c.getTable();
			t.setEmptyCriteria(TABLENAME+".code="+CODE_IND_EMPTY_REQ);
			def="sum( VALEUR) as TOTAL_VALEUR, sum(DOTATION) as TOTAL_DOTATION, sum(CUMUL) as TOTAL_CUMUL";
			t.setDefaultSelectedField(def);
			t.setJoinString(TABLENAME);
			
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	


	/**
	 *la requette sur la table planammortissement, affichée ds un grid
	 */
	String query="select DATE_AMMORTISSEMENT,"+def+"  from "+TABLENAME+" where ( code =" +CODE_IND_EMPTY_REQ +" ) group by  DATE_AMMORTISSEMENT";
	
	
	String selectPart="select "+def+"  from "+TABLENAME;
	String finalClause=" group by DATE_AMMORTISSEMENT";
	
	UpdaterEditListener iel;
	public CumulPlanDataSet(){
		fm=(LocalFindModule)FindModuleProvider.getFindModule();
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}


	/**
	 * @param query:la requête à l'affichage du path (du cumul)
	 */
	public CumulPlanDataSet(String query) {
		fm=(LocalFindModule)FindModuleProvider.getFindModule();
		// Must come before jbInit, which builds the QueryDescriptor from this field; otherwise the
		// default empty query would run.
		this.query=query;
		System.out.println(query);
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	
	private void jbInit() throws Exception {
		System.out.println(query);
		// No parameters, execute on open, and Load.ALL fetches every row at once, so the totals
		// below cover the full result.
		setQuery(new  QueryDescriptor(fm.getDatabase(),query,null,true,Load.ALL));
		DateTextFormatter.setDefaultSep('/');
		
		Column colCoutTotal=fm.createAggDoubleColumn("COUT_TOTAL");

		// A null group list makes this a grand total over all rows: TOTAL_CUMUL values of 100 and
		// 250 give a COUT_TOTAL of 350.
		colCoutTotal.setAgg(new AggDescriptor(null,"TOTAL_CUMUL",new SumAggOperator()));
		
		Column colAmmortTotal=fm.createAggDoubleColumn("TOTAL_AMORTI");
		colAmmortTotal.setAgg(new AggDescriptor(null, "TOTAL_DOTATION", new SumAggOperator()));
		
		Column colValeurTotal=fm.createAggDoubleColumn("VALEUR_TOTALE");
		colValeurTotal.setAgg(new AggDescriptor(null, "TOTAL_VALEUR", new SumAggOperator()));
		setColumns(new Column[]{colAmmortTotal, colValeurTotal,colCoutTotal});
		
		fm.setEditors(this,false,CODE_RECHERCHE,true);
		this.setEditable(false);
		this.setResolvable(false);
	}
	
	/**
	 * Per-row calculation of COUT = MAINTENANCE + ACHAT and VALEUR = ACHAT -
	 * amortissement_debut_exercice; ACHAT 1000, depreciation 300 and MAINTENANCE 50 give VALEUR
	 * 700 and COUT 1050.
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

	class MyAggFieldsListener extends CalcAggFieldsAdapter{
		double coef=100.0;
		public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow)
				throws DataSetException {
			readWriteRow.setDouble("COUT_TOTAL", readRow.getDouble("TOTAL_MAINTENANCE")+readRow.getDouble("TOTAL_ACHAT"));
			
		}

		/**
		 * Removal reruns the add logic, so COUT_TOTAL is set again to TOTAL_MAINTENANCE +
		 * TOTAL_ACHAT of the row rather than being reduced.
		 */
		public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow)throws DataSetException {
			 calcAggAdd(readRow, readWriteRow);
		}
		
	}
	
	
}
