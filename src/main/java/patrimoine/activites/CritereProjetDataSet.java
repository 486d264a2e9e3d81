/*
 * Provides a data set over critereprojet rows, optionally as a detail of a project-category data
 * set. Both constructors run jbInit. jbInit sets a placeholder query on code '-1', the editors, an
 * UpdaterEditListener with keys from the category code, the category code, a key-column resolver,
 * and the category-driven links and required columns. The master constructor then calls setSuivi
 * to replace that query with one bound to the master's CODE. Setup exceptions are printed and not
 * rethrown, so a failed instance is still returned.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

public  class CritereProjetDataSet extends SimpleDataSet {

 	public static final int CODE_CATEGORIE = 983;
 	public static final int CODE_RECHERCHE = 983;
 	public static final String CODE_IND_EMPTY_REQ = "'-1'";
 	public static final String TABLENAME="critereprojet";
  	static Fcritereprojet fp=new Fcritereprojet();
    static Fcategorieprojet fd=new Fcategorieprojet();
	DataSet catTache;

    boolean etat;

  public CritereProjetDataSet(LocalFindModule lfm) {
    fm=lfm;
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * catTache is stored before jbInit. setSuivi must come after jbInit, since it replaces the
   * placeholder query that jbInit sets.
   */
  public CritereProjetDataSet(DataSet tache,LocalFindModule lfm) {
    etat=etat;
    fm=lfm;
    try {
    	catTache=tache;
      jbInit();
      setSuivi(tache);

    }
    catch(Exception exp) {
      exp.printStackTrace();
   }
  }

  private void jbInit() throws Exception {
	Database database=fm.getDatabase();
    // The placeholder query matches code '-1' and serves only until setSuivi, or the caller,
    // supplies a real filter.
    setQuery(new QueryDescriptor(database, "select * from "+TABLENAME+" where code=\'-1\'", null, true,Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE,true);
    // The key provider and the UpdaterEditListener share the category code; the listener also gets
    // the search code.
    DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdaterEditListener(keys,fm,CODE_RECHERCHE);
    // Add an instance of the custom edit listener to this data set
    this.addEditListener(iel);
    setCodeCategorie(CODE_CATEGORIE);


    // Posts changes to fm's database, locating updated rows by key columns.
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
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
    /**
     * Links master CODE to CODE_CODE_LIBELLE_CATEGORIEPROJET_CATEGORIEPROJET, with fetching as
     * needed and with cascading updates and deletes. The :CODE parameter is taken from the
     * master's current row, so a master with CODE 3 shows only that category's project criteria.
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
         setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[] {
                                                 "CODE"
                }, new String[] {
                	"CODE_CODE_LIBELLE_CATEGORIEPROJET_CATEGORIEPROJET"
                }, true, true, true));
         Database database=fm.getDatabase();
         setQuery(new QueryDescriptor(database, "select * from "+TABLENAME+" where  (" +"CODE_CODE_LIBELLE_CATEGORIEPROJET_CATEGORIEPROJET"
                                                 +"="
                                                 + ":"+
                                                 "CODE" +")",masterDataSet));

       }


}
