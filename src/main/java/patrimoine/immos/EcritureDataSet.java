/*
 * Query data set over the ecriture table, set up once in its constructor through the shared find
 * module: a placeholder query, category 111508 editors, a key-driven edit listener, a key-column
 * resolver, and the category's external link and required fields. Setup errors are printed rather
 * than thrown, so a failed setup still yields an instance.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdateEditListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class EcritureDataSet extends QueryDataSet {

  public EcritureDataSet() {
    try {
		jbInit();
	} catch (Exception e) {

		e.printStackTrace();
	}
  }

  /**
   * Field initialisers run before the constructor body, so jbInit can already use this.
   */
  LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule() ;

  public static final int CODE_CATEGORIE = 111508;
  public static final int CODE_RECHERCHE = 111508;

  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME = "ecriture" ;

  UpdaterEditListener iel;

  private void jbInit() throws Exception {
    // This placeholder query fixes the table's columns while matching only rows coded '-1'.
    setQuery(new QueryDescriptor(fm.getDatabase(),
	      "select * from ecriture where code='-1'" , null, true, Load.ALL));
	  System.out.println("select * from ecriture where code='-1'");
	
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE,true);
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE) ;
    iel = new UpdateEditListener(keys, fm,CODE_RECHERCHE) ;
    addEditListener(iel);
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // Updates written back find their row through the key columns.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    // Set after the resolver is in place, so the data set refuses edits.
    setEditable(false) ;
    // The category lookup takes the code as a string, and required columns are applied only when
    // the category lists any.
    Categorie c = Categorie.get(""+CODE_CATEGORIE, fm) ;
    c.createExternalLink(this, fm) ;
    String[] requis = c.getRequiredFields() ;
    if (requis != null) fm.setRequiredColumn(this, requis) ;
  }

  public void setMateriel(DataSet masterDataSet) throws
      Exception {
  }

  class MyCalcListener implements com.borland.dx.dataset.CalcFieldsListener {
public void calcFields(ReadRow row, DataRow calcRow, boolean isPosted) throws
    DataSetException {
  }
  }
  
  public void doReport() throws Exception{
	  
  }
}
