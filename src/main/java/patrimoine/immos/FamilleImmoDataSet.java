/*
 * Query data set over the familleimmo table. Each of the four constructors sets the find module,
 * either the one passed in or the shared one, and may also keep a material data set. Each then
 * runs jbInit, which installs a placeholder query, editors, required columns, a key-driven edit
 * listener, a key-column resolver and the category link. setMateriel later swaps the query for a
 * master-detail one, so only families matching the master's current row are loaded.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class FamilleImmoDataSet extends QueryDataSet {

/**
 * Must be set before jbInit runs, because every setup step reads it; each constructor assigns it
 * first.
 */
LocalFindModule fm;
  public FamilleImmoDataSet() {
	  fm = (LocalFindModule)FindModuleProvider.getFindModule();
    try {
		jbInit();
	} catch (Exception exp) {

		exp.printStackTrace();
	}
  }

  public FamilleImmoDataSet(LocalFindModule lfm) {
	  fm = lfm;
    try {
		jbInit();
	} catch (Exception exp) {

		exp.printStackTrace();
	}
  }
  public FamilleImmoDataSet(DataSet materiel) {
	  fm = (LocalFindModule)FindModuleProvider.getFindModule();
    try{
    	this.materiel = materiel;
		jbInit();
	} catch (Exception exp) {

		exp.printStackTrace();
    }
  }
  public FamilleImmoDataSet(DataSet materiel,LocalFindModule lfm) {
	  fm = lfm;
    try{
    	this.materiel = materiel;
		jbInit();
	} catch (Exception exp) {

		exp.printStackTrace();
    }
  }
  /**
   * The same code serves as the category, search and key-provider code.
   */
  public static final int CODE_CATEGORIE = 111505;
  public static final int CODE_RECHERCHE = 111505;

  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME = "familleimmo" ;
 
  UpdaterEditListener iel;
DataSet materiel;
  private void jbInit() throws Exception {

			setQuery(new QueryDescriptor(fm.getDatabase(),
					      "select * from familleimmo where code ='-1'", null, true , Load.ALL));
					                                                      
				    DateTextFormatter.setDefaultSep('/');
				    fm.setEditors(this, false, CODE_CATEGORIE,true);
				    // These seven columns are always required; the category's own required fields
				    // are added afterwards when it lists any.
				    fm.setRequiredColumn(this , new String[] {"duree_fiscale_amortissement","libelle","code","compte","compte_amortissement","compte_produit_cession","compte_valeur_cession"}) ;
				    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE) ;
				    iel = new UpdaterEditListener(keys, fm,CODE_CATEGORIE) ;
				    addEditListener(iel);
				    QueryResolver qr = new QueryResolver();
				    qr.setDatabase(fm.getDatabase());
				    // Updates locate their rows by the key columns.
				    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
				    setResolver(qr);
				    Categorie c = Categorie.get(""+CODE_CATEGORIE, fm) ;
				    c.createExternalLink(this, fm) ;
				    String[] requis = c.getRequiredFields() ;
				    if (requis != null) fm.setRequiredColumn(this, requis) ;
	  
	
  }

public void setMateriel(DataSet masterDataSet) throws
Exception {

        // The two arrays pair by position: the master's NUMERO_MODELE matches this table's code.
        String[] masterCols = new String[] {"NUMERO_MODELE"} ;
        String[] detailCols = new String[] {"code"} ;
        // The link keeps the family rows in step with the master's current row.
        setMasterLink(new MasterLinkDescriptor(masterDataSet ,
                                               masterCols ,
                                               detailCols ,
                                               true,
                                               true,
                                               true));

        Database db = fm.getDatabase() ;
        // The find module builds the condition text for the paired columns, and the master data
        // set is passed as the parameter row that fills it.
        setQuery(new QueryDescriptor(db,  "select * from "+TABLE_NAME+" where "+
	        fm.getQueryCondition(masterCols ,
	        		detailCols )
            , masterDataSet));


}

  class MyCalcListener implements CalcFieldsListener{
    MyCalcListener() {
    }
    public void calcFields(ReadRow row, DataRow calcRow, boolean isPosted) throws
        DataSetException {
  }
  }

}
