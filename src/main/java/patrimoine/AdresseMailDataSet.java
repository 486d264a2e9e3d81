/*
 * Data set over the adresses table, configured by its constructor from a local find module. It
 * starts with a query whose condition code='-1' acts as an empty selection, then registers
 * editors, adds an update edit listener built on a distributed key provider, and sets a key-column
 * query resolver. Last, it links itself to search category 0 and applies that category's required
 * columns. The constructor prints any setup exception instead of throwing it, so a failure leaves
 * the data set partly configured.
 */
package patrimoine;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

public class AdresseMailDataSet extends QueryDataSet
{
  LocalFindModule fm;

  // Cle de la categorie
  public final static int CODE_CATEGORIE=0;

  public final static int CODE_RECHERCHE=0;
  /**
   * Quoted literal that matches the code value used by the initial empty query.
   */
  public final static String CODE_IND_EMPTY_REQ="'-1'";
  public final static String TABLENAME="adresses";
  UpdaterEditListener iel;

  public AdresseMailDataSet(LocalFindModule lfm)
  {
    fm=lfm; 
    
    try
    {
      jbInit();
    }
    catch(Exception exp)
    {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // Equivalent d'un SelectNull

    setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(), "select e_mail from adresses where code='-1'", null, true, 0));
    fm.setEditors(this, false, CODE_RECHERCHE, true);

    DistributedKeyProvider  keys=new DistributedKeyProvider(CODE_RECHERCHE);

    // Cree le listener d'incrementation

    iel=new UpdaterEditListener(keys, fm, CODE_RECHERCHE);
    addEditListener(iel);

    // Configure le resolveur
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // When changes are written back, rows are located by their key columns.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);

    // Active le moteur de recherche

    Categorie c=Categorie.get(CODE_CATEGORIE+"", fm);
    c.createExternalLink(this, fm);

    // recuperer les RequiredField de la Catrgorie
    String[] requis=c.getRequiredFields();
    // Required columns are applied only when the category returns a non-null array.
    if(requis!=null)fm.setRequiredColumn(this, requis);
  }

}
