/*
 * Dataset for choosing addresses. It queries a selection table only for rows whose code is -1, so
 * it takes that table's columns. Three boolean checkbox columns are added, editors are set for the
 * category, and nothing is written back. Each constructor stores the find module, optionally
 * replaces the table and the category, and then calls jbInit.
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
 * <p>Titre : SelectionAdresseDataSet</p>
 * <p>Description : Le DataSet pour la selection des adresses</p>
 */

public class SelectionAdresseDataSet extends SimpleDataSet{

	/**
	 * Static, so the three-argument constructor changes it for the whole class; later instances
	 * built without a category use the last value set.
	 */
	public static int CODE_CATEGORIE=3220924;

	String TABLENAME="selectionadresses";

	/**
	 * Unquoted, so the where clause compares code with the number -1.
	 */
	String NONE_MAT="-1";

	UpdaterEditListener iel;

  public SelectionAdresseDataSet(LocalFindModule lfm,String table,int codeCat){
    try{
			fm=lfm;
			TABLENAME=table;
			CODE_CATEGORIE=codeCat;
      jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }

  public SelectionAdresseDataSet(LocalFindModule lfm){
    try{
			fm=lfm;
      jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }

	/**
	 * Uses the globally provided find module, cast to LocalFindModule.
	 */
	public SelectionAdresseDataSet(){
		this((LocalFindModule)FindModuleProvider.getFindModule());
	}
  private void jbInit() throws Exception {
		// The same category code is passed to fm.setEditors below.
		setCodeCategorie(CODE_CATEGORIE);
		setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+TABLENAME+" where code="+NONE_MAT,
                null, true, Load.ALL));
		// colonnes booleennes (type 11)
		Column cola=new Column("bool_A","A",Variant.BOOLEAN);
		Column colcc=new Column("bool_cc","cc",Variant.BOOLEAN);
		Column colcci=new Column("bool_cci","cci",Variant.BOOLEAN);

		// Declares three boolean columns, A, cc and cci, next to the columns the query returns.
		setColumns(new Column[]{cola,colcc,colcci});
		fm.setEditors(this,false,CODE_CATEGORIE,true);
		setMetaDataUpdate(MetaDataUpdate.NONE);
		// Requires the selection table to have a column named code; it becomes the row identifier.
		getColumn("code").setRowId(true);
		// Set last, so edits made in the selection stay in memory and are never resolved back to
		// the table.
		setResolvable(false);
  }
}
