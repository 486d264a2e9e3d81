/*
 * Wraps the project-resource table as an editable data set. jbInit starts it on a query that
 * matches no row and registers the category editors, an edit listener with distributed keys, a
 * key-column resolver and the category's required fields. setSuivi then binds it to a master
 * project data set so that it holds only that project's resources. Each constructor that takes a
 * master runs jbInit before setSuivi, because setSuivi replaces the query that jbInit installs.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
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

public class RessourceProjetDataSet extends SimpleDataSet {
  /**
   * Category and search codes share one value; jbInit passes the category code to the key
   * provider, the edit listener, the editors and the Categorie lookup.
   */
  public static final int CODE_CATEGORIE=987;
  public static final int CODE_RECHERCHE=987;
  /**
   * Already quoted for SQL, so it is appended directly after code= in the initial query.
   */
  public static final String CODE_IND_EMPTY_REQ="'-1'" ;

  public static final String TABLENAME="ressouceprojet";
  /**
   * Shared field-name holders: fd supplies the master's code column and fp supplies this table's
   * project link column.
   */
  static  Fprojet  fd   = new Fprojet();
  static  Fressouceprojet   fp   = new Fressouceprojet();
  DataSet catTache;

  boolean etat;

   public RessourceProjetDataSet(){
   fm=(LocalFindModule) FindModuleProvider.getFindModule();
    try{
    jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }

 }
  public RessourceProjetDataSet(LocalFindModule lfm){
     fm=lfm;
      try{
      jbInit();
      }catch(Exception exp){
        exp.printStackTrace();
        throw new RuntimeException(exp);
      }
    }

  /**
   * Any failure in jbInit or setSuivi is wrapped in a RuntimeException, so construction stops.
   */
  public RessourceProjetDataSet(DataSet tache){
     etat=etat;
     fm=(LocalFindModule) FindModuleProvider.getFindModule();
     try{
       catTache=tache;
      jbInit();
      setSuivi(tache);
     }catch(Exception exp){exp.printStackTrace();throw new RuntimeException(exp);}

   }
    /**
     * Here failures are printed but not rethrown, so the object is still returned.
     */
    public RessourceProjetDataSet(DataSet tache, LocalFindModule lfm){
       etat=etat;
       fm=lfm;
       try{
       catTache=tache;
        jbInit();
        setSuivi(tache);
       }catch(Exception exp){exp.printStackTrace();}

     }

 private void jbInit() throws Exception {

      setCodeCategorie(CODE_CATEGORIE);
       // empty result until a master project is linked; 0 = load all rows
       setQuery(new QueryDescriptor(fm.getDatabase(),
                                     "select * from "+ TABLENAME + " where "
                                     + "code=" + CODE_IND_EMPTY_REQ,
                                     null, true, Load.ALL));
       DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this,false,CODE_CATEGORIE,true );
       DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
       iel = new UpdaterEditListener(keys ,fm, CODE_CATEGORIE);
       addEditListener( iel);

       QueryResolver qr = new QueryResolver();
       qr.setDatabase(fm.getDatabase());
       // KEY_COLUMNS makes updates and deletes locate rows by their key columns.
       qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
       setResolver( qr);
       Categorie c = Categorie.get("" + CODE_CATEGORIE,
                                      fm);
        c.createExternalLink(this , fm);
        // A null array from the category leaves the required columns unset.
        String[] requis = c.getRequiredFields();

        if (requis != null) {
          fm.setRequiredColumn(this, requis);
        }

       
       setCodeCategorie(CODE_CATEGORIE);
   }//jbInit 


   class MyCalcListener implements CalcFieldsListener {
     public void calcFields(ReadRow readRow, DataRow dataRow, boolean
                            isPosted) throws DataSetException {

     }


   }

   /**
    * Matches the master's code column to this table's project column, then installs a query whose
    * named parameter is filled from the current master row.
    */
   public  void setSuivi(DataSet masterDataSet) throws Exception {
     MasterLinkDescriptor mld = new MasterLinkDescriptor(masterDataSet,
         new String[] {fd.CODE}, new String[] {fp.CODEPROJET},
         true, true, true);
     setMasterLink(mld);
    setQuery(new QueryDescriptor(fm.getDatabase(),
                               "select * from " + TABLENAME + " where "+ " ("
                               +fp.CODEPROJET + "=:" + fd.CODE+")",
                               masterDataSet));
   

   }


}
