/*
 * Editable dataset over the infosproduits table for category CODE_CATEGORIE. Every constructor
 * sets fm and runs jbInit, which loads only rows with code NONE_MAT, builds the category's
 * editors, registers a key-driven edit listener and installs a key-column QueryResolver for
 * writes. The constructors that take a master dataset then call setEntreprise, which replaces that
 * query with one tied to the master's current row. Setup exceptions are printed and swallowed, and
 * if jbInit fails, setEntreprise is never reached.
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

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

public class InfosProduitDataSet extends QueryDataSet {
    LocalFindModule fm;

    public static final int CODE_CATEGORIE = 511;

    String TABLENAME = "infosproduits";
    String NONE_MAT = "'-1'";

    UpdaterEditListener iel;

    public InfosProduitDataSet(LocalFindModule lfm) {
        try {
            this.fm = lfm;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * fm comes from the global FindModuleProvider. setEntreprise must run after jbInit because it
     * uses fm's database and overrides the query that jbInit set.
     */
    public  InfosProduitDataSet(DataSet masterDs)
    {
         try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();
            jbInit();
            setEntreprise(masterDs);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public InfosProduitDataSet(DataSet masterDs,LocalFindModule lfm) {
        try {
            this.fm = lfm;

            jbInit();
            setEntreprise(masterDs);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public InfosProduitDataSet() {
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
        // Updates and deletes locate rows by their key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);

        setResolver(qr);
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
 * The master column CODE is matched to the detail column named by Finfosproduits.entreprise, so
 * this dataset follows the master's current row.
 */
public void setEntreprise(DataSet    entreprise) throws Exception
        {
        String[] masterCols={"CODE"};
        // The master dataset is also passed as the query's parameter row, so the condition from
        // getQueryCondition is filled from the values in the master's current row.
        String[] detailCols={Finfosproduits.entreprise};
        // code de l'entreprise en cours d'edition
        this.setMasterLink(new MasterLinkDescriptor(entreprise,masterCols,detailCols,true ,true,true));

        // tous les produits de l'entreprise en cours d'edition 
        this.setQuery(new QueryDescriptor(this.fm.getDatabase(), 
        "select * from " + TABLENAME + " where "+LocalFindModule.getQueryCondition(masterCols, detailCols), entreprise));

        }
}
