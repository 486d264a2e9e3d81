/*
 * Editable dataset over the produit table for category CODE_CATEGORIE. jbInit sets a query
 * restricted to code NONE_MAT, the editors, an edit listener and a key-column QueryResolver. It
 * then links the category's items through Categorie and marks the category's required fields. The
 * constructor that takes a master dataset afterwards calls setEntreprise to narrow the rows to the
 * master's current record, and setup errors are printed rather than rethrown.
 */
package patrimoine.annuaire;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

public class ProduitDataSet extends QueryDataSet {
    LocalFindModule fm;

    public static final int CODE_CATEGORIE = 510;

    String TABLENAME = "produit";
    String NONE_MAT = "'-1'";

    UpdaterEditListener iel;

    public ProduitDataSet(LocalFindModule lfm) {
        try {
            this.fm = lfm;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The global find module is used here. If jbInit throws, setEntreprise is skipped and the
     * initial query stays in place.
     */
    public  ProduitDataSet(DataSet masterDs)
    {
         try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();
            jbInit();
            setEntreprise(masterDs);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public ProduitDataSet() {
        try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setQuery(new QueryDescriptor(fm.getDatabase(),
                                     "select * from " + TABLENAME +
                                     " where code=" + NONE_MAT, null, true,
                                     Load.ALL));

        // set data set columns
        fm.setEditors(this, false, CODE_CATEGORIE, true);
        
        // The listener receives every edit made to this dataset, and its keys are provided for
        // CODE_CATEGORIE.
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
        this.addEditListener(iel);

        // on installe le QueryResolver qui permet maintenant de faire des
        // insert, update, delete, etc
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // With KEY_COLUMNS, updates and deletes locate rows by their key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);

        // Remplir les hashtable des items de la catégorie
        // à partir de la base
        Categorie c=Categorie.get(CODE_CATEGORIE + "", fm);
        // Categorie.get looks the category up by its code turned into a string. The category items
        // are linked only after the editors and the resolver are set up.
        c.createExternalLink(this, fm); // lier les items avec le dataset de la categorie

        // rendre requis les champs requis
        String[] requis = c.getRequiredFields();
        // A null result means no column is marked as required.
        if (requis != null) {
            fm.setRequiredColumn(this, requis);
        }
    }

    public void testInsert() throws Exception {
    }

    public void testUpdate() throws Exception {
    }


    class MyCalcListener implements CalcFieldsListener {
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
                DataSetException {
        }
        
       }

/**
 * The master column CODE is linked to the detail column, so this dataset follows the master's
 * current row. The master also serves as the parameter row for the query that getQueryCondition
 * builds.
 */
public void setEntreprise(DataSet    entreprise) throws Exception
        {
        String[] masterCols={"CODE"};
        // The detail column name is taken from Finfosproduits.entreprise, so the produit table
        // needs a column with that name for both the link and the query to work.
        String[] detailCols={Finfosproduits.entreprise};
        // code de l'entreprise en cours d'edition
        this.setMasterLink(new MasterLinkDescriptor(entreprise,masterCols,detailCols,true ,true,true));

        // tous les produits de l'entreprise en cours d'edition 
        this.setQuery(new QueryDescriptor(this.fm.getDatabase(), 
        "select * from " + TABLENAME + " where "+LocalFindModule.getQueryCondition(masterCols, detailCols), entreprise));

        }
}
