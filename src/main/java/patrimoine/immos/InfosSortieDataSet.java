/*
 * Loads equipment-exit rows from the infossortie table filtered on CODE_MATERIEL, writes edits
 * back through a key-column resolver, and computes residual value, gain on sale and VAT to repay
 * from the matching materielsorti row. Each constructor sets the single flag and the find module
 * fm, then calls jbInit. jbInit installs a placeholder query, the editors, edit listener,
 * resolver, calculated-field listener, grid descriptors and required columns. The master-linked
 * constructor then calls setSuivi, which swaps in a query driven by the master's current CODE. The
 * first instance built is kept in the static myDs, and every instance registers two HTML reports
 * with fm.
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
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

public class InfosSortieDataSet extends SimpleDataSet implements Reportable {
    /**
     * CODE_RECHERCHE has the same value. This category code keys the editors, distributed keys,
     * report registration and category lookup in jbInit.
     */
    public static final int CODE_CATEGORIE = 3219945;
    public static final int CODE_RECHERCHE = 3219945;
    /**
     * Already quoted for SQL and concatenated into the initial query, so CODE_MATERIEL is fixed to
     * this literal until setSuivi replaces the query.
     */
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "infossortie";
    boolean etat;
    static Finfossortie fp = new Finfossortie();
    static Fmateriel fd = new Fmateriel();
    DataGridDescriptor masterDescriptor;
    DataGridDescriptor detailDescriptor;
    /**
     * Columns shown by both report grids and by doReport.
     */
    static String[] champsMaster = new String[] { "CODE", "DESIGNATION", "DATE_SORTIE", "LOCAL", "ACHETEUR" };
    /**
     * Shared by all instances and set once, by the first call to initMyDs.
     */
    public static DataSet myDs;
    UpdaterEditListener iel;
    /**
     * When true, jbInit adds the calculated DESIGNATION and LOCAL columns and MyCalcListener fills
     * them. The standalone constructors set it to true and the master-linked one sets it to false.
     */
    private boolean single;

    public InfosSortieDataSet() {
        // Must run before jbInit, which reads getSingle. An exception from jbInit is only printed,
        // so the object can be left partly configured.
        setSingle(true);
        setCodeCategorie(CODE_CATEGORIE);
        fm = (LocalFindModule) (FindModuleProvider.getFindModule());
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
	}

    public InfosSortieDataSet(LocalFindModule lfm) {
        setSingle(true);
        setCodeCategorie(CODE_CATEGORIE);
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Synchronized because several instances may race on the static myDs; once it is set, later
     * data sets are ignored. Report registration still happens on every call, and any failure is
     * printed, not thrown.
     */
    synchronized void initMyDs(DataSet data) {
        if (myDs == null)
            myDs = data;

        try {
            Categorie.get(CODE_CATEGORIE);
            dbu.print("fixe les etats");
            fm.setReports(new Reportable[] { new InfosSortieDataSet.MasterReport(), new InfosSortieDataSet.DetailReport() }, ""+CODE_CATEGORIE);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	public InfosSortieDataSet(DataSet masterDataSet, LocalFindModule lfm) {
		// fm must be assigned before jbInit, which immediately calls fm.getDatabase().
		this.fm = lfm;
        setSingle(false);
        try {
            jbInit();
            setSuivi(masterDataSet);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
	}

    /**
     * Links the master's CODE to this set's CODE_MATERIEL. The :CODE parameter in the new query is
     * bound from the master data set's current row.
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
        setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[] { "CODE" }, new String[] { "CODE_MATERIEL" }, true, true, true));
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from infossortie where  (" + "CODE_MATERIEL" + "=:" + "CODE" + ")", masterDataSet));
    }

    private void jbInit() throws Exception {
        Database database = fm.getDatabase();
        // Reloaded with Load.ALL; the placeholder filter stays in effect for standalone instances
        // unless the query is replaced.
        setQuery(new QueryDescriptor(database, "select * from infossortie where " + "CODE_MATERIEL" + "=" + CODE_IND_EMPTY_REQ, null, true, Load.ALL));
		DateTextFormatter.setDefaultSep('/');

        if (getSingle()) {
            addColumn(fm.createCalcStringColumn("LOCAL"));
            addColumn(fm.createCalcStringColumn("DESIGNATION"));
        }
		// Editors are configured before the listeners and resolver that follow.
		fm.setEditors(this, false, CODE_CATEGORIE, true);

		DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
		iel = new UpdaterEditListener(keys, fm, CODE_RECHERCHE);
        addEditListener(iel);
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // KEY_COLUMNS makes updates and deletes locate rows by their key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        // These are the three values written by MyCalcListener.
        fm.setCalcResolvable(this, "VALEUR_RESIDUELLE");
        fm.setCalcResolvable(this, "TVA_A_REVERSER");
        fm.setCalcResolvable(this, "PLUS_VALUE");
        // Any calc listener already installed must be a ChangeurLibelleCalcFieldListener,
        // otherwise the cast throws. If one exists, the custom listener is chained into it; if
        // not, it is added directly.
        ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
        MyCalcListener cfl = new MyCalcListener();
        if(clfl == null)
            addCalcFieldsListener(cfl);
        else
            clfl.setCustumCalcFieldListener(cfl);
        masterDescriptor = new DataGridDescriptor(champsMaster, this, 3,1);
        detailDescriptor = new DataGridDescriptor(champsMaster, this, 1);

        // The reports created in initMyDs are inner objects of this instance and read these
        // descriptors when run, so the descriptors are built first.
        initMyDs(this);
        Categorie categorie = Categorie.get(""+CODE_CATEGORIE, fm);
        categorie.createExternalLink(this, fm);
        String[] requis = categorie.getRequiredFields();
        // A null array means the category declares no required fields.
        if (requis != null) {
            fm.setRequiredColumn(this, requis);
        }
    }

    public void setSingle(boolean newSingle) {
        single = newSingle;
    }

    public boolean getSingle() {
        return single;
    }

    /**
     * Computes VALEUR_RESIDUELLE = VALEUR_EN_COURS, PLUS_VALUE = PRIX_CESSION − VALEUR_EN_COURS,
     * and TVA_A_REVERSER = PRIX_CESSION × TVA_ACHAT / VALEUR_ACHAT. For example, 800, 1000, 196
     * and 1000 give a gain of 200 and VAT of 0.196 × 1000 = 196.
     */
    class MyCalcListener implements CalcFieldsListener {
        /**
         * Prepared lazily on first use, then reused for every row this listener calculates.
         */
        PreparedStatement materielSortiStatement;
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
            try{
                String codeMateriel = readRow.getString("CODE_MATERIEL");
                DataSet materielSorti = fm.getDataSet(3219944);
                // Use the open equipment data set when it is positioned on this row's equipment, otherwise query the table
                if (materielSorti.isOpen() && materielSorti.getString("code").compareTo(codeMateriel)==0) {
                    double valres = materielSorti.getDouble("VALEUR_EN_COURS");
                    dataRow.setDouble("VALEUR_RESIDUELLE",valres);
                    double pc = readRow.getDouble("PRIX_CESSION");
                    dbu.print("prix session "+pc);
                    double pval = pc - valres;
                    dbu.print("valres "+valres);
                    dataRow.setDouble("PLUS_VALUE", pval);
                    double tvaa = materielSorti.getDouble("TVA_ACHAT");
                    double pa = materielSorti.getDouble("VALEUR_ACHAT");
                    // With VALEUR_ACHAT at 0, the double division gives Infinity or NaN instead of
                    // throwing.
                    double taux = tvaa / pa;
                    double revers = taux * pc;
                    dataRow.setDouble("TVA_A_REVERSER",revers);
                    if (getSingle()) {
                        dataRow.setString("DESIGNATION",materielSorti.getString("LIBELLE"));
                        dataRow.setString("LOCAL",materielSorti.getString("ZOOM_CODE_41_LOCAL"));
                    }
                } else {
                    if (materielSortiStatement == null) {
                        Database database = fm.getDatabase();
                        materielSortiStatement = database.createPreparedStatement("select "+"VALEUR_EN_COURS"+","+"TVA_ACHAT"+","+"VALEUR_ACHAT"+","+"LIBELLE"+","+"ZOOM_CODE_41_LOCAL"+" from materielsorti where code=?");
                    }
                    // The parameter is rebound for each row before the statement is executed.
                    materielSortiStatement.setString(1,codeMateriel);
                    ResultSet rs = materielSortiStatement.executeQuery();
                    // When no materielsorti row matches, the calculated fields are left unset for
                    // this row.
                    if (rs.next()) {
                        double valres = rs.getDouble("VALEUR_EN_COURS");
                        dataRow.setDouble("VALEUR_RESIDUELLE",valres);
                        double pc = readRow.getDouble("PRIX_CESSION");
                        dataRow.setDouble("PLUS_VALUE", pc - valres);
                        double tvaa = rs.getDouble("TVA_ACHAT");
                        double pa = rs.getDouble("VALEUR_ACHAT");
                        double taux = tvaa / pa;
                        double revers = taux * pc;
                        dataRow.setDouble("TVA_A_REVERSER",revers);
                        if (getSingle()) {
                            dataRow.setString("DESIGNATION",rs.getString("LIBELLE"));
                            dataRow.setString("LOCAL",rs.getString("ZOOM_CODE_41_LOCAL"));
                        }
                    }
                    rs.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }
    }
    /**
     * Renders this data set itself through the master descriptor, with no heading.
     */
    public void doReport() throws Exception {
        HtmlPage p = HtmlPage.getHtmlPage("Details Sortie");
        p.addBodyPart(HtmlGrid.getMasterGrid(this, masterDescriptor));
        Reporter.showPage(p);
    }

    /**
     * Registered with fm by initMyDs. It prints a heading followed by the master-style grid of the
     * descriptor's data set.
     */
    class MasterReport implements Reportable {
        public void doReport() throws Exception {
            HtmlPage p = HtmlPage.getHtmlPage("Details Sortie");
            p.addBodyPart(Text.getText(HtmlElement.T1,"Details sorties"));
            p.addBodyPart(HtmlElement.NEWLINE);
            p.addBodyPart(HtmlGrid.getMasterGrid(masterDescriptor.getDataSet(), masterDescriptor));
            Reporter.showPage(p);
        }

        public String getDescription() {
            return "Details Sortie";
        }

        public String getLibelle() {
            return "Details Sortie";
        }

        /**
         * Null means the report declares no grouping.
         */
        public String[] getGroupement() {
            return null;
        }
    }

    /**
     * Like MasterReport, but it lays out rows with the detail grid model and the single-argument
     * descriptor.
     */
    class DetailReport implements Reportable {
        public void doReport() throws Exception {
            HtmlPage p = HtmlPage.getHtmlPage("Historique sorties");
            p.addBodyPart(Text.getText(HtmlElement.T1,"Historique sorties"));
            p.addBodyPart(HtmlElement.NEWLINE);
            p.addBodyPart(HtmlGrid.getDetailGridModel(detailDescriptor.getDataSet(), detailDescriptor));
            Reporter.showPage(p);
        }

        public String getDescription() {
            return "Historique sorties";
        }

        public String getLibelle() {
            return "Historique sorties";
        }

        public String[] getGroupement() {
            return null;
        }
    }
}
