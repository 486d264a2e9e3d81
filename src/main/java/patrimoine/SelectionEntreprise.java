/*
 * Dataset for choosing companies. It loads a selection table's columns through a query on code
 * '-1' and adds three boolean checkbox columns. Editors are registered for the category, and the
 * dataset is kept out of resolving. The constructors set the find module and, optionally, the
 * table name and category, and then call jbInit.
 */
package patrimoine;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.SimpleDataSet;

/**
 * <p>Titre : SelectionEntreprise</p>
 * <p>Description : Le DataSet pour la selection des Entreprises</p>
 */

public class SelectionEntreprise extends SimpleDataSet{

	/**
	 * Static: a category passed to the three-argument constructor replaces this value for every
	 * instance created after it.
	 */
	public static int CODE_CATEGORIE=3220925;

	String TABLENAME="selectionentreprise";

	/**
	 * Quoted, so code is compared with the string '-1'.
	 */
	String NONE_MAT="'-1'";

	UpdaterEditListener iel;

  public SelectionEntreprise(LocalFindModule lfm,String table,int codeCat){
    try{
			fm=lfm;
			fm=fm;
			TABLENAME=table;
			CODE_CATEGORIE=codeCat;
      jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }

  public SelectionEntreprise(LocalFindModule lfm){
    try{
			fm=lfm;
      jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }

	/**
	 * Falls back to the global find module from FindModuleProvider.
	 */
	public SelectionEntreprise(){
		this((LocalFindModule)FindModuleProvider.getFindModule());
	}
  private void jbInit() throws Exception {
		// The category code set here is also the one passed to fm.setEditors.
		setCodeCategorie(CODE_CATEGORIE);
		setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+TABLENAME+" where code="+NONE_MAT,
                null, true, Load.ALL));
		// colonnes booleennes (type 11)
		Column cola=new Column("bool_A","A",Variant.BOOLEAN);
		Column colcc=new Column("bool_cc","cc",Variant.BOOLEAN);
		Column colcci=new Column("bool_cci","cci",Variant.BOOLEAN);

		// Adds the boolean columns A, cc and cci beside the queried columns.
		setColumns(new Column[]{cola,colcc,colcci});
		fm.setEditors(this,false,CODE_CATEGORIE,true);
		setMetaDataUpdate(MetaDataUpdate.NONE);
		// Assumes the table has a code column and uses it as the row id.
		getColumn("code").setRowId(true);
		// Not resolvable: changes to the selection are never saved to the database.
		setResolvable(false);
  }
}
