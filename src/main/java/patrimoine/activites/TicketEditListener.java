/*
 * Checks and records edits to ticket rows. Before an insert or an update it checks that the life
 * status and the state codes agree. Before an update it also blocks edits to closed tickets and to
 * frozen fields of confirmed tickets, merges descriptions, moves linked mail to a fixed state once
 * the ticket state reaches "6" or above, and writes history rows. The frozen and
 * history-triggering column lists are merged with application parameters on first use and cached
 * per instance. The active and closing state sets are static and shared. setDataSet and
 * setHistoriqueDelai must supply the history data sets before updates arrive.
 */
package patrimoine.activites;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.ai.ValeurStatutVie;
import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.trees.MpAtTreeDescriptor;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.Field;
import megasoft.search.FindModule;
import megasoft.search.LocalFindModule;
import megasoft.security.StateEditListener;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;
import megasoft.util.TreeDescriptor;

public class TicketEditListener extends StateEditListener {

    /**
     * These columns may no longer change once a ticket is confirmed. On first use the list is
     * replaced by its union with the comma-separated qo.ticket.nonmodifiables parameter.
     */
    String[] nonModifiables = {"date_ouverture",
        "memo_description",
        "code_demandeur",
        "code_partenaire"
    };
    String[] historisables;
    /**
     * A change in any of these columns on a confirmed ticket writes a history row. The list is
     * widened from qo.ticket.declencheursHisto on first use.
     */
    String[] declencheursHisto = {"code_responsable"};
    /**
     * These flags make initHistorisable and initNonModifiables compute their lists only once per
     * instance.
     */
    private boolean histocalc = false;
    private boolean modifCalc = false;
    Dao dao;
    /**
     * State codes are compared as strings, and lexically in the resolved and closing checks.
     */
    private static final String TICKET_FERME = "7";
    private static final String TICKET_RESOLU = "6";

    /**
     * Builds historisables as the lowercased union of the trigger columns and every dataSet column
     * other than code that also exists in historiqueDataSet, minus the state column. Duplicates
     * collapse in the Hashtable, and the order follows its key enumeration.
     */
    private void initHistorisable(DataSet dataSet, DataSet historiqueDataSet) {
        if (!histocalc) {
            LocalFindModule lfm = (LocalFindModule) fm;
            String hist = lfm.getAppliParameters().getParameter("qo.ticket.declencheursHisto");
            String[] defHist = null;
            Hashtable<String, String> defh = new Hashtable<String, String>();

            for (int i = 0; i < declencheursHisto.length; i++) {
                defh.put(declencheursHisto[i].trim().toLowerCase(), "");
            }
            // Without the parameter, declencheursHisto keeps its declared entries. With the
            // parameter, the array is rebuilt from the merged keys.
            if (!lfm.estVide(hist)) {
                defHist = hist.split(",");

                for (int i = 0; i < defHist.length; i++) {
                    defh.put(defHist[i].trim().toLowerCase(), "");
                }

                declencheursHisto = new String[defh.size()];
                Enumeration e = defh.keys();
                for (int i = 0; e.hasMoreElements(); i++) {
                    declencheursHisto[i] = (String) e.nextElement();
                }
            }

            for (int i = 0; i < dataSet.getColumnCount(); i++) {
                // A column lookup that throws leaves that column out instead of stopping the
                // merge.
                try {
                    String tcol = dataSet.getColumn(i).getColumnName();
                    if ((tcol.compareToIgnoreCase("code") != 0) && (historiqueDataSet.getColumn(tcol) != null)) {
                        defh.put(tcol.toLowerCase(), "");
                    }
                } catch (Exception ig) {
                }
            }
            defh.remove(Fticket.Etat.toLowerCase());
            historisables = new String[defh.size()];
            Enumeration e = defh.keys();
            for (int i = 0; e.hasMoreElements(); i++) {
                historisables[i] = (String) e.nextElement();
            }

            histocalc = true;
        }

    }

    /**
     * Returns the resource text for s, or s itself when there is no find module.
     */
    public String trans(String s) {
        LocalFindModule lfm = (LocalFindModule) fm;
        if (fm != null) {
            return lfm.getDefaultResourceValue(s);
        } else {
            return s;
        }
    }
    /**
     * Shared by all instances and filled by initEtats only while empty. State "6" belongs to both
     * sets.
     */
    static Set etatsActifs = new HashSet();
    static Set etatsClotures = new HashSet();
    /**
     * Query set for child tickets, created on the first cancellation check and then reused.
     */
    SimpleDataSet ticketsFils;

    void initEtats() {

        if (etatsActifs.isEmpty()) {
            String[] etats = {"11", "1", "5", "2", TICKET_RESOLU};
            for (String s : etats) {
                etatsActifs.add(s);
            }
        }
        if (etatsClotures.isEmpty()) {
            String[] etats = {"8", "9", TICKET_FERME, TICKET_RESOLU};
            for (String s : etats) {
                etatsClotures.add(s);
            }
        }
    }

    /**
     * Checks how code_statut_vie pairs with the state on the row being written, and throws a
     * translated message on a mismatch. Missing values default to "221" and "". For example, a row
     * with neither value gives "221" with state "", which fails the rule requiring state "12".
     */
    public void validerStatutVie(ReadWriteRow row, DataSet ds) throws Exception {
        initEtats();
        String sv = row.getString("code_statut_vie");
        String sf = row.getString(Fticket.Etat);
        if (sv == null) {
            sv = "221";
        }
        if (sf == null) {
            sf = "";
        }

        /* startup:
         */
        if (sf.equals("1") && sv.equals("221")) {
            // A new ticket in state "1" is moved to life status "321" and accepted with no further
            // checks.
            row.setString("code_statut_vie", "321");
            return;
        }
        // Status "221" and state "12" must appear together, in both directions.
        if (sv.equals("221") && (sf.equals("12") == false)) {
            throw new Exception(trans("statut vie et etat incohérents") + " " + sv + " " + sf);
        }
        if ((sv.equals("221") == false) && sf.equals("12")) {
            throw new Exception(trans("statut vie et etat incohérents") + " " + sv + " " + sf);
        }
        // Status "321" needs a state from etatsActifs, so "2" passes and "7" fails.
        if (sv.equals("321") && (etatsActifs.contains(sf) == false)) {
            throw new Exception(trans("statut vie et etat incohérents") + " " + sv + " " + sf);

        }
        /* cas d'annulation du ticket
         */
        if (sv.equals("332")) {
            //sempecher d'annuler un ticket qui ne soit pas ferme
            if (sf.equals(TICKET_FERME) == false) {
                // Cancellation (status "332") is refused unless the state is "7". The checks below
                // then also require no mail rows, no task rows and no child tickets.
                throw new Exception(trans("statut vie et etat incohérents") + " " + sv + " " + sf);
            }
            // courriers detail
            DataSet courrier = ((SimpleDataSet) ds).getDetail("courrier");
            // Detail sets are opened on demand before their rows are counted. A missing detail is
            // skipped.
            if (courrier != null) {
                if (!courrier.isOpen()) {
                    courrier.open();
                }
                if (courrier.getRowCount() != 0) {
                    throw new Exception(trans("annulation impossible, car courriers associes"));
                }
            }
            //taches detail
            courrier = ((SimpleDataSet) ds).getDetail("tache");
            if (courrier != null) {
                if (!courrier.isOpen()) {
                    courrier.open();
                }
                if (courrier.getRowCount() != 0) {
                    throw new Exception(trans("annulation impossible, car taches associees"));
                }
            }

            if (ticketsFils == null) {
                ticketsFils = new SimpleDataSet((LocalFindModule) fm, "ticket", false);
            }
            // Selects the tickets whose code_parent equals this row's code.
            ticketsFils.select("code_parent", new String[]{row.getString("code")});
            if (ticketsFils.getRowCount() != 0) {
                throw new Exception(trans("annulation impossible, car sous tickets associes"));
            }

        }

        /* cas de cloture
         */
        if (sv.equals(ValeurStatutVie.CLOTURE) && sf.compareTo(TICKET_RESOLU) < 0) {
            // The closing status needs a state that is not lexically below "6". "7", "8" and "9"
            // pass, while "2", "5", "11" and "12" fail, because "1" sorts before "6".
            throw new Exception(trans("statut vie et etat incohérents") + " " + sv + " " + sf);
        }

    }
    DataSet pieceDossier;
    DataSet dossierDataSet;
    QueryDataSet piecesAProduire;
    private DataSet historiqueDelai;

    /**
     * Same merge as for the triggers: the default frozen columns plus the parameter, lowercased,
     * deduplicated and computed once. Neither data set argument is read.
     */
    private void initNonModifiables(DataSet dataSet, DataSet historiqueDataSet) {
        if (!modifCalc) {
            LocalFindModule lfm = (LocalFindModule) fm;
            String hist = lfm.getAppliParameters().getParameter("qo.ticket.nonmodifiables");
            String[] defHist = null;
            Hashtable<String, String> defh = new Hashtable<String, String>();

            for (int i = 0; i < nonModifiables.length; i++) {
                defh.put(nonModifiables[i].trim().toLowerCase(), "");
            }

            if (!lfm.estVide(hist)) {
                defHist = hist.split(",");
                for (int i = 0; i < defHist.length; i++) {
                    defh.put(defHist[i].trim().toLowerCase(), "");
                }

                nonModifiables = new String[defh.size()];
                Enumeration e = defh.keys();
                for (int i = 0; e.hasMoreElements(); i++) {
                    nonModifiables[i] = (String) e.nextElement();
                }
            }
            modifCalc = true;
        }
    }

    /**
     * The checks run first, so a rejected edit throws before any mail, history or delay row is
     * written.
     */
    @Override
    public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
        validerStatutVie(newRow, dataSet);
        // Confirmation is read from the stored row, so a ticket confirmed in this same edit is not
        // yet treated as confirmed.
        boolean confirmed = oldRow.getString("confirm").compareTo("1") == 0;

        initNonModifiables(dataSet, historiqueDataSet);

        Variant nvo = new Variant();
        Variant nvn = new Variant();

        LocalFindModule lfm = (LocalFindModule) fm;
        // Editing a ticket whose stored state is "7" is refused, whatever the change.
        if (oldRow.getString(Fticket.Etat).compareTo(TICKET_FERME) == 0) {
            throw new Exception(lfm.getDefaultResourceValue("modification_ticket_ferme_interdite"));
        }

        if (confirmed && (nonModifiables != null)) {
            for (int i = 0; i < nonModifiables.length; i++) {
                String col = nonModifiables[i];
                oldRow.getVariant(col, nvo);
                newRow.getVariant(col, nvn);
                // Each frozen column is compared as a Variant, so any value change on a confirmed
                // ticket aborts the save.
                if (!nvo.equals(nvn)) {
                    throw new Exception("Vous ne pouvez plus modifier le champ " + Field.getCaption(col));
                }
            }
        }
        verifyTreeDescriptor();

        super.updating(dataSet, newRow, oldRow);

        String oldDesc = oldRow.getString("memo_description");
        String newdesc = newRow.getString("memo_description");
        if (oldDesc == null) {
            oldDesc = "";
        }
        if (newdesc == null) {
            newdesc = "";
        }
        // If the new description, trimmed and ignoring case, does not contain the old one, the old
        // text is appended below it. For example, old "abc" and new "xyz" give "xyz", a line
        // separator, then "abc".
        if (!newdesc.trim().toLowerCase().contains(oldDesc.trim().toLowerCase())) {
            newRow.setString("memo_description", newdesc + System.getProperty("line.separator") + oldDesc);
        }
        /* cas de fermeture
         */
        /// s'il y a des courriers associes au ticket on les clot.
        boolean fc = newRow.getString(Fticket.Etat).compareTo(TICKET_RESOLU) >= 0;
        // States "6" to "9" count here, but "11" and "12" do not. Every mail row with this
        // ticket's code_ticket then gets the same fixed state and is saved in one batch. The
        // listed set is closed even if the save fails.
        if (fc) {
            if (dao == null) {
                dao = lfm.createDao();
            }
            DataSet ds = dao.list(null, "courrier", "code_ticket", "=", newRow.getString("code"), true, 0);
            try {
                // The do-while posts each row from the first one on, and stops when next() reports
                // no more rows.
                if (ds.getRowCount() > 0) {
                    ds.first();
                    do {
                        ds.setString(Fcourrier.Etatcourrier, "1000000002");
                        ds.post();
                    } while (ds.next());
                    ds.saveChanges();
                }
            } finally {
                ds.close();
            }
        }
        initHistorisable(dataSet, historiqueDataSet);
        Variant vo = new Variant();
        Variant vn = new Variant();

        // History is written only for confirmed tickets where at least one trigger column differs.
        // The new row copies the old values of historisables, so it records the state before this
        // edit.
        if (confirmed && (historisables != null)) {
            boolean toHistorise = false;
            for (int i = 0; i < declencheursHisto.length; i++) {
                String col = declencheursHisto[i];
                oldRow.getVariant(col, vo);
                newRow.getVariant(col, vn);
                if (!vo.equals(vn)) {
                    toHistorise = true;
                    break;
                }
            }
            if (toHistorise) {

                if (!historiqueDataSet.isOpen()) {
                    historiqueDataSet.open();
                }

                // Inserts are enabled only around the one new row and disabled again after it is
                // posted.
                historiqueDataSet.setEnableInsert(true);

                historiqueDataSet.insertRow(false);

                QueryDataSet.copyTo(historisables, oldRow, historisables, historiqueDataSet);

                historiqueDataSet.post();
                historiqueDataSet.setEnableInsert(false);
            }
        }

        // Any change to date_delai_traitement, with null and blank treated as empty, adds a row
        // holding the previous and new values.
        String col = "date_delai_traitement";
        String oldVal = oldRow.getString(col);
        if (oldVal == null || oldVal.trim().length() == 0) {
            oldVal = "";
        }
        String newVal = newRow.getString(col);
        if (newVal == null || newVal.trim().length() == 0) {
            newVal = "";
        }
        if (newVal.compareTo(oldVal) != 0) {
            historiqueDelai.open();
            historiqueDelai.setEnableInsert(true);

            historiqueDelai.insertRow(false);

            historiqueDelai.setString("date_delai_precedent", oldVal);
            historiqueDelai.setString("date_delai", newVal);

            historiqueDelai.post();
            historiqueDelai.setEnableInsert(false);
        }

    }

    public TicketEditListener(KeyProvider key) {
        super(key);
        historiseOnAdding = false;
        isSecureEtatDataSet = false;
    }

    public TicketEditListener(KeyProvider key, FindModule fim, int codecat) {
        super(key, fim, codecat);
        historiseOnAdding = false;
        isSecureEtatDataSet = false;
    }

    /**
     * New rows get only the status check and the tree descriptor setup. They get none of the
     * frozen-field, mail or history work done on update.
     */
    @Override
    public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
        validerStatutVie(newRow, dataSet);
        verifyTreeDescriptor();

        super.adding(dataSet, newRow);
    }

    /**
     * Keeps the dossier set, then gives the history set to the base class. It passes the state,
     * date_etat and code_responsable columns paired with their history column names, plus the
     * etatticket table and the state column.
     */
    public void setDataSet(QueryDataSet histoDossier, QueryDataSet dossierDataSet) throws Exception {
        this.dossierDataSet = dossierDataSet;
        this.historiqueDataSet = histoDossier;

        super.setDataSet(this.historiqueDataSet, new String[]{Fticket.Etat, "date_etat", "code_responsable"}, new String[]{"code_code_libelle_etatticket_etat", "date_etat", "code_responsable"}, "etatticket", Fticket.Etat);

    }

    /**
     * Keeps the delay history set with all edits disabled. updating enables inserts only briefly
     * while it writes a row.
     */
    public void setHistoriqueDelai(DataSet newHistoriqueDelai) {
        historiqueDelai = newHistoriqueDelai;
        historiqueDelai.setEnableDelete(false);
        historiqueDelai.setEnableUpdate(false);
        historiqueDelai.setEnableInsert(false);
    }

    public DataSet getHistoriqueDelai() {
        return historiqueDelai;
    }

    /**
     * S'assure que le treeDescriptor de la categorie utilise la table ticket au premier niveau.
     */
    private void verifyTreeDescriptor() {
        // The descriptor is cached after the first lookup that finds one. If the category returns
        // none, the lookup is tried again on the next call.
        if (treeDescriptor != null) {
            return;
        }
        try {

            if (treeDescriptor == null) {
                treeDescriptor = ((LocalFindModule) fm).getCategorie(ccat).getTreeDescriptor();
            }
            // Only a descriptor for this listener's own category, and of the MpAtTreeDescriptor
            // type, gets its first level bound to the ticket table.
            if (treeDescriptor != null && treeDescriptor.getCodeCategorie() == ccat) {
                if (treeDescriptor instanceof MpAtTreeDescriptor) {
                    ((MpAtTreeDescriptor) treeDescriptor).setLevelQueryTableName(0, "ticket");
                }
            }

        } catch (Exception ex) {
            // A lookup failure is logged at SEVERE and does not stop the add or the update.
            Logger.getLogger(TicketEditListener.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

    }
    TreeDescriptor treeDescriptor;

}
