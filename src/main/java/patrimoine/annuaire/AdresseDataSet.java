/*
 * Wraps the adresses table in a query dataset for category 3 and hooks it into a LocalFindModule.
 * The constructors take the module given or the shared one, then call jbInit, which does all the
 * setup in order. jbInit sets the starting query and the editors, then adds an UpdaterEditListener
 * that uses distributed keys. It then adds a key-column resolver, registers the address importer
 * once per category, and applies the category's external link and required columns.
 */
package patrimoine.annuaire;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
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
import megasoft.util.Traitement;

import patrimoine.publipostage.ImporteurAdresses;

public class AdresseDataSet
    extends QueryDataSet
{
    LocalFindModule fm;
    public static final int CODE_CATEGORIE = 3;
    String TABLENAME = "adresses";
    String NONE_MAT = "-1";
    UpdaterEditListener iel;

    /**
     * Any exception during setup is only printed, so a failure leaves the dataset partly
     * configured.
     */
    public AdresseDataSet(LocalFindModule lfm)
    {
        try {
            fm = lfm ;
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public AdresseDataSet()
    {
        try {
            fm = (LocalFindModule)FindModuleProvider.getFindModule();
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // The query reads "select * from adresses where code=-1", so at first only rows with code
        // -1 are selected; Load.ALL fetches every matching row when the dataset opens.
        setQuery(
            new QueryDescriptor(
                fm.getDatabase(), "select * from " + TABLENAME +
                " where code=" + NONE_MAT,
                null, true, Load.ALL));
        fm.setEditors(this, false, CODE_CATEGORIE, true);
        DistributedKeyProvider keys = new DistributedKeyProvider(
            CODE_CATEGORIE);
        // The listener gets keys from a DistributedKeyProvider for the same category, so added
        // rows receive keys through the find module.
        iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
        addEditListener(iel);
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // With KEY_COLUMNS, the resolver finds rows to update or delete by their key columns
        // alone.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        String ccat = String.valueOf(CODE_CATEGORIE);
        // The guard keeps a second instance from registering the importer again for the category
        // once the find module already holds a dataset under "3".
        if (!fm.hasDataSet(ccat)) {
            fm.setProcesses(new Traitement[]{new ImporteurAdresses(fm)},
                            ccat);
        }
        Categorie c = Categorie.get(ccat, fm);
        c.createExternalLink(this, fm);
        String[] requis = c.getRequiredFields();
        // A category that defines no required fields returns null here, and the required-column
        // step is skipped.
        if (requis != null) {
            fm.setRequiredColumn(this, requis);
        }
    }

    public void testInsert() throws Exception
    {
    }

    public void testUpdate() throws Exception
    {
    }

    class MyCalcListener
        implements CalcFieldsListener
    {
        public void calcFields(ReadRow readRow, DataRow dataRow,
                               boolean isPosted) throws
            DataSetException
        {

        }
    }
}
