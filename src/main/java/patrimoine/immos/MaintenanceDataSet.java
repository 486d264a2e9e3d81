/*
 * Holds the maintenance rows for equipment, backed by the SQL table maintenance. Every constructor
 * runs jbInit first. jbInit loads an empty result set, sets up the editors, the key provider and
 * edit listener, the resolver and the category metadata. The two master-taking constructors then
 * call setSuivi, which links the rows to a master dataset by its CODE column. When CODE_TACHE
 * changes, TacheChangeListener copies the task's cost, dates and object into the row. It reads
 * them from the shared task dataset (category 911) when that dataset's current row matches, and
 * otherwise from the tache table.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.GenericMouvementEditListener;
import megasoft.util.SimpleDataSet;

public class MaintenanceDataSet extends SimpleDataSet {
	
	
	
	/**
	 * The category code and the search code share one value, so searches and editors for this
	 * dataset both resolve to the same category.
	 */
	public static final int CODE_CATEGORIE = 3219942;
	public static final int CODE_RECHERCHE = 3219942;
	//on initialise a -1 ainsi, lors de la construction du dataset on ne charge
	// aucune ligne
	public static final String CODE_IND_EMPTY_REQ = "'-1'";
	public static final String TABLENAME="maintenance";
	boolean etat;
	static Fmaintenance fp = new Fmaintenance();
	static Fmateriel fd =new Fmateriel();
	/**
	 * Created in jbInit, so setMasterDataSet and getEditListener only see a non-null value after
	 * construction has passed that step.
	 */
	GenericMouvementEditListener iel ;
	
	public MaintenanceDataSet() {
		fm = (LocalFindModule) FindModuleProvider.getFindModule();
		try {
			jbInit();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public MaintenanceDataSet(LocalFindModule lfm) {
		fm = lfm;
		try {
			jbInit();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public MaintenanceDataSet(DataSet masterDataSet) {
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();
			setSuivi(masterDataSet);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}
	
	public MaintenanceDataSet(DataSet masterDataSet,LocalFindModule lfm) {
		fm = lfm;
		try {
			jbInit();
			setSuivi(masterDataSet);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	
	
	/* ce dataset lie au dataset spécifie par le parametre*/
	
	public void setSuivi(DataSet masterDataSet) throws Exception{
		// The master's CODE pairs with this table's CODE_MATERIEL, and the query's :CODE parameter
		// takes its value from the master's current row. Each master row therefore shows only its
		// own maintenance entries, and setQuery replaces the empty query installed by jbInit.
		String masterCols[] = new String[] { "CODE" };
		String detailCols[] = new String[] { "CODE_MATERIEL" };
		setMasterLink(new MasterLinkDescriptor(masterDataSet, masterCols, detailCols, true, true, true));

		Database database = fm.getDatabase();
		String queryStr = "select * from " + TABLENAME +" where  (" 
		+ "CODE_MATERIEL" + "=:" + "CODE" +")";
		QueryDescriptor qd = new QueryDescriptor( database , queryStr, masterDataSet );
		setQuery(qd);			
	}

	/**
	 * Forwards to the edit listener; failures, including a null listener if jbInit failed early,
	 * are only printed and not rethrown.
	 */
	public void setMasterDataSet(QueryDataSet data){
		try{
			iel.setMasterDataSet(data);
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	@Override
	public UpdaterEditListener getEditListener(){
		return iel;
	}
	
	
	/**
	 * Runs in every constructor before setSuivi. Editors, listeners and the resolver are attached
	 * here, so a dataset that is later linked to a master keeps them.
	 */
	private void jbInit() throws Exception {
		setCodeCategorie(CODE_CATEGORIE);
		Database database = fm.getDatabase();
		// Matching CODE_MATERIEL against '-1' makes the first load return no rows until a master
		// link or another query replaces it.
		String queryStr =
		"select * from maintenance where "
		+"CODE_MATERIEL"+"="
		+ CODE_IND_EMPTY_REQ;
		QueryDescriptor qd = new QueryDescriptor( database, queryStr, null, true, Load.ALL );
		setQuery( qd );	
		DateTextFormatter.setDefaultSep('/');
		
		// positionnement des editeurs
		fm.setEditors( this, false, CODE_CATEGORIE, true);

		// Changing the task code fills COUT, DATE_DEBUT, DATE_FIN and OBJET through
		// TacheChangeListener.
		getColumn("CODE_TACHE").addColumnChangeListener( new TacheChangeListener(  ));
		
		DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
		// Keys for new rows come from a provider built on this category code. The listener is then
		// given the CODE_MATERIEL/CODE pair, the COUT and TOTAL_MAINTENANCE columns, this dataset
		// and the table name materiel.
		iel = new GenericMouvementEditListener( keys,  fm,CODE_CATEGORIE);
		addEditListener(iel);
		iel.setParams(new String[]{"CODE_MATERIEL"}, new String[]{"CODE"}, new String[]{"COUT"},new String[]{"TOTAL_MAINTENANCE"},this,"materiel" );
		
		//zoom pour les insert
		fm.setZoomEditor(this, getColumn("CODE_TACHE") ,CODE_CATEGORIE, "code", "911");
		
		QueryResolver qr = new QueryResolver();
		qr.setDatabase( fm.getDatabase() );
		// Updates and deletes locate the database row through its key columns only.
		qr.setUpdateMode( QueryResolver.KEY_COLUMNS );
		setResolver( qr );
		
		
		// These columns are locked against user edits because TacheChangeListener writes them from
		// the selected task.
		String [] noneditables={
				"COUT","DATE_DEBUT","DATE_FIN","OBJET"
		};
		for(String s : noneditables) {
			getColumn(s).setEditable( false );
		}
		//chargement des colonnes calculees, on teste s'il n'y a pas deja un listener de calcul
		ChangeurLibelleCalcFieldListener clfl=(ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
		MyCalcListener cfl = new MyCalcListener();
		if(clfl ==null) addCalcFieldsListener( cfl );
		else clfl.setCustumCalcFieldListener(cfl);
				
		Categorie c=Categorie.get("" + CODE_CATEGORIE, fm );
		c.createExternalLink( this, fm );
		// Required columns are set only when the category defines some; a null array leaves all
		// columns optional.
		String[] requis = c.getRequiredFields();
		if ( requis != null ) fm.setRequiredColumn( this, requis );			
	}
		
	  class MyCalcListener implements CalcFieldsListener {
		  PreparedStatement coutTacheStatement;
		  
		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
				throws DataSetException {
			
			
		}
	}
	
	
	  /**
	   * listener particulier au changements du code tache. on recherche le cout, les dates
	   * et l'objet puis on remplit les champs respectifs.
	   */
	class TacheChangeListener extends ColumnChangeAdapter {
		  /**
		   * Prepared once on first use and reused for each later task code change; only its
		   * ResultSet is closed after each query.
		   */
		  PreparedStatement coutTacheStatement;

		  /**
		   * Example: if the task dataset is open and its current row has code equal to the new
		   * CODE_TACHE, its values are copied and no SQL runs. Otherwise one query on tache by
		   * code is made, and if it returns no row the four fields keep their previous values. Any
		   * failure is printed and rethrown as a DataSetException, so the column change is
		   * rejected.
		   */
		  public void changed(DataSet ds, Column c, Variant value ) throws DataSetException {
			  try {
				  String codetache=ds.getString("CODE_TACHE");
				  DataSet tds=fm.getDataSet(911);
				  if (tds.isOpen() && tds.getString("code").compareTo(codetache)==0){
					  ds.setDouble("COUT",tds.getDouble("COUT"));
					  ds.setString("DATE_DEBUT",tds.getString("date_debut"));
					  ds.setString("DATE_FIN",tds.getString("date_fin"));
					  ds.setString("OBJET",tds.getString("objet"));
					  return;
				  } 
				  
				 
				  if (coutTacheStatement == null) {
					  coutTacheStatement = fm.getDatabase().createPreparedStatement("select date_debut, date_fin, objet, cout from tache where code=?");
				  }
				  coutTacheStatement.setString(1,codetache );
				  ResultSet rs = coutTacheStatement.executeQuery();
				  if (rs.next()) {
					  ds.setString("DATE_DEBUT", rs.getString("date_debut"));
					  ds.setString("DATE_FIN", rs.getString("date_fin"));
					  ds.setString("OBJET", rs.getString("objet"));
					  ds.setDouble("COUT", rs.getDouble("COUT"));
				  }
				  rs.close();
			  } catch (Exception exp) {
				  exp.printStackTrace();
				  throw new DataSetException(exp.getMessage());
			  }
		  }

		  /**
		   * Empty, so no task code is refused before changed runs.
		   */
		  public void validate(DataSet ds, Column column, Variant newvalue)
		  		throws DataSetException {
		  }
		
	}
	
}
