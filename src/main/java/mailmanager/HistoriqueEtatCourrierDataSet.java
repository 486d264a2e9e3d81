/*
 * Loads rows of the historiquecourrier table as an editable query data set. It starts from a query
 * on code '-1' until setDossier or setSuivi ties it to a master mail data set. Column change
 * listeners on code_courrier, the state and date_arrivee have calculeDelai ask the mail data set
 * for date_delai_traitement once all three values are present. A calculated-fields listener then
 * turns that deadline, the end date and today into retard, tempsrestant and
 * nombre_jours_traitements, counted in working days. Inserting and deleting are turned off, edits
 * pass through an UpdaterEditListener, and changes are written back by key columns.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;

import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.dbu;

/**
 * Besides the data set itself, it offers the search module a category code that can be changed at
 * run time through setCodeCategorie.
 */
public class HistoriqueEtatCourrierDataSet extends QueryDataSet implements Categorisable,Reportable {
    /**
     * Search module that supplies the database, editors, resources and the empty-value test; each
     * constructor sets it before jbInit, which uses it at once.
     */
    LocalFindModule fm;
    /**
     * The constant <b>CODE_CATEGORIE</b> of type int
     */
    public static final int CODE_CATEGORIE = 1010710;

    /**
     * The constant <b>CODE_RECHERCHE</b> of type int
     */
    public static final int CODE_RECHERCHE = 1010710;

    /**
     * The constant <b>CODE_IND_EMPTY_REQ</b> of type String
     */
    public static final String CODE_IND_EMPTY_REQ="'-1'";
    /**
     * Table named by the starting query in jbInit and by the linked queries of setDossier and
     * setSuivi.
     */
    public static final String TABLE_NAME="historiquecourrier";
    /**
     * The declared field <b>fd</b> of type Fcourrier.
     */
    Fcourrier fd = new Fcourrier();
    /**
     * The declared field <b>fp</b> of type Fhistoriquecourrier.
     */
    Fhistoriquecourrier fp = new Fhistoriquecourrier();
    DataSet courrierDataSet;
    /**
     * Mail data set given to a constructor; jbInit makes it the master through setDossier, and
     * calculeDelai uses it in place of the one looked up through fm.
     */
    CourrierDataset dossier;
    /**
     * Edit listener added in jbInit, built from a DistributedKeyProvider and fm for
     * CODE_RECHERCHE.
     */
    UpdaterEditListener iel;
    /**
     * Prepared once in jbInit; it selects the fields fm derives from delai_traitement in
     * etatcourrier, with two placeholders for a state code and a mail type.
     */
    PreparedStatement etatStatement;
    /**
     * The constructor HistoriqueEtatCourrierDataSet
     */
    public HistoriqueEtatCourrierDataSet() {
        // fm has to be set before jbInit, which reads the database from it on its first line.
        fm = (LocalFindModule)FindModuleProvider.getFindModule();
        // A failure in jbInit is printed and swallowed, so the object is still returned with
        // whatever setup finished before the failure.
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * The constructor HistoriqueEtatCourrierDataSet
     * @param dos CourrierDataset
     */
    public HistoriqueEtatCourrierDataSet(CourrierDataset dos) {
        // Stored before jbInit so that jbInit links this history to the given mail data set.
        dossier = dos;
        fm = (LocalFindModule)FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * The constructor HistoriqueEtatCourrierDataSet
     * @param lfm LocalFindModule
     */
    public HistoriqueEtatCourrierDataSet(LocalFindModule lfm) {
        // Uses the caller's search module instead of the global one from FindModuleProvider.
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * The constructor HistoriqueEtatCourrierDataSet
     * @param dos CourrierDataset
     * @param lfm LocalFindModule
     */
    public HistoriqueEtatCourrierDataSet(CourrierDataset dos, LocalFindModule lfm) {
        dossier = dos;
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * The method jbInit
     * @throws Exception In case of error
     */
    private void jbInit() throws Exception {
        Database database = fm.getDatabase();
        // The starting query filters on code = '-1'; setDossier or setSuivi later replace it with
        // a query tied to a master row.
        setQuery(new QueryDescriptor(database, "select * from " + TABLE_NAME +
                                     " where " + "code" + "=" +
                                     CODE_IND_EMPTY_REQ, null, true, Load.ALL));
        // The separator is set through a static call, so it applies to date formatting beyond this
        // data set.
        DateTextFormatter.setDefaultSep('/');
        fm.setEditors(this, false, CODE_RECHERCHE, true);
        // retard and tempsrestant are the calculated columns filled by MyCalcListener; each one is
        // registered with fm as resolvable.
        fm.setCalcResolvable(this, "retard");
        fm.setCalcResolvable(this, "tempsrestant");
        // The master link is set after the starting query, so with a dossier the linked query is
        // the one that ends up in use.
        if (dossier != null)
            setDossier(dossier);
		DistributedKeyProvider keys =
				new DistributedKeyProvider(CODE_RECHERCHE);
		iel = new UpdaterEditListener(keys, fm, CODE_RECHERCHE);
		addEditListener(iel);
        // With KEY_COLUMNS the resolver locates the rows to update by their key columns only.
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        etatStatement = fm.getDatabase().createPreparedStatement("select " + fm.getQuerySelectedFields(new String[]{"delai_traitement"}," "," ") + " from etatcourrier where " + "code" + "=?" + " and " + "code" + "_" + "code" + "_" + "libelle" + "_" + "typecourrier" + "_" + "typecourrier" + "=?");
        // Each of code_courrier, the state and date_arrivee gets its own listener, so changing any
        // one of them recomputes the deadline once the other two are set.
        getColumn("code_courrier").addColumnChangeListener(new DelaiCourrierChangeListener());
        getColumn(Fhistoriquecourrier.etat).addColumnChangeListener(new DelaiCourrierChangeListener());
        getColumn(Fhistoriquecourrier.etat).setEditable(false);
        getColumn("code_libelle_typecourrier_type").setEditable(false);
        getColumn("date_etat").setEditable(false);
        getColumn("date_arrivee").addColumnChangeListener(new DelaiCourrierChangeListener());
        // The calculated-field logic is installed through fm rather than added to this set
        // directly.
        fm.setCalcFieldsListener(this, new MyCalcListener());
        setEnableDelete(false);
        setEnableInsert(false);
    }

    /**
     * Writes date_delai_traitement for the current row from its arrival date, the given state and
     * its mail code. It uses the linked dossier if there is one, otherwise fm.getDataSet(CourrierDataset.CODE_CATEGORIE). Any
     * failure reaches the caller as a DataSetException.
     */
    void calculeDelai(String etat) throws Exception {
        try {
            String codeCourrier = getString("code_courrier");
            mailmanager.CourrierDataset courrier;
            if (dossier != null)
                courrier = dossier;
            else
                courrier = (mailmanager.CourrierDataset)(fm.getDataSet(CourrierDataset.CODE_CATEGORIE));
            // The mail data set does the date arithmetic from the arrival date, state and mail
            // code; its text result becomes the new deadline, which MyCalcListener then reads.
            String dateFin = courrier.calculeDelai(getString("date_arrivee"), etat,codeCourrier);
            setString("date_delai_traitement", dateFin);
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new DataSetException(exp.getMessage());
        }
    }

    /**
     * The method <b>setDossier</b>
     * @param pere DataSet
     *
     */
    public void setDossier(DataSet pere) throws Exception {
        // Columns pair by position: the master code matches code_courrier, and the master's
        // code_code_libelle_typecourrier_type matches code_libelle_typecourrier_type.
        String[] masterCols = new String[] {"code", "code_code_libelle_typecourrier_type"};
        String[] detailCols = new String[] {"code_courrier", "code_libelle_typecourrier_type"};
        setMasterLink(new MasterLinkDescriptor(pere, masterCols, detailCols,
                                               true, true, true));
        // fm turns the same pairs into the WHERE clause, and pere is passed to the QueryDescriptor
        // as the source of its parameter values.
        String requete = "select * from " + TABLE_NAME + " where " +
                fm.getQueryCondition(masterCols, detailCols);
        dbu.print("requete detail " + requete);
        setQuery(new QueryDescriptor(fm.getDatabase(), requete, pere));

    }

    /**
     * The method <b>setSuivi</b>
     * @param masterDataSet DataSet
     *
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
           // Links on the mail code alone, so the detail query keeps every history row of that
           // mail, unlike setDossier, which also matches the type.
           String[] masterCols = {"code"};
           String[] detailCols = {"code_courrier"};
           setMasterLink(new MasterLinkDescriptor(masterDataSet, masterCols, detailCols,
                   true, true, true));
           Database database = fm.getDatabase();
           setQuery(new QueryDescriptor(database, "select * from " + TABLE_NAME +
                                        " where " + fm.getQueryCondition(masterCols, detailCols), masterDataSet));
       }

    /**
     * Computes retard, tempsrestant and nombre_jours_traitements for a row, counting only the days
     * that getJourTravailles derives from jours_ouvrables.
     */
    class MyCalcListener implements CalcFieldsListener {
        /**
         * The method <b>calcFields</b>
         *
         * @param readRow ReadRow
         * @param dataRow DataRow
         * @param mode boolean
         * @throws DataSetException In case of error
         */
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException{
          try{
              String fin = readRow.getString("date_fin_traitement");
              String depot = readRow.getString(Fhistoriquecourrier.date_arrivee);
              String delai = readRow.getString("date_delai_traitement");
              // Without a deadline the method returns before setting any calculated column.
              if(fm.estVide(delai)) return;
              //calcul du delai vis a vis des jours ouvrables
              if(fm.estVide(fin)){
                // While the item is open, difference runs from today to the deadline, and zero or
                // less counts as delay: for example -3 gives retard 3 and tempsrestant 0, while 5
                // gives tempsrestant 5 and retard 0.
                int retard =
                    JourFerieDataSet.difference(AwtUtils.dbToday(),
                                                readRow.getString(
                    "date_delai_traitement"),
                                                JourFerieDataSet.getJourTravailles(readRow.
                    getString("jours_ouvrables")));
                if (retard <= 0) {
                  dataRow.setDouble("retard", -1 * retard);
                  dataRow.setDouble("tempsrestant", 0.0);
                }
                else {
                    dataRow.setDouble("tempsrestant", retard);
                    dataRow.setDouble("retard", 0.0);
                }
              }
              else{
                // Once closed, difference runs from the deadline to the end date, so the sign is
                // read the other way: 2 gives retard 2, -4 gives tempsrestant 4, and 0 leaves both
                // at 0.
                int retard = JourFerieDataSet.difference(readRow.
                    getString(
                    "date_delai_traitement"),readRow.getString("date_fin_traitement"),
                                                         JourFerieDataSet.getJourTravailles(readRow.
                    getString("jours_ouvrables")));
                if (retard >= 0 ) {
                  dataRow.setDouble("retard", retard);
                  dataRow.setDouble("tempsrestant", 0.0);
                }
                else {
                    dataRow.setDouble("tempsrestant", -1 * retard);
                    dataRow.setDouble("retard", 0.0);
                }
            }

            // Working days from date_arrivee to the end date, or to today while the item is still
            // open.
            int duree = 0;
            if(fm.estVide(fin)){
                duree = JourFerieDataSet.difference(depot,
                                                   AwtUtils.dbToday(),
                    JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
            }
            else{
                duree = JourFerieDataSet.difference(depot,
                                                   readRow.getString("date_fin_traitement"),
                                                   JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
            }

            dataRow.setDouble("nombre_jours_traitements",duree);
          }
          catch(Exception exp){
              // Any exception is printed and swallowed, so a row with unreadable dates keeps only
              // the columns set before the failure.
              exp.printStackTrace();
          }
        }
    }

    /**
     * Recomputes the processing deadline once state, arrival date and mail code are all set.
     */
    class DelaiCourrierChangeListener extends ColumnChangeAdapter {
      /**
       * Reads the current row of the outer data set, not the dataSet argument, and returns quietly
       * until the state, date_arrivee and code_courrier are all non-empty.
       */
      public void changed(DataSet dataSet, Column column, Variant value) throws
          DataSetException {
          try {
          String etat = getString(Fhistoriquecourrier.etat);
          if(fm.estVide(etat)) return;
          String depart = getString("date_arrivee");
          if(fm.estVide(depart)) return;
          String code = getString("code_courrier");
          if(fm.estVide(code)) return;
          calculeDelai(etat);
        } catch (Exception exp) {
          exp.printStackTrace();
          throw new DataSetException(exp.getMessage());
        }
      }
    }

    /**
     * Starts at CODE_CATEGORIE; getCategorie returns it as text, so 1010710 becomes "1010710".
     */
    private int codeCategorie = CODE_CATEGORIE;
    /**
    * Returns the <b>CodeCategorie</b> of type int
    * @return int
    */
    public int getCodeCategorie() {
        return codeCategorie;
    }

    /**
     * Returns the <b>Categorie</b> of type String
     * @return String
     */
    public String getCategorie() {
        return Integer.toString(getCodeCategorie());
    }

    /**
     * Records the 'codeCategorie' setter
     * @param code int
     */
    public void setCodeCategorie(int code) {
        codeCategorie = code;
    }

public void doReport() throws Exception {
	throw new UnsupportedOperationException(
		"La méthode doReport() nest pas encore implémentée.");
}

public String getDescription() {
	throw new UnsupportedOperationException(
		"La méthode getDescription() nest pas encore implémentée.");
}

/**
 * The label is the value fm holds for the resource key historique_etat_courrier.
 */
public String getLibelle() {
    return fm.getDefaultResourceValue("historique_etat_courrier");
}

public String[] getGroupement() {
	throw new UnsupportedOperationException(
		"La méthode getGroupement() nest pas encore implémentée.");
}
}
