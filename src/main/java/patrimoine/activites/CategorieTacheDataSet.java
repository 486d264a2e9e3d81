/*
 * Builds the data set for the categorieactivite table under category 912, following the same steps
 * as the project category set. The constructor chooses a find module and calls jbInit, which sets
 * an initial query on code='-1', editors, an edit listener, a key-column resolver, two child data
 * sets and the category's external link and required columns. The category code is pinned:
 * setCodeCategorie is overridden to ignore its argument, and both getters return 912 from the
 * constant.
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

public class CategorieTacheDataSet extends SimpleDataSet
{
    public static final int CODE_CATEGORIE =912;
    public static final int CODE_RECHERCHE =912;
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME ="categorieactivite";

    boolean etat;
    public CategorieTacheDataSet() {

         fm = ( LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public CategorieTacheDataSet(LocalFindModule lfm) {
         fm = lfm;
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public CategorieTacheDataSet(boolean etat) {
    this.etat = etat;
          fm = ( LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        // This dispatches to the empty override below, so it has no effect; the getters return the
        // constant anyway.
        setCodeCategorie(CODE_CATEGORIE);
        setQuery(new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME+" where code=" + CODE_IND_EMPTY_REQ, null, true,Load.ALL));
        DateTextFormatter.setDefaultSep('/');
        // The same constant drives editors, keys and the edit listener, so all of them agree on
        // category 912.
        fm.setEditors(this,false, CODE_CATEGORIE, true);
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        iel = new UpdaterEditListener(keys, fm,CODE_CATEGORIE);

        addEditListener(iel);

       QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());

    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);


    // Both children are built for their effect on this data set and are not kept; they are created
    // after the resolver is set.
    new DifficulteDataSet(this,fm);
    new CritereDataSet(this,fm);

    // The category is looked up by the string form of the code, which is what getCategorie
    // returns.
    Categorie c = Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this,fm);

    String[] requis = c.getRequiredFields();
    // When the category has no required fields (null), nothing is marked required.
    if(requis!=null)fm.setRequiredColumn(this,requis);

}

   /**
    * Returns CODE_CATEGORIE.
    */
   public int getCodeCategorie()
   {
       return CODE_CATEGORIE;
   }
   public String getCategorie()
   {
       // String form of the same code, for example "912".
       return ""+CODE_CATEGORIE;
   }

   // the category code is fixed for this data set
   @Override
   public void setCodeCategorie(int code)
   {
   }

    class MyCalcListener implements CalcFieldsListener {
        public MyCalcListener() {
        }

        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted ) throws
                DataSetException {



        }
    }


}
