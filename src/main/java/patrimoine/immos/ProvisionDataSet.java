/*
 * Maps the provision table as a QueryDataSet and writes paired debit and credit entries for an
 * asset provision. Each constructor takes or looks up a LocalFindModule, then jbInit attaches a
 * query on code '-1', editors, a key-based edit listener, a resolver, and the category's external
 * links and required fields. When a master dataset is known, setMateriel turns this set into a
 * detail set filtered by code_materiel. provision appends two rows and saves them with a single
 * saveChanges call.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdateEditListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class ProvisionDataSet extends QueryDataSet {

    public static final int CODE_CATEGORIE = 111506;
    public static final int CODE_RECHERCHE = 111506;
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "provision";
    LocalFindModule fm;
    UpdaterEditListener iel;
    DataSet materiel;

    public ProvisionDataSet() {

        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        // Setup failures are printed and swallowed, so the object can exist without a complete
        // configuration.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProvisionDataSet(LocalFindModule lfm) {

        fm = lfm;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProvisionDataSet(DataSet materiel, LocalFindModule lfm) {
        fm = lfm;
        try {
            // materiel is stored before jbInit runs so that jbInit can link this set to it through
            // setMateriel.
            this.materiel = materiel;
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Until setMateriel replaces it, this query selects only rows whose code is '-1'.
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from provision where code='-1'", null, true, Load.ALL));

        DateTextFormatter.setDefaultSep('/');
        fm.setEditors(this, false, CODE_RECHERCHE, true);
        // New rows default comptabilise to "0", and provision also sets it on each row it writes.
        getColumn("comptabilise").setDefault("0");
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_RECHERCHE);
        iel = new UpdateEditListener(keys, fm, CODE_RECHERCHE);
        this.addEditListener(iel);

        if (materiel != null) setMateriel(materiel);

        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // KEY_COLUMNS mode makes the resolver find rows to update or delete by their key columns.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        setEditable(false);
        Categorie c = Categorie.get(ProvisionDataSet.CODE_CATEGORIE + "", fm);
        c.createExternalLink(this, fm);
        String[] requis = c.getRequiredFields();
        if (requis != null)
            fm.setRequiredColumn(this, requis);
    }

    public void setMateriel(DataSet masterDataSet) throws Exception {
        // Links this set's code_materiel to the master's CODE column. The new query's condition
        // comes from fm.getQueryCondition over the same column pair, with the master dataset as
        // its parameter source.
        String masterCols[] = new String[]{"CODE"};
        String detailCols[] = new String[]{"code_materiel"};

        setMasterLink(new MasterLinkDescriptor(masterDataSet, masterCols, detailCols, true, true, true));
        Database database = fm.getDatabase();
        setQuery(new QueryDescriptor(database, "select * from provision where " + fm.getQueryCondition(masterCols, detailCols), masterDataSet));
    }

    class MyCalcListener implements CalcFieldsListener {

        @Override
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
        }

    }

    public void doReport() throws Exception {
    }

    public void provision(String montantProv, String dateProv, String natureProv, String compteDotationProvision, String compteProvisionDepreciation, String compteRepriseProvision) {
        // A blank date falls back to today in database form; otherwise the entered date goes
        // through AwtUtils.reverse.
        String date_prov = AwtUtils.dbToday();
        if (!(dateProv.trim().length() == 0))
            date_prov = AwtUtils.reverse(dateProv);
        // Both values are parsed before open() or any insert, so a non-numeric amount or nature
        // throws NumberFormatException and leaves the dataset untouched.
        long nat = Long.parseLong(natureProv);
        double montant = Double.parseDouble(montantProv);

        // Nature 1 is an allocation: it credits the depreciation-provision account and debits the
        // allocation account. Example: amount "1500" with nature "1" gives credit 1500 on
        // compteProvisionDepreciation and debit 1500 on compteDotationProvision.
        if (nat == 1) {
            open();
            /*-----------------------Credit provision----------------------*/
            insertRow(false);
            setString("compte", compteProvisionDepreciation);
            setDouble("credit", montant);
            setDouble("debit", 0);
            setString("comptabilise", "0");
            setString("date_creation", date_prov);
            post();

            /*-----------------------Debit dotation-----------------------*/
            insertRow(false);
            setString("compte", compteDotationProvision);
            setDouble("debit", montant);
            setDouble("credit", 0);
            setString("comptabilise", "0");
            setString("date_creation", date_prov);
            post();
            // This single saveChanges sends both posted rows to the database together.
            this.saveChanges();
        } else {
            // Any other nature is a reversal: it debits the depreciation-provision account and
            // credits the reversal account for the same amount, so the two rows balance.
            open();
            /*-----------------------Debit provision----------------------*/
            insertRow(false);
            setString("compte", compteProvisionDepreciation);
            setDouble("debit", montant);
            setDouble("credit", 0);
            setString("comptabilise", "0");
            setString("date_creation", date_prov);
            post();

            /*-----------------------Credit reprise-----------------------*/
            insertRow(false);
            setString("compte", compteRepriseProvision);
            setDouble("credit", montant);
            setDouble("debit", 0);
            setString("comptabilise", "0");
            setString("date_creation", date_prov);
            post();

            this.saveChanges();
        }
    }
}
