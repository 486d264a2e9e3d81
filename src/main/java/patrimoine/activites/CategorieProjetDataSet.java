/*
 * Builds a data set over the categorieprojet table for category 913. Each constructor picks a find
 * module, either the one from FindModuleProvider or the one passed in, and then runs jbInit.
 * jbInit sets an initial query filtered on code='-1' and installs editors, an edit listener keyed
 * on the category, a key-column resolver, a child CritereProjetDataSet, and the category's
 * external link and required columns. Setup exceptions are printed and not thrown, so a caller can
 * get back a partly configured data set.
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

public class CategorieProjetDataSet extends SimpleDataSet
{
    public static final int CODE_CATEGORIE =913;
    public static final int CODE_RECHERCHE =913;
    /**
     * Kept quoted so it can be appended directly into the SQL where clause of the initial query.
     */
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME ="categorieprojet";

    boolean etat;
    public CategorieProjetDataSet() {

         fm = ( LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public CategorieProjetDataSet(LocalFindModule lfm) {
         fm = lfm;
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public CategorieProjetDataSet(boolean etat) {
    this.etat = etat;
          fm = ( LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public CategorieProjetDataSet(LocalFindModule lfm,boolean etat) {
    this.etat = etat;
     fm = lfm;
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        // The query text is built by concatenation; the last two arguments make the data set
        // execute when opened and load all rows.
        setQuery(new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME+" where code=" + CODE_IND_EMPTY_REQ, null, true,Load.ALL));
        // Static call, so it changes the default date separator for every user of
        // DateTextFormatter, not only this data set.
        DateTextFormatter.setDefaultSep('/');
        fm.setEditors(this,false,CODE_CATEGORIE, true);
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        // iel is inherited; the listener and the key provider use the same category code, so
        // generated keys and update checks refer to one category.
        iel = new UpdaterEditListener(keys, fm,CODE_CATEGORIE);

        addEditListener(iel);
        setCodeCategorie(CODE_CATEGORIE);
       QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());

    // In KEY_COLUMNS mode, updates and deletes locate rows by key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);



// Built for its effect on this data set; the reference is not kept.
new CritereProjetDataSet(this,fm);

    Categorie c = Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this,fm);

    String[] requis = c.getRequiredFields();
    // A null list from the category leaves the required columns as they are.
    if(requis!=null)fm.setRequiredColumn(this,requis);

}

    class MyCalcListener implements CalcFieldsListener {
        public MyCalcListener() {
        }

        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted ) throws
                DataSetException {



        }
    }


}
