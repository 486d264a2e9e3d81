/*
 * Configures the ticket table as an editable data set and keeps its derived columns up to date.
 * The constructors run jbInit, which sets an initial query, editors, column listeners, required
 * columns, a key-column resolver, external links and detail relations. It then builds the history,
 * delay history, mail and task data sets on four background threads and joins them before
 * returning. Column listeners recompute the due date through the holiday calendar when the opening
 * date, working days or delay change, and a state change stamps the matching dates. A calc
 * listener derives remaining time, lateness and duration for posted rows. prepareCreation and
 * creationEnded must be called as a pair, because the second restores the state default that the
 * first saved.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import com.mdalsoft.calendar.JourFerieDataSet;
import com.mdalsoft.util.GenericAttachFileProcess;
import com.mdalsoft.util.GenericFinder;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mailmanager.CourrierDataset;

import megasoft.search.CaptionFinder;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.BaseDbTimeProvider;
import megasoft.util.DateChangeListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.FieldItemEditorFilter;
import megasoft.util.LocateDataSet;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.Preparable;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.util.TreeDescriptor;
import megasoft.util.ValidableDataSet;
import megasoft.util.dbu;

import patrimoine.MainClass;
import patrimoine.MainDataModule;
import patrimoine.activities.ChargementEnMasseTickets;
import patrimoine.activities.CreationRapideTickets;

public class TicketDataSet extends SimpleDataSet implements Preparable, ValidableDataSet {

    /**
     * Left empty: OK adds no step of its own on this data set, and cancelPerformed below is empty
     * in the same way.
     */
    public void okPerformed(ActionEvent e) throws Exception {
    }

    public void cancelPerformed(ActionEvent e) throws Exception {
    }

    /**
     * Used as an int and also, prefixed with "", as the string key under which item filters and
     * processes are registered with the find module.
     */
    public static final int CODE_CATEGORIE = 3219011;
    public static final int CODE_RECHERCHE = 3219011;
    /**
     * A quoted SQL literal; jbInit's initial query filters on the same value, code='-1', so the
     * set starts from that filter rather than the whole table.
     */
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLE_NAME = "ticket";
    /**
     * State codes are stored as strings in the Etat column and compared with compareTo, so only
     * these exact texts match. The numbers do not follow the order of the workflow (EN_TRAITEMENT
     * is 2, EN_ATTENTE 5), and the generic finder's Etat range search compares against them.
     */
    public static final String OUVERT = "1";
    public static final String EN_ATTENTE = "5";
    public static final String EN_TRAITEMENT = "2";
    public static final String RESOLU = "6";
    public static final String FERME = "7";

    /**
     * Builds the ticket history data set off the calling thread and writes it to the outer field
     * historiqueTicketDataSet. jbInit joins this thread before handing that field to the edit
     * listener, so the field is read only after run has finished.
     */
    private class ThreadHistoriqueTicket extends Thread {

        TicketDataSet tds;
        LocalFindModule lfm;

        public ThreadHistoriqueTicket(TicketDataSet aThis, LocalFindModule fm) {
            tds = aThis;
            lfm = fm;
        }

        public void run() {
            historiqueTicketDataSet = new HistoriqueTicketDataSet(tds, lfm);
        }
    }

    /**
     * Same pattern as ThreadHistoriqueTicket, for historiqueDelaiTicketDataSet, which jbInit also
     * passes to the edit listener after joining.
     */
    private class ThreadHistoriqueDelai extends Thread {

        TicketDataSet tds;
        LocalFindModule lfm;

        public ThreadHistoriqueDelai(TicketDataSet aThis, LocalFindModule fm) {
            tds = aThis;
            lfm = fm;
        }

        public void run() {
            historiqueDelaiTicketDataSet = new HistoriqueDelaiTicketDataSet(tds, lfm);
        }
    }

    /**
     * Creates the task data set and links it to this ticket set. A failure is logged, which may
     * leave tacheDataSet null, and getTacheDataSet then returns that null.
     */
    private class ThreadTache extends Thread {

        TicketDataSet tds;
        LocalFindModule lfm;

        public ThreadTache(TicketDataSet aThis, LocalFindModule fm) {
            tds = aThis;
            lfm = fm;
        }

        public void run() {
            try {
                tacheDataSet = new TacheDataSet(lfm);
                tacheDataSet.setTicket(tds);
            } catch (Exception ex) {
                Logger.getLogger(TicketDataSet.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Creates the mail data set and links it to this ticket set. On failure the error is only
     * logged, as in ThreadTache.
     */
    private class ThreadCourrier extends Thread {

        TicketDataSet tds;
        LocalFindModule lfm;

        public ThreadCourrier(TicketDataSet aThis, LocalFindModule fm) {
            tds = aThis;
            lfm = fm;
        }

        public void run() {
            try {
                courrierDataSet = new CourrierDataset(lfm);
                courrierDataSet.setTicket(tds);
            } catch (Exception ex) {
                Logger.getLogger(TicketDataSet.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /**
     * Supplies the column names of the ticket table; the same names are also reached statically,
     * as Fticket.x, in several places.
     */
    Fticket fp = new Fticket();
    /**
     * Both history sets are filled by background threads started in jbInit. prepareCreation and
     * creationEnded dereference both, so those methods depend on jbInit having reached its joins.
     */
    private HistoriqueTicketDataSet historiqueTicketDataSet;
    private HistoriqueDelaiTicketDataSet historiqueDelaiTicketDataSet;

    /**
     * Uses the global find module from FindModuleProvider. A failure in jbInit is printed and
     * swallowed, leaving a partly configured object.
     */
    public TicketDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Same as the default constructor but with an explicit find module, which the background
     * threads also pass to the data sets they build.
     */
    public TicketDataSet(LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    /**
     * 6 by default; jbInit sets it to 12 when delai_traitement is an INT column.
     */
    int typedelais = 6;
    /**
     * Prepared once in jbInit and reused with a new parameter on each call;
     * NatureTicketChangeListener reads a categorieactivite row by nature code through it.
     */
    PreparedStatement natureStatement;
    PreparedStatement detenteurStatement;
    /**
     * Created on first use by getJourFeries; use that getter rather than this field, which may
     * still be null.
     */
    private JourFerieDataSet jourFeries;
    PreparedStatement etatStatement;
    /**
     * Prepared in jbInit; calculeDelai(String, String, String) uses it to read a ticket row by
     * code when that code is not the current row.
     */
    PreparedStatement ticketStatement;
    private CourrierDataset courrierDataSet;
    private TacheDataSet tacheDataSet;

    private void jbInit() throws Exception {
        setCodeCategorie(CODE_CATEGORIE);
        setTableName(TABLE_NAME);

        // Registered under the string form of the category code, the key used for this data set's
        // item editor filters in the find module.
        FieldItemEditorFilter fief = new FieldItemEditorFilter("zoom_code_30_projet", "code_parent", "zoom_code_30_projet", this);
        fm.addItemEditorFilter("" + CODE_CATEGORIE, fief);
        // The initial query matches code '-1', so opening the set before a master link or another
        // query is set loads only rows with that code; setEntreprise replaces this query.
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from ticket where code='-1'", null, true, Load.ALL));
        DateTextFormatter.setDefaultSep('/');
        // The marker column is placed at ordinal 1; the MarqueurFilterRowListener added below
        // filters rows for this set.
        Column marque = fm.createMarqueColumn();
        this.addColumn(marque);
        marque.setPreferredOrdinal(1);

        fm.setEditors(this, false, CODE_CATEGORIE, true);
        // delai_traitement may be INT or floating point depending on the schema. In the INT case
        // calculeDelai counts the delay in Calendar.MINUTE units instead of days, and typedelais
        // records the choice.
        if (this.getColumn(fp.delai_traitement).getDataType() == Variant.INT) {
            typedelais = 12;
        }
        fm.addRowFilterListener(this, new MarqueurFilterRowListener());
        // Changes to date_ouverture, jours_ouvrables or delai_traitement all rerun the due date
        // computation through DelaiTicketChangeListener; changes to date_delai_traitement itself
        // go to DateDelaiTicketChangeListener.
        DateChangeListener.setDateColumnChangeListener(getColumn(fp.date_ouverture), new DelaiTicketChangeListener());
        getColumn(fp.Etat).addColumnChangeListener(new EtatTicketChangeListener());
        getColumn("jours_ouvrables").addColumnChangeListener(new DelaiTicketChangeListener());
        getColumn("date_delai_traitement").addColumnChangeListener(new DateDelaiTicketChangeListener());
        // Both the requester and the responsable default to the Code_personne field of the
        // logged-in user.
        String personne = "" + fm.getUser().getUserFieldValue(fm, fm.getUser().getUserCode(), "Code_personne");
        this.getColumn(fp.code_demandeur).setDefault(personne);
        this.getColumn(fp.code_responsable).setDefault(personne);
        new CaptionFinder("personne", "code", "nom");

        // Project and opportunity fall back to 9999 only when the column setup gave no default, so
        // a configured default is kept.
        if (fm.estVide(getColumn("zoom_code_30_projet").getDefault())) {
            getColumn("zoom_code_30_projet").setDefault("9999");
        }
        if (fm.estVide(getColumn("zoom_code_3215005_Opportunite").getDefault())) {
            getColumn("zoom_code_3215005_Opportunite").setDefault("9999");
        }
        getColumn("delai_traitement").addColumnChangeListener(new DelaiTicketChangeListener());
        getColumn("code_responsable").addColumnChangeListener(new ResponsableChangeListener());
        getColumn("date_ouverture").setDefault(AwtUtils.dbToday());
        // The working-day spec 1-5 is parsed by JourFerieDataSet.getJourTravailles, in both
        // calculeDelai and the calc listener.
        getColumn("jours_ouvrables").setDefault("1-5");
        getColumn("niveau").setDefault("1");
        getColumn("niveau").setEditable(false);

        // These three columns are computed by MyCalcListener and marked not resolvable, so the
        // resolver leaves them out of writes to the table. Their 0 default is what shows before a
        // row is posted.
        getColumn("retard").setCalcType(CalcType.CALC);
        getColumn("tempsrestant").setCalcType(CalcType.CALC);
        getColumn("nombre_jours_traitements").setCalcType(CalcType.CALC);
        // Each change to nombre_jours_traitements or retard prints the current stack trace through
        // AuditChangeListener.
        getColumn("nombre_jours_traitements").addColumnChangeListener(new AuditChangeListener());
        getColumn("retard").addColumnChangeListener(new AuditChangeListener());
        getColumn("retard").setDefault("0");
        getColumn("nombre_jours_traitements").setDefault("0");
        getColumn("tempsrestant").setDefault("0");
        getColumn("retard").setResolvable(false);
        getColumn("tempsrestant").setResolvable(false);
        getColumn("nombre_jours_traitements").setResolvable(false);

        // These columns must be filled before a row can be posted; more required columns may be
        // added below from the category.
        fm.setRequiredColumn(this, new String[]{fp.code, fp.libelle, fp.zoom_code_912_nature, fp.date_ouverture, fp.delai_traitement, fp.Etat, fp.code_responsable, fp.code_demandeur});
        // The edit listener takes ticket codes from a distributed key provider for this category.
        // iel is kept in a field because jbInit later gives it the history sets once their threads
        // end.
        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        iel = new TicketEditListener(keys, fm, CODE_CATEGORIE);
        addEditListener(iel);
        // Updates and deletes find the table row by its key columns only.
        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);

        setResolver(qr);
        System.out.println("creation des liaisons externes");
        // Creates the category's external links. Its configured required fields are then added on
        // top of the fixed list above; a null list leaves only the fixed one.
        Categorie c = Categorie.get(""+CODE_CATEGORIE, fm);
        c.createExternalLink(this, fm);
        System.out.println("fin creation des liaisons externes");
        String[] requis;
        requis = c.getRequiredFields();
        if (requis != null) {
            fm.setRequiredColumn(this, requis);
        }
        setDefaultSort();
        // ticketdocument rows, and later antecedentticket rows, follow this set through the
        // relation code = code_ticket.
        SimpleDataSet documents = new SimpleDataSet(fm, "ticketdocument", true);
        documents.createRelation(this, "code", "code_ticket");

        natureStatement = fm.getDatabase().createPreparedStatement("select * from categorieactivite where code=?");
        
        ticketStatement = fm.getDatabase().createPreparedStatement("select * from ticket where code=?");
        // MyCalcListener fills the three calculated columns whenever a row is posted.
        fm.setCalcFieldsListener(this, new MyCalcListener());
        // The four child data sets are built in parallel. The history pair must be ready before
        // the edit listener is configured, and all four threads are joined before jbInit returns
        // normally, so callers see filled fields.
        Thread tht = new ThreadHistoriqueTicket(this, fm);
        tht.start();
        Thread thd = new ThreadHistoriqueDelai(this, fm);
        thd.start();

        Thread tc = new ThreadCourrier(this, fm);
        tc.start();
        Thread tt = new ThreadTache(this, fm);
        tt.start();
        String ccat = "" + CODE_CATEGORIE;
        try {
            // The application parameter ticket_nocopywithmodel is seeded with the selected-field
            // text for Etat only when it is empty, so a configured value is kept.
            String modelExclude = "ticket_nocopywithmodel";
            String tonotcopy = fm.getAppliParameters().getParameter(modelExclude);
            if (fm.estVide(tonotcopy)) {
                fm.getAppliParameters().putParameter(modelExclude, LocalFindModule.getQuerySelectedFields(new String[]{fp.Etat}, "", ""));
            }
            // Each group finder gets a caption, a description key, a column, a view name and two
            // more column names; the nature finder ends with nature_ticket rather than a field
            // name.
            MyTicketGroupFinder mtr = new MyTicketGroupFinder(fm, "Responsables", "qo.desc.affiche_responsables", fp.code_demandeur, "vueticketdemresp", fp.code_responsable, fp.code_responsable);
            MyTicketGroupFinder mtd = new MyTicketGroupFinder(fm, "Demandeurs", "qo.desc.affiche_Demandeurs", fp.code_responsable, "vueticketdemandeurs", fp.code_demandeur, fp.code_demandeur);
            MyTicketGroupFinder mtp = new MyTicketGroupFinder(fm, "Partenaires", "qo.desc.affiche_partenaires", fp.code_responsable, "vueticketpartenaire", fp.code_partenaire, fp.code_partenaire);
            MyTicketGroupFinder mtn = new MyTicketGroupFinder(fm, "Natures", "qo.desc.affiche_natures", fp.code_responsable, "vueticketnatureresp", fp.zoom_code_912_nature, "nature_ticket");
            RegroupeurTachesIsolees rti = new RegroupeurTachesIsolees(fm);
            // The generic search maps Etatmini to >= and Etatmaxi to <= on Etat, so its state
            // range follows the ordering of the stored state codes. The other entries are the
            // processes offered for the ticket category.
            Traitement[] t = {new TicketConfirmer(fm), new TicketTaskCreator(fm),
                new MailSmsToRespo(fm),
                new MailTicketToInform(fm),
                new MailTicketData(fm),
                new MailTicketToInform2(fm),
                new MailTicketToRespo(fm),
                new TicketMassDuplicator(fm, "Dupliquer le ticket"),
                new ChildCreator(fm, fm.getDefaultResourceValue("creer_un_sous_ticket"), true, EN_ATTENTE),
                new ChildCreator(fm, fm.getDefaultResourceValue("transferer"), false, FERME),
                new CloturerTicket(fm),
                new GenericAttachFileProcess(fm),
                new MyTicketFinder(fm, RESOLU),
                new MyTicketFinder(fm, "mes_demandes", "qo.desc.affiche_mes_demandes_non_fermees", fp.code_demandeur),
                new MyTicketFinder(fm, "tickets_projet", "qo.desc.affiche_tickets_non_fermes_du_projet", fp.zoom_code_30_projet),
                new DemandesResolues(fm),
                new DemandesResoluesDerniersJours(fm),
                new TicketsOuverts(fm, "Tickets ouverts", OUVERT),
                new TicketsOuverts(fm, "Tickets en attente", EN_ATTENTE),
                mtr,
                mtd,
                mtp,
                mtn,
                new AfficherDescendance(fm),
                new RechercheMulticritereTicket(fm),
                new ChargementMasseTickets(fm),
                new ChargementEnMasseTickets(fm),
                new CreationRapideTickets(fm),
                new TicketListGenerator(fm),
                new SynchroniserFichierHorloge(fm, true),
                new SynchroniserFichierHorloge(fm, false),
                rti,
                new FournirCleTicket(fm),
                new GenericFinder(fm, "recherche generique", new String[]{fp.Etat + "mini", fp.Etat + "maxi", fp.zoom_code_30_projet, fp.code_responsable, fp.code_demandeur, fp.FileTraitement}, new String[]{fp.Etat, fp.Etat, fp.zoom_code_30_projet, fp.code_responsable, fp.code_demandeur, fp.FileTraitement}, new String[]{">=", "<=", "=", "=", "=", "="}, "ticket", CODE_CATEGORIE)
            };

            // The array is built every time, but it is registered only when the find module has no
            // data set under this category key yet, so a later TicketDataSet does not register the
            // list again.
            if (!fm.hasDataSet(ccat)) {
                fm.setProcesses(t, "" + CODE_CATEGORIE);
            }
            // The cast relies on iel still being the TicketEditListener assigned earlier in
            // jbInit.
            TicketEditListener tel = (TicketEditListener) iel;
            // join on a finished thread returns at once; the history sets reach the listener only
            // after both of their threads have ended.
            if (tht.isAlive()) {
                tht.join();
            }
            if (thd.isAlive()) {
                thd.join();
            }
            tel.setDataSet(historiqueTicketDataSet, this);
            tel.setHistoriqueDelai(historiqueDelaiTicketDataSet);
            if (tt.isAlive()) {
                tt.join();
            }
            if (tc.isAlive()) {
                tc.join();
            }
            // A second detail relation on code = code_ticket, created after all four threads have
            // been joined.
            SimpleDataSet antecedents = new SimpleDataSet(fm, "antecedentticket", true);
            antecedents.createRelation(this, "code", "code_ticket");


        } catch (Exception e) {
            // Any failure is printed and rethrown; the constructors then print it again and carry
            // on.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Makes this set a detail of a project set through CODE = zoom_code_30_projet. Project comes
     * first in the sort so the rows of one project stay together, ordered by remaining time,
     * priority and parent.
     */
    public void setProjet(DataSet masterDataSet) throws Exception {
        setSort(new SortDescriptor(new String[]{fp.zoom_code_30_projet, fp.tempsrestant, fp.code_libelle_priorite_priorite,fp.code_parent}));
        createRelation(masterDataSet, "CODE", fp.zoom_code_30_projet);

    }


    /**
     * Same as setProjet, with the opportunity column as the link and as the first sort key.
     */
    public void setOpportunite(DataSet masterDataSet) throws Exception {
        setSort(new SortDescriptor(new String[]{fp.zoom_code_3215005_Opportunite, fp.tempsrestant, fp.code_libelle_priorite_priorite,fp.code_parent}));
        createRelation(masterDataSet, "code", fp.zoom_code_3215005_Opportunite);
    }

    /**
     * Unlike setProjet, this loads rows through a query parameter. The master link descriptor
     * turns on fetch-as-needed and cascading updates and deletes from the partner set.
     */
    public void setEntreprise(DataSet masterDataSet) throws Exception {
        // Tickets follow the selected row of masterDataSet, whose code is bound to :code in the
        // query.
        setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[]{"code"}, new String[]{Fticket.code_partenaire}, true, true, true));
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from ticket where  (" + Fticket.code_partenaire + "=:code)", masterDataSet));
        setSort(new SortDescriptor(new String[]{fp.code_partenaire, fp.tempsrestant, fp.code_libelle_priorite_priorite,fp.code_parent}));
    }

    /**
     * Reads delai_traitement as an int first, and falls back to a truncated double when the column
     * is floating point; for example 2.75 becomes 2.
     */
    public int getDelaiTraitement() throws DataSetException {
        try{
            return getInt(fp.delai_traitement);
        }catch(Exception ex){
            return (int) getDouble(fp.delai_traitement);
        }
    }
    /**
     * Same int-then-double fallback as getDelaiTraitement(), applied to a database row.
     */
    public int getDelaiTraitement(ResultSet rs) throws Exception{
        try{
            return rs.getInt(fp.delai_traitement);
        }catch(Exception ex){
            return (int) rs.getDouble(fp.delai_traitement);
        }
    }
    /**
     * Writes date_delai_traitement for the current row using the holiday calendar's dateFin,
     * starting from date_ouverture with the delay and the jours_ouvrables working-day spec.
     */
    void calculeDelai() throws Exception {
        dbu.print(" calcule delai ");
        int delai = getDelaiTraitement();
        // A zero delay makes the due date equal the opening date, even an empty one, without
        // consulting the calendar.
        if (delai == 0) {
            setString(fp.date_delai_traitement, getString(fp.date_ouverture));
            return;
        }
        String jours="";
        // The spec, for example the default 1-5, is lower-cased and trimmed before parsing; it
        // must not be null here.
        jours = getString(fp.jours_ouvrables).toLowerCase().trim();
        
        getJourFeries();
        int[] joursTravailles = JourFerieDataSet.getJourTravailles(
                 jours);
        // Calendar.MINUTE or Calendar.DAY_OF_YEAR is chosen by the same data type test that sets
        // typedelais in jbInit.
        setString(fp.date_delai_traitement, getJourFeries().dateFin(getString(fp.date_ouverture), 
                 delai, joursTravailles, getColumn(fp.delai_traitement).getDataType()==Variant.INT?Calendar.MINUTE:Calendar.DAY_OF_YEAR));
    }

    public JourFerieDataSet getJourFeries() {
        if (jourFeries == null) {
            jourFeries = new JourFerieDataSet(fm);
        }
        return jourFeries;
    }

    /**
     * Returns the due date for dateDebut according to ticket codeTicket. When codeTicket is
     * the current row, the in-memory values are used, so unsaved edits count. Otherwise the row is
     * read from the database. An unknown code returns dateDebut unchanged.
     */
    String calculeDelai(String dateDebut, String etat, String codeTicket) throws Exception {
        ResultSet rs = null;
        try {
            int delai = 0;
            String jours="";
            // open() comes first so the current row can be read even if the set was closed.
            open();
            if (getString(this.fp.code).compareTo(codeTicket) == 0) {
                getString(fp.zoom_code_912_nature);
                jours = getString(fp.jours_ouvrables).toLowerCase().trim();
                delai = getDelaiTraitement();               
            } else {
                // Reads the ticket from the database, so for other tickets only saved values are
                // used.
                ticketStatement.setString(1, codeTicket);
                rs = ticketStatement.executeQuery();

                // When no row matches, the result set is closed and dateDebut is returned
                // unchanged.
                if (!rs.next()) {
                    rs.close();
                    return dateDebut;
                }
                jours = rs.getString(fp.jours_ouvrables).toLowerCase().trim();
                delai = getDelaiTraitement(rs);
                rs.close();
            }
            JourFerieDataSet jourFeries1 = getJourFeries();
            getJourFeries();
            // Like calculeDelai(), Calendar.MINUTE or Calendar.DAY_OF_YEAR is chosen by the data
            // type of delai_traitement.
            return jourFeries1.
                    dateFin(dateDebut, delai, JourFerieDataSet.getJourTravailles(jours), getColumn(fp.delai_traitement).getDataType()==Variant.INT?Calendar.MINUTE:Calendar.DAY_OF_YEAR);
        } catch (Exception exp) {
            exp.printStackTrace();
            // Any failure, including SQL errors, is rethrown as a DataSetException that carries
            // only the message.
            throw new DataSetException(exp.getMessage());
        }
    }

    /**
     * Replaces the set built by ThreadCourrier; unlike that thread, this does not call setTicket
     * on the new set.
     */
    public void setCourrierDataSet(CourrierDataset newCourrierDataSet) {
        this.courrierDataSet = newCourrierDataSet;
    }

    public CourrierDataset getCourrierDataSet() {
        return courrierDataSet;
    }

    /**
     * Replaces the set built by ThreadTache without linking it to this ticket set.
     */
    public void setTacheDataSet(TacheDataSet newTacheDataSet) {
        this.tacheDataSet = newTacheDataSet;
    }

    public TacheDataSet getTacheDataSet() {
        return tacheDataSet;
    }
    /**
     * Holds the Etat default between prepareCreation and creationEnded.
     */
    private String defEtat;

    /**
     * New rows start OUVERT while creation on model is off for both history sets. Calling this
     * twice before creationEnded would save OUVERT as defEtat and lose the real default.
     */
    public void prepareCreation() throws Exception {
        defEtat = this.getColumn(fp.Etat).getDefault();
        getColumn(fp.Etat).setDefault(OUVERT);
        historiqueDelaiTicketDataSet.setEnableCreationOnModel(false);
        historiqueTicketDataSet.setEnableCreationOnModel(false);
    }

    /**
     * Restores the Etat default saved by prepareCreation and turns creation on model back on for
     * both history sets.
     */
    public void creationEnded() throws Exception {
        getColumn(fp.Etat).setDefault(defEtat);
        historiqueDelaiTicketDataSet.setEnableCreationOnModel(true);
        historiqueTicketDataSet.setEnableCreationOnModel(true);
    }

    /**
     * Leaves the sort alone once a master link is set, so a detail set keeps the sort chosen when
     * it was linked. Otherwise it sorts by remaining time, then priority, project, opportunity and
     * parent.
     */
    public void setDefaultSort() {
        if (this.getMasterLink() != null) {
            return;
        }
         this.setSort(new SortDescriptor(new String[]{fp.tempsrestant, fp.code_libelle_priorite_priorite, fp.zoom_code_30_projet,fp.zoom_code_3215005_Opportunite,fp.code_parent}));
    }
    BaseDbTimeProvider bdtp = new BaseDbTimeProvider();

    /**
     * Computes tempsrestant, retard and nombre_jours_traitements from the opening, due and end
     * dates. Each difference is counted by the holiday calendar with the row's jours_ouvrables
     * spec.
     */
    class MyCalcListener implements CalcFieldsListener {

        boolean isRetardDouble = true;
        boolean retardDoubleTested = false;

        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
            // Rows still being edited (isPosted false) are skipped; the values are only computed
            // once the row is posted.
            if (!isPosted) {
                return;
            }
            // Probes once whether retard can be read as a double, and keeps the answer for the
            // life of the listener.
            if (!retardDoubleTested) {
                try {
                    dataRow.getDouble(fp.retard);
                } catch (Exception ex) {
                    isRetardDouble = false;
                } finally {
                    retardDoubleTested = true;
                }
            }
            try {
                String fin = readRow.getString(fp.date_fin_traitement);
                readRow.getString(fp.date_ouverture);
                String delai = readRow.getString(fp.date_delai_traitement);
                // Without a due date nothing is computed, not even the duration.
                if (fm.estVide(delai)) {
                    return;
                }
                // For an open ticket, the difference runs from today to the due date; tempsrestant
                // takes it and retard its negation, so the two always sum to zero. For example, a
                // difference of 3 gives 3 and -3.
                if (fm.estVide(fin)) {
                    int tempsRestant = getJourFeries().difference(
                            AwtUtils.dbToday(),
                            delai, 
                            JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
                    if (typedelais==1) {
                        dataRow.setInt(fp.tempsrestant, tempsRestant);
                        dataRow.setInt(fp.retard, -1 * tempsRestant);
                    } else {
                        dataRow.setInt(fp.tempsrestant, tempsRestant);
                        dataRow.setInt(fp.retard, -1 * tempsRestant);
                    }
                } else {
                    // For a finished ticket, lateness is the difference from the due date to the
                    // end date, and tempsrestant is its negation.
                    int retard  = getJourFeries().difference(
                    		readRow.getString(fp.date_delai_traitement), 
                            readRow.getString(fp.date_fin_traitement), 
                            JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
                    dataRow.setInt(fp.retard, retard);
                    dataRow.setInt(fp.tempsrestant, -1 * retard);
                }
                // Duration runs from opening to today while no end date is set, and from opening
                // to the end date afterwards.
                int duree = 0;
                if (fm.estVide(fin)) {
                    duree = getJourFeries().difference(
                            readRow.getString(fp.date_ouverture), 
                            AwtUtils.dbToday(),
                            JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
                } else {
                    duree = getJourFeries().difference(readRow.getString(fp.date_ouverture), 
                    		fin, JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
                }
                // setInt fails when the column is floating point, and the same value is then
                // stored as a double.
                try {
                    dataRow.setInt("nombre_jours_traitements", duree);
                } catch (Exception ig) {
                    dataRow.setDouble("nombre_jours_traitements", duree);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }


        }
    }

    /**
     * Inserts 1000 tickets with a delay of 14400, then changes each one to 10, posting twice per
     * ticket. This runs the delay listeners twice for every row. It needs the find module to hold
     * a SimpleDataSet under CODE_CATEGORIE.
     */
    public static void testMilleTickets(LocalFindModule lfm) throws Exception{
        SimpleDataSet tds = (SimpleDataSet)lfm.getDataSet(CODE_CATEGORIE);
        tds.open();
        for(int i = 0;i<1000;i++){
            tds.insertRow(false);
            tds.setString(Fticket.libelle, "test");
            tds.setString(Fticket.Etat, TicketDataSet.OUVERT);
            tds.setString(Fticket.zoom_code_912_nature, "1999");
            tds.setInt(Fticket.delai_traitement, 14400);
            tds.post();
            String ct = tds.getString(Fticket.code);
            tds.locateById(ct, true);
            tds.setInt(Fticket.delai_traitement, 10);
            tds.post();
        }
    }
    /**
     * Runs the thousand-ticket test against the application's find module, closes its session and
     * exits the VM.
     */
    public static void main(String[] args) throws Exception {


        MainDataModule lfm = (MainDataModule) MainClass.getFindModule();
        testMilleTickets(lfm);
        lfm.closeSession();
        System.exit(0);
        SimpleDataSet tds = (SimpleDataSet)lfm.getDataSet(CODE_CATEGORIE);
        tds.open();
        tds.insertRow(false);
        tds.setString(Fticket.libelle, "test");
        tds.setString(Fticket.Etat, TicketDataSet.OUVERT);
        tds.setString(Fticket.zoom_code_912_nature, "1999");
        tds.setInt(Fticket.delai_traitement, 14400);
        tds.post();
        String ct = tds.getString(Fticket.code);
        tds.locateById(ct, true);
        tds.setInt(Fticket.delai_traitement, 10);
        tds.post();
        lfm.generateOnModel(ct, tds, null);

        System.exit(0);
    }

    /**
     * Both the zero-delay case and the normal case end in calculeDelai. The zero case runs before
     * the empty checks, so an empty opening date is still copied to the due date. Errors from
     * calculeDelai are printed and swallowed; only failures elsewhere in the listener propagate,
     * as a DataSetException.
     */
    class DelaiTicketChangeListener extends ColumnChangeAdapter {

        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            try {
                dbu.print(" delai courrier changed ");
                double delai = getDelaiTraitement();
                try {
                    if (delai == 0) {
                        calculeDelai();
                        return;
                    }
                } catch (Exception og) {
                    og.printStackTrace();
                }
                String depart = TicketDataSet.this.getString(fp.date_ouverture);
                if (fm.estVide(depart)) {
                    return;
                }
                String jours = TicketDataSet.this.getString("jours_ouvrables");
                if (fm.estVide(jours)) {
                    return;
                }
                try {
                    calculeDelai();
                } catch (Exception og) {
                    og.printStackTrace();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }
    }

    /**
     * Keeps a row's tree level one above its parent's, and offers walks up and down the
     * code_parent links of the ticket table.
     */
    class ParentChangeListener extends ColumnChangeAdapter {

        DataSet myDataSet, dsview;
        TreeDescriptor tree;
        LocateDataSet lcd;
        QueryDataSet matre;
        String baseQuery;

        /**
         * The DataSetView shares storage with ds, so lcd can look up the parent among loaded rows
         * without moving ds's cursor. The parameter :code_parent in baseQuery is bound from
         * myDataSet.
         */
        ParentChangeListener(DataSet ds, TreeDescriptor td, LocalFindModule fm) {
            myDataSet = ds;
            tree = td;
            DataSetView dsv = new DataSetView();
            dsv.setStorageDataSet(myDataSet.getStorageDataSet());
            lcd = new LocateDataSet(dsv, "code", fm);
            dsview = dsv;
            baseQuery = "select * from " + myDataSet.getTableName() + " where " + tree.getKeyField(0) + " =:code_parent";
            Logger.global.log(Level.INFO, " requeteparent " + baseQuery);

        }

        /**
         * Follows code_parent one query at a time for at most level steps, stopping at an empty
         * parent (or 0 for numeric keys). For example, code 7 with chain 7 to 4 to 1 and level 5
         * returns [7,4,1], or [4,1] without includeCode. For numeric keys, code must parse as an
         * int.
         */
        public Vector getAscendants(String code, boolean includeCode, int keyType, int level) throws Exception {
            PreparedStatement ps = fm.getDatabase().createPreparedStatement("select code_parent from ticket where code= ?");
            Vector all = new Vector();
            all.add(code);
            String temp = code;
            boolean keytypestring = keyType == com.borland.dx.dataset.Variant.STRING;
            int i = 0;
            if (keytypestring) {
                while (temp != null && i++ < level) {
                    ps.setString(1, temp);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() && !fm.estVide(rs.getString(1))) {
                        temp = rs.getString(1);
                        all.add(temp);
                    } else {
                        temp = null;
                    }
                    rs.close();
                }
                ps.close();
                if (includeCode) {
                    return all;
                }
                all.remove(0);
                return all;
            } else {
                int tempo = Integer.parseInt(code);
                while (temp != null && i++ < level) {
                    ps.setInt(1, tempo);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() && rs.getInt(1) != 0) {
                        tempo = rs.getInt(1);
                        temp = Integer.toString(tempo);
                        all.add(temp);
                    } else {
                        temp = null;
                    }
                    rs.close();
                }
                ps.close();
                if (includeCode) {
                    return all;
                }
                all.remove(0);
                return all;
            }
        }

        /**
         * Same upward walk as getAscendants, but returns the codes as IN-list text. Without
         * includeCode and with no parent, start 1 equals size 1, so null is returned.
         */
        public String getAscendanceInCriteria(String code, boolean includeCode, int keyType, int level) throws Exception {
            PreparedStatement ps = fm.getDatabase().createPreparedStatement("select code_parent from ticket where code= ?");
            Vector all = new Vector();
            all.add(code);
            String temp = code;
            boolean keytypestring = keyType == com.borland.dx.dataset.Variant.STRING;
            int i = 0;
            if (keytypestring) {
                while (temp != null && i++ < level) {
                    ps.setString(1, temp);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() && !fm.estVide(rs.getString(1))) {
                        temp = rs.getString(1);
                        all.add(temp);
                    } else {
                        temp = null;
                    }
                    rs.close();
                }
                ps.close();
                return getStringInQueryCriteria(all, includeCode ? 0 : 1, all.size());
            } else {
                int tempo = Integer.parseInt(code);
                while (temp != null && i++ < level) {
                    ps.setInt(1, tempo);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() && rs.getInt(1) != 0) {
                        tempo = rs.getInt(1);
                        temp = Integer.toString(tempo);
                        all.add(temp);
                    } else {
                        temp = null;
                    }
                    rs.close();
                }
                ps.close();
                return getIntInQueryCriteria(all, includeCode ? 0 : 1, all.size());
            }
        }

        /**
         * Breadth-first: each round fetches the children of the whole previous generation in one
         * IN query, for at most level rounds. For example, 1 with children 2 and 3, and 5 under 3,
         * at level 2 collects [1,2,3,5]. Child codes are read as strings whatever keyType is.
         */
        public String getDescendanceInCriteria(String code, boolean includeCode, int keyType, int level) throws Exception {
            PreparedStatement ps;
            Vector v = new Vector();
            Vector all = new Vector();
            v.add(code);
            all.add(code);
            int i = 0;
            String temp;
            while (v.size() > 0 && i++ < level) {
                ps = prepareEnfants(v);
                v.removeAllElements();
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    temp = rs.getString(1);
                    v.add(temp);
                    all.add(temp);
                }
                rs.close();
                ps.close();
            }
            if (keyType == com.borland.dx.dataset.Variant.STRING) {
                return getStringInQueryCriteria(all, includeCode ? 0 : 1, all.size());
            } else {
                return getIntInQueryCriteria(all, includeCode ? 0 : 1, all.size());
            }
        }

        /**
         * Same breadth-first walk as getDescendanceInCriteria, returning the Vector itself.
         */
        public Vector getDescendants(String code, boolean includeCode, int keyType, int level) throws Exception {
            PreparedStatement ps;
            Vector v = new Vector();
            Vector all = new Vector();
            v.add(code);
            all.add(code);
            int i = 0;
            String temp = code;
            while (v.size() > 0 && i++ < level) {
                ps = prepareEnfants(v);
                v.removeAllElements();
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    temp = rs.getString(1);
                    v.add(temp);
                    all.add(temp);
                }
                rs.close();
                ps.close();
            }
            if (includeCode) {
                return all;
            }
            all.remove(0);
            return all;

        }

        /**
         * Children of the codes of v, each code bound as a parameter.
         */
        PreparedStatement prepareEnfants(Vector v) throws Exception {
            StringBuffer q = new StringBuffer("select code from ticket where code_parent in (?");
            // One placeholder per code, for example in (?,?,?) for three codes; v must be
            // non-empty, which the callers' loop condition ensures.
            for (int k = 1; k < v.size(); k++) q.append(",?");
            PreparedStatement ps = fm.getDatabase().createPreparedStatement(q.append(")").toString());
            for (int k = 0; k < v.size(); k++) ps.setString(k + 1, (String) v.get(k));
            return ps;
        }

        /**
         * Quotes each value in the range start to end. For example, values [7,4,1] with start 1
         * and end 3 give ('4','1'); start >= end gives null.
         */
        public String getStringInQueryCriteria(Vector values, int start, int end) {
            if (start >= end) {
                return null;
            }
            StringBuffer bf = new StringBuffer("('");
            String ajout = "','";
            int t = end - 1;
            for (int i = start; i < t; i++) {
                bf.append((String) values.get(i)).append(ajout);
            }
            bf.append((String) values.get(t)).append("')");
            return bf.toString();

        }

        /**
         * Like getStringInQueryCriteria but unquoted; the same example gives (4,1).
         */
        public String getIntInQueryCriteria(Vector values, int start, int end) {
            if (start >= end) {
                return null;
            }
            StringBuffer bf = new StringBuffer("(");
            String ajout = ",";
            int t = end - 1;
            for (int i = start; i < t; i++) {
                bf.append((String) values.get(i)).append(ajout);
            }
            bf.append((String) values.get(t)).append(")");
            return bf.toString();
        }

        /**
         * Rejects a row whose parent code equals its own code, ignoring case. A null parent
         * passes, and a null code is compared as empty text.
         */
        public void validate(DataSet dataSet, Column column, Variant value) throws DataSetException {
            try {
                String crit = dataSet.getString(fp.code_parent);
                String code = dataSet.getString(fp.code);
                if (crit == null) {
                    return;
                }
                if (code == null) {
                    code = "";
                }
                Logger.global.log(Level.INFO, " code et parent " + code + " " + crit);
                if (crit.compareToIgnoreCase(code) == 0) {
                    throw new DataSetException("parent interdit");
                }

            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }

        /**
         * An empty parent means top level 1. Otherwise the parent is looked up among loaded rows
         * through lcd and its level plus one is used; if it is not loaded, baseQuery reads it from
         * the database. For example, a parent at level 2 gives 3. If no row is found, the level
         * stays unchanged.
         */
        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            try {
                Logger.global.log(Level.INFO, "changed ");
                String crit = dataSet.getString(fp.code_parent);
                if (fm.estVide(crit)) {
                    dataSet.setInt(tree.getLevelField(), 1);
                    return;
                }
                boolean res = lcd.locate(crit, false);
                if (res) {
                    dataSet.setInt(tree.getLevelField(), dsview.getInt(tree.getLevelField()) + 1);
                } else {
                    if (matre == null) {
                        matre = new QueryDataSet();
                        matre.setQuery(new QueryDescriptor(fm.getDatabase(), baseQuery, myDataSet));

                    }
                    if (matre.isOpen()) {
                        matre.refresh();
                    } else {
                        matre.executeQuery();
                    }
                    if (matre.getRowCount() > 0) {
                        dataSet.setInt(tree.getLevelField(), matre.getInt(tree.getLevelField()) + 1);
                    }
                    matre.close();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }
    }

    /**
     * Prints the current thread's stack trace on each change, showing which code path changed the
     * column; it changes no data.
     */
    class AuditChangeListener extends ColumnChangeAdapter {

        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            Thread.dumpStack();
        }
    }

    /**
     * Copies delai_traitement, truncated to an int (for example 2.5 becomes 2), and
     * jours_ouvrables from the nature's categorieactivite row. Both writes fire
     * DelaiTicketChangeListener, so the due date is recomputed. When no row matches, the ticket
     * keeps its values.
     */
    class NatureTicketChangeListener extends ColumnChangeAdapter {

        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            try {
                dbu.print(" type courrier changed ");
                natureStatement.setString(1, TicketDataSet.this.getString(fp.zoom_code_912_nature));
                ResultSet rs = natureStatement.executeQuery();
                int delai = 0;
                double delai2 = 0.0;
                String jours = "";
                if (rs.next()) {
                    delai2 = rs.getDouble("delai_traitement");
                    delai = (int) delai2;
                    jours = rs.getString("jours_ouvrables").toLowerCase().trim();
                    setString("jours_ouvrables", jours);
                    setInt(fp.delai_traitement, delai);
                }
                rs.close();
            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }
    }

    /**
     * Stores the new responsable's code_poste in poste_responsable, using 0000 when the lookup
     * fails or returns null.
     */
    class ResponsableChangeListener extends ColumnChangeAdapter {

        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            ResultSet rs = null;
            String poste = null;
            try {
                poste = fm.getUser().getUserFieldValue(fm, "Code_personne", getString(fp.code_responsable)
                        , "code_poste");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (poste == null) {
                poste = "0000";
            }
            setString(fp.poste_responsable, poste);
        }
    }

    /**
     * Stamps date_etat with today on every state change. It fills the date tied to the new state
     * only if that date is still empty: OUVERT sets date_ouverture, EN_TRAITEMENT
     * date_debut_traitement and FERME date_fin_traitement. EN_ATTENTE and RESOLU set no extra
     * date, and a filled date_ouverture also triggers the due date recomputation.
     */
    class EtatTicketChangeListener extends ColumnChangeAdapter {

        public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException {
            try {
                dataSet.setString(fp.date_etat, AwtUtils.dbToday());
                String sv = dataSet.getString("code_statut_vie");
                if (sv == null) {
                    sv = "";
                }
                if (dataSet.getString(fp.Etat).compareTo(OUVERT) == 0) {
                    if (fm.estVide(dataSet.getString(fp.date_ouverture))) {
                        dataSet.setString(fp.date_ouverture, AwtUtils.dbToday());
                    }
                } else if (dataSet.getString(fp.Etat).compareTo(EN_TRAITEMENT) == 0) {
                    if (fm.estVide(dataSet.getString(fp.date_debut_traitement))) {
                        dataSet.setString(fp.date_debut_traitement, AwtUtils.dbToday());
                    }
                } else if (dataSet.getString(fp.Etat).compareTo(FERME) == 0) {
                    if (fm.estVide(dataSet.getString(fp.date_fin_traitement))) {
                        dataSet.setString(fp.date_fin_traitement, AwtUtils.dbToday());
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                throw new DataSetException(exp.getMessage());
            }
        }
    }
}
