/*
 * Builds the editable dataset for category CODE_CATEGORIE. Each constructor sets fm, either to the
 * given LocalFindModule or to the global one from FindModuleProvider, and then runs jbInit. jbInit
 * sets, in order, an initial query, the columns and editors, an edit listener, the category
 * processes, a key-column QueryResolver and a search editor for the "nom" field. Any exception
 * from jbInit is only printed, so the object is still returned and may be partly configured.
 * corrigerTitre is a separate SQL update that does not use fm.
 */
package patrimoine.annuaire;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import com.mdalsoft.services.ServiceLocator;

import java.sql.Statement;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CaptionLinkedToSFCItemEditor;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SearchFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;

import patrimoine.ImpressionCourrier;
import patrimoine.traitementcourrier;

public class EntrepriseDataSet extends SimpleDataSet {
    public static String TABLENAME = "personne";
    String NONE_MAT = "'-1'";
    public static final int CODE_CATEGORIE = 3219923;
    public static final int CODE_RECHERCHE = 3229923;
    /**
     * code de la catégorie recherche par nom entreprise
     */
    public static final int CODE_RECHERCHE_NOM = 3219983;

    protected static ServiceLocator locator;

    UpdaterEditListener iel;

    public static void loadTrees(LocalFindModule lfm) {

    }

    /**
     * fm is inherited from SimpleDataSet and must be assigned before jbInit, which reads it
     * throughout.
     */
    public EntrepriseDataSet(LocalFindModule lfm) {
        try {
            this.fm = lfm;

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public EntrepriseDataSet() {
        try {
            this.fm = (LocalFindModule) FindModuleProvider.getFindModule();

            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setCodeCategorie(CODE_CATEGORIE);

        // The initial load is limited to rows whose code equals NONE_MAT, and Load.ALL fetches
        // every matching row at once.
        setQuery(new QueryDescriptor(fm.getDatabase(),
                                     "select * from " + TABLENAME + " where code=" + NONE_MAT,
                                     null, true, Load.ALL));

        // MARQUE is built by the find module and added with setColumns before setEditors runs for
        // the category.
        Column marque = fm.createMarqueColumn("MARQUE");
        setColumns(new Column[] {
                   marque});

        // set data set columns
        fm.setEditors(this, false, CODE_CATEGORIE, true);

        try {
            // A non-resolvable column is left out of the statements the resolver generates. A
            // failure here is printed and initialisation continues.
            getColumn("marque").setResolvable(false);
        } catch (Exception exi) {
            exi.printStackTrace();
        }

        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        // The listener is keyed on CODE_CATEGORIE through a DistributedKeyProvider and is
        // registered on this dataset, so it receives every row edit.
        iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
        this.addEditListener(iel);

        // créer la catégorie
        Categorie c = Categorie.get(CODE_CATEGORIE + "", fm);

        // définition des tratiements spécifiques à cette catégorie
        if (!fm.hasDataSet(CODE_CATEGORIE + "")) {
            // Processes are attached only while fm reports no dataset for this category code.
            fm.setProcesses(new Traitement[] {
                                new traitementcourrier(fm),
                                new ImpressionCourrier(fm)
            }, CODE_CATEGORIE + "");
        }

        // on installe le QueryResolver qui permet maintenant de faire des
        // insert, update, delete, etc
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // With KEY_COLUMNS, the generated UPDATE and DELETE statements locate rows by their key
        // columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);

        // Remplir les hashtable des items de la catégorie
        // à partir de la base
        c.createExternalLink(this, fm); // lier les items avec le dataset de la categorie

        // rendre requis les champs requis
        String[] requis = c.getRequiredFields();

        // getRequiredFields may return null, and in that case no column is made required.
        if (requis != null)
            fm.setRequiredColumn(this, requis);


        SearchFieldControl sfc = new SearchFieldControl(CODE_RECHERCHE_NOM + "",
                "code", fm);
        CaptionLinkedToSFCItemEditor clie = new CaptionLinkedToSFCItemEditor(sfc, fm);
        // Outside web mode, the autocompleter's add-entry and advanced-search options are switched
        // off. In web mode they keep their defaults.
        if (!FindModuleProvider.isWebMode()) {
            clie.getAutoCompleteur().setAddChaineAjout(false);
            clie.getAutoCompleteur().setAddRechercheAvancee(false);
        }
        clie.setDataSet(this);
        // If the dataset has no "nom" column, getColumn on the following line throws, and the
        // exception reaches the constructor's catch.
        clie.setColumnName("nom");

        // l'ItemEditor SearchFieldControl doit surchargé le champ "nom"
        this.getColumn("nom").setItemEditor(clie);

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


    // corriger l'erreur de saisie du titre
    void corrigerTitre() throws Exception {
        // This uses the global find module rather than this dataset's fm, and it runs the SQL
        // directly, outside the dataset and its resolver.
        LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        Database db = lfm.getDatabase();
        Statement ps = db.createStatement();
        try {
            // For every entreprise row whose interpellationdirigeant matches the LIKE prefix,
            // titredirigeant is rebuilt from raison_sociale. The count of updated rows is printed,
            // and the finally block closes the statement even if the update fails.
            int i = ps.executeUpdate(
                    "update entreprise " +
                    "set titredirigeant=concat('Monsieur le Directeur G n ral de ',raison_sociale)"
                    + " where interpellationdirigeant like 'Monsieur le Directeur G%'");
            System.out.println(i);
        } finally {
            ps.close();
        }
    }
}
