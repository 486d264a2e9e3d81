/*
 * Dataset over the propositionPub table for category 99998, optionally tied as a detail to a
 * message dataset. Every constructor stores the find module and runs jbInit. jbInit sets an
 * opening query, editors, required columns, a key provider with update listener and a key-column
 * resolver. When a master dataset was given, setSuivi replaces the query with one filtered by the
 * master's code.
 */
package patrimoine.publipostage;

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
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;

public class PropositionPubDataSet extends SimpleDataSet implements Reportable {
    public static final int CODE_CATEGORIE = 99998;
    public static final int CODE_RECHERCHE = 99998;
    public static final String CODE_IND_EMPTY_REQ = "\'-1\'";

    /**
     * Static, so each new instance replaces the find module seen by all instances; setSuivi reads
     * it through the class.
     */
    static LocalFindModule fm;
    public static final String TABLENAME = "propositionPub";
    UpdaterEditListener iel;
    DataSet messageDataSet;

    public PropositionPubDataSet() {
        try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
            // Only the no-argument constructor rethrows setup failures, wrapped in a
            // RuntimeException; the others just print them.
            throw new RuntimeException(exp);
        }
    }

    public PropositionPubDataSet(DataSet dataset) {
        try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();
            this.messageDataSet = dataset;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public PropositionPubDataSet(LocalFindModule lfm) {
        try {
            this.fm = lfm;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public PropositionPubDataSet(DataSet dataset, LocalFindModule lfm) {
        try {
            this.fm = lfm;
            this.messageDataSet = dataset;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setCodeCategorie(CODE_CATEGORIE);
        // The opening query matches only code '-1'; it stays in place unless a master dataset
        // leads setSuivi to replace it.
        this.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from propositionPub where code=\'-1\'", null, true, Load.ALL));

        DateTextFormatter.setDefaultSep('/');

        fm.setEditors(this, false, CODE_CATEGORIE, true);
        // These three columns are made required first; the category's own required fields are
        // added at the end of jbInit.
        fm.setRequiredColumn(this, new String[]{"code", "zoom_code_99999_CodeMessage", "libelle"});

        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);

        this.iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
        this.addEditListener(iel);

        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        this.setResolver(qr);

        if (messageDataSet != null) {
            setSuivi(this.messageDataSet);
        }
        Categorie c = Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
        c.createExternalLink(this, fm);
        String[] requis = c.getRequiredFields();
        if (requis != null) fm.setRequiredColumn(this, requis);

    }


    class MyCalcListener
            implements CalcFieldsListener {
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
                DataSetException {
        }

    }


    public void doReport()throws Exception {

    }


    /**
     * Links this dataset as detail of masterDataSet, matching the master's code to
     * zoom_code_99999_CodeMessage. It then swaps in a query whose condition comes from
     * getQueryCondition for those columns, parameterised by the master, so the rows shown follow
     * the master's current row.
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
        String[] masterCols = new String[]{"code"};
        String[] detailCols = new String[]{"zoom_code_99999_CodeMessage"};
        this.setMasterLink(new MasterLinkDescriptor(masterDataSet, masterCols, detailCols, true,
                true, true));
        Database database = PropositionPubDataSet.fm.getDatabase();
        this.setQuery(new QueryDescriptor(database,
                "select * from propositionPub where " +
                LocalFindModule.getQueryCondition(masterCols, detailCols), masterDataSet));

    }


}
