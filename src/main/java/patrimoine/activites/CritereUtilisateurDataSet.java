/*
 * Provides an editable data set over critereutilisateur rows, without a master link. Each of the
 * four constructors takes its find module either from the shared provider or from the argument,
 * may store the etat flag, and runs jbInit. Setup errors are printed and not rethrown. jbInit
 * opens a placeholder query on code '-1' and installs the editors, an UpdaterEditListener keyed by
 * the category code, a key-column resolver, and the category's external links and required
 * columns.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

public  class CritereUtilisateurDataSet extends SimpleDataSet {

 	public static final int CODE_CATEGORIE = 984;
 	public static final int CODE_RECHERCHE = 984;
 	public static final String CODE_IND_EMPTY_REQ = "'-1'";
 	public static final String TABLENAME="critereutilisateur";

  boolean etat;

  /**
   * The provider's result is cast, so it must be a LocalFindModule.
   */
  public CritereUtilisateurDataSet() {
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }

  }
  public CritereUtilisateurDataSet(LocalFindModule lfm) {
    fm=lfm;
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }

  }

  /**
   * etat is only stored here, and the find module comes from the shared provider.
   */
  public CritereUtilisateurDataSet(boolean etat) {
   this.etat=etat;
   fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try {
     jbInit();
     
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  public CritereUtilisateurDataSet(boolean etat,LocalFindModule lfm) {
    this.etat=etat;
    fm=lfm;
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Starts with a filter on code='-1', the empty-request value, rather than loading the whole
    // table.
    setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+TABLENAME+" where code='-1'", null, true, Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE,true);
    // Keys for the edit listener come from a provider built on the category code; the listener
    // also receives the search code.
    DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdaterEditListener(keys,fm,CODE_RECHERCHE);
    // Add an instance of the custom edit listener to this data set
    this.addEditListener(iel);
    setCodeCategorie(CODE_CATEGORIE);

    // Updates are posted to fm's database and matched on key columns.
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    // A null required-field list leaves the columns
    // unchanged.
    Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this, fm);
    String[] requis=c.getRequiredFields();
    if (requis!=null)
      fm.setRequiredColumn(this,requis);


  }

class MyCalcListener implements CalcFieldsListener
{

  public void calcFields(ReadRow  readRow , DataRow  dataRow, boolean isPosted )
  throws DataSetException
    {

    }

}
}
