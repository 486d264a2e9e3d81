/*
 * Dataset of deadline-history rows for courriers. Each constructor first sets the find module fm
 * and then calls jbInit, which needs fm for its database. jbInit loads an empty list by querying
 * code = '-1', installs editors and an UpdaterEditListener for CODE_CATEGORIE, and makes the
 * dataset read-only. The two constructors that take a courrier dataset then call setSuivi, which
 * turns this dataset into a detail of that one, linked by courrier code.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

public class HistoriqueDelaiDataSet extends SimpleDataSet{

   	  public static final int            CODE_CATEGORIE = 1010711;
  	  public static final int            CODE_RECHERCHE   = 1010711;
	  /**
	   * Already wrapped in single quotes so it can be appended straight into the SQL; it matches
	   * only rows whose code is '-1'.
	   */
	  public static final String CODE_IND_EMPTY_REQ = "'-1'";
        public static final String TABLENAME = "historiquedelai";
	 UpdaterEditListener iel;



public HistoriqueDelaiDataSet()
	{
		   	// An exception here is only printed, which can leave the dataset without a query or
		   	// resolver.
		   	try {
	        	fm = (LocalFindModule)FindModuleProvider
	            	                   .getFindModule();

         		jbInit();
			}catch (Exception exp) {
		  		exp.printStackTrace();
    		}
	}
		/** 
		*	fm est sufisant	on ne le chargera pas

		*/
		public HistoriqueDelaiDataSet( megasoft.search.LocalFindModule lfm)
	{
   	try {
        	fm = lfm;
		jbInit();
	} catch (Exception exp) {
		exp.printStackTrace();
    	}
	}
 
/**
 * Same as the other constructors, then links to courrierDataSet; a failure here is rethrown as a
 * RuntimeException.
 */
public HistoriqueDelaiDataSet(DataSet courrierDataSet)
	{
   	try {
        	fm= ( LocalFindModule)FindModuleProvider.getFindModule();
        	jbInit();

	      	setSuivi(courrierDataSet);
	} catch (Exception exp) {
	exp.printStackTrace();
	throw new RuntimeException(exp);
    	}
	}
		/** 
		*	fm est sufisant
		*/
public HistoriqueDelaiDataSet(DataSet courrierDataSet,LocalFindModule lfm)
	{
   	// Unlike the constructor that takes only a courrier dataset, this one prints failures and does
   	// not rethrow them.
   	try {
        	fm = lfm;
        	jbInit();

  	      setSuivi(courrierDataSet);
	} catch (Exception exp) {
		exp.printStackTrace();
    	}
	}




	private void jbInit() throws Exception {
		//la liste vide
			setQuery(new QueryDescriptor(fm.getDatabase(),  "select * from "+TABLENAME+" where "+Fhistoriquedelai.Code+"="+CODE_IND_EMPTY_REQ, null, true,  Load.ALL));

			// Called on the class, so the '/' separator is a shared default and not a setting of
			// this dataset.
			DateTextFormatter.setDefaultSep('/');
      			fm.setEditors(this, false,CODE_CATEGORIE,true);
		
			// The same category code keys both the generated row keys and the edit listener.
			DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
			iel  = new UpdaterEditListener( keys,fm,CODE_CATEGORIE);
			addEditListener(iel);
			QueryResolver  qr = new QueryResolver();
			qr.setDatabase(fm.getDatabase());
			// Key-column mode makes saved changes find their rows by key columns.
			qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
			setResolver(qr);
			// Comes after the resolver is set up; the dataset loads and resolves but starts
			// read-only.
			setEditable(false);
	}
	class MyCalcListener  implements CalcFieldsListener{
		
		
	public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)throws com.borland.dx.dataset.DataSetException {
        }
	}
	public void doReport() throws Exception {

        }
	public String getDescription(){
		throw new UnsupportedOperationException("La méthode getDescription() nest pas encore implémentée.");
	}
	public String getLibelle(){
		// The label is read from the find module's resources under the key historique_delai.
		return fm.getDefaultResourceValue("historique_delai");
	}
	public String[] getGroupement(){
		throw new UnsupportedOperationException("La méthode getGroupement() nest pas encore implémentée.");
	}

	/**
	 * Links this dataset's code_courrier to the parent's code column and replaces the empty-list
	 * query. The new query's condition comes from LocalFindModule.getQueryCondition, with the
	 * parent dataset passed as the parameter row. The query therefore follows the current courrier
	 * row.
	 */
	public void setSuivi(DataSet pere)throws Exception {

		String []masterCols={Fcourrier.code	},detailCols = {Fhistoriquedelai.Code_courrier };
		MasterLinkDescriptor  mld = new MasterLinkDescriptor(pere,masterCols,detailCols,true,true,true);
		setMasterLink(mld);
		String requete = "select * from "+TABLENAME+" where "+LocalFindModule.getQueryCondition(masterCols,detailCols);
 		dbu.print("requete detail "+requete);
		setQuery(  new QueryDescriptor( fm.getDatabase(),requete, pere));

	}

}
