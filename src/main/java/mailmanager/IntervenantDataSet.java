/*
 * Query data set over the intervenant table that starts from a query on code '-1' and writes
 * changes back by key columns. Each constructor sets the search module, from its argument or from
 * the global provider, and then runs jbInit. jbInit builds the query, installs editors through fm
 * and attaches an UpdaterEditListener keyed on CODE_RECHERCHE.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;

public class IntervenantDataSet extends QueryDataSet implements Reportable {
    public static final int CODE_CATEGORIE = 1010701;
    /**
     * Search code passed to fm.setEditors, the key provider and the edit listener in jbInit.
     */
    public static final int CODE_RECHERCHE = 1010701;
    /**
     * Value that the starting query compares code against.
     */
    public static final String CODE_IND_EMPTY_REQ="'-1'";
    public static final String TABLENAME = "intervenant";
    /**
     * Set by every constructor before jbInit, which reads the database from it.
     */
    LocalFindModule fm;
	UpdaterEditListener iel;
	/**
     * The constructor IntervenantDataSet
     */
    public IntervenantDataSet() {
    	fm = (LocalFindModule)FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    /**
     * The constructor IntervenantDataSet
     * @param lfm LocalFindModule
     */    
    public IntervenantDataSet(LocalFindModule lfm) {
    	fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    /**
     * The constructor IntervenantDataSet
     * @param dataset DataSet
     */
    public IntervenantDataSet(DataSet dataset) {
        try {
        	// Here the provider lookup sits inside the try, so a failure there is also only
        	// printed, and jbInit does not run.
        	fm = (LocalFindModule)FindModuleProvider.getFindModule();
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    /**
     * The constructor IntervenantDataSet
     * @param dataset DataSet
     * @param lfm LocalFindModule
     */
    public IntervenantDataSet(DataSet dataset, LocalFindModule lfm) {
    	fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    /**
     * The method jbInit
     */
    private void jbInit() throws Exception {
        // No method of this class replaces this starting query.
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " 
        + TABLENAME + " where " 
        + "code" + "=" 
        + CODE_IND_EMPTY_REQ , null, true, Load.ALL));
        // Static call: the separator applies to date formatting beyond this data set.
        DateTextFormatter.setDefaultSep('/');
        fm.setEditors(this, false,CODE_RECHERCHE,true);
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_RECHERCHE);
		iel = new UpdaterEditListener(keys, fm, CODE_RECHERCHE);
		addEditListener(iel);
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // With KEY_COLUMNS the resolver locates the rows to update by their key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        
    }

    class MyCalcListener implements CalcFieldsListener {
    	/**
		    * The method <b>calcFields</b>
		    * 
		    * @param readRow ReadRow
		    * @param dataRow DataRow
		    * @param mode boolean
		    * @throws DataSetException 
		*/
		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
		}
    }

    public void doReport() throws Exception {

    }

    public String getDescription() {
    	throw new UnsupportedOperationException(
    			"La méthode getDescription() nest pas encore implémentée.");
    }

    public String getLibelle() {
    	throw new UnsupportedOperationException(
    			"La méthode getLibelle() nest pas encore implémentée.");
    }

    public String[] getGroupement() {
    	throw new UnsupportedOperationException(
    			"La méthode getGroupement() nest pas encore implémentée.");
    }

}
