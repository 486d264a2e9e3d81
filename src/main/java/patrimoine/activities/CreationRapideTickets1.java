/*
 * Shows a five-parameter form whose OK action inserts one ticket with nature, label, state, delay
 * and description, with the help-desk person as responsible. okPerformed reads the form and calls
 * process. process does all the work inside a block that turns auto-save off, cancels the row on
 * failure and restores auto-save afterwards. No mail is sent. main runs process once with sample
 * values through a session from MainClass, then closes it and exits.
 */
package patrimoine.activities;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;
import patrimoine.activites.TicketDataSet;

/**
 * 
 * Ce patron de traitement permet de creer des tickets de facons rapides.
 * 
 */
public class CreationRapideTickets1 extends TraitementAdapter {

    String vuenatureticket = "vuenatureticketcreationrapidetickets";
    String param_natureticket = "code_code_libelle_vuenatureticketcreationrapidetickets_nature";
    String param_libelle = "libelle";
    String param_delai_traitement = "delai_traitement";
    String param_description = "memo_description";
    String param_etatticket = "code_code_libelle_etatticket_etat";

    public CreationRapideTickets1() {
    }

    /**
     * Sets fm and declares the form. Nature, label and state are required here, while delay and
     * description are optional.
     */
    public void init(LocalFindModule lfm) {
        fm = lfm;
        setLibelle(trans("Création rapide des tickets"));
        
        Parametre pNatureTicket = new Parametre(this.param_natureticket,
                "Nature ticket");
        Parametre pLibelle = new Parametre(this.param_libelle,
                "Libelle ticket");
        Parametre pDelaiTraitement = new Parametre(this.param_delai_traitement,
                "delai ticket");
        Parametre pDescription = new Parametre(this.param_description,
                "description ticket");
        Parametre pEtatTicket = new Parametre(this.param_etatticket,
                "Etat du ticket");
        setParametres(new Parametre[]{pNatureTicket, pLibelle, pDelaiTraitement, pDescription, pEtatTicket}, true);
        setRequiredParameters(new String[]{this.param_natureticket, this.param_libelle, this.param_etatticket});
        setDescription(trans("Traitement de création rapide des tickets"));
        setChoixReversibiliteCritique(true);
    }

    public CreationRapideTickets1(LocalFindModule fm) {
        init(fm);

    }

    /**
     * Reads all five values as strings, including the delay and the state. Any exception from
     * process is reported to the user instead of being thrown.
     */
    public void okPerformed(ActionEvent e) {

        String nature = getParametersDataSet().getString(this.param_natureticket);
        String libelle = getParametersDataSet().getString(this.param_libelle);
        String delai_traitement = getParametersDataSet().getString(this.param_delai_traitement);
        String description = getParametersDataSet().getString(this.param_description);
        String etat = getParametersDataSet().getString(this.param_etatticket);

        try {
            process(nature, libelle, delai_traitement, description, etat);

            notifyUserCorrectProcessEnd();

        } catch (Exception exp) {
            notifyError(trans("Erreur"), exp);
            exp.printStackTrace();
        }
    }

    /**
     * Builds and saves one ticket. Throws if the delay cannot be parsed or the data access fails,
     * and cancels the row first.
     */
    private void process(String nature,
                         String libelle,
                         String delai_traitement,
                         String description,
                         String etat) throws Exception {


        // The nature view is built and opened again on every call.
        SimpleDataSet natureticketds = new SimpleDataSet(fm, this.vuenatureticket);
        TicketDataSet tds = (TicketDataSet)
                fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        if (!tds.isOpen()) {
            tds.open();
        }
        if (!natureticketds.isOpen()) {
            natureticketds.open();
        }

        boolean ias = tds.isAutoSave();
        // Auto-save is off so that each setString does not save a half-filled row. The finally
        // block restores the previous setting.
        tds.setAutoSave(false);
        try {
        tds.insert();

        tds.setString("zoom_code_30_projet", "9999");// Projet par defaut a ne pas editer
        tds.setString("zoom_code_912_nature", nature);
        tds.setString("libelle", libelle);
        tds.setString("code_code_libelle_etatticket_etat", etat);

        // An empty delay takes the nature's delai_traitement, truncated by intValue, so 4.9
        // becomes 4. If getDouble gives null, the application parameter mdal.defaultdelai is
        // parsed instead. A typed value such as " 7" is trimmed and parsed to 7, and non-numeric
        // text throws and cancels the row.
        if (fm.estVide(delai_traitement)) {
            natureticketds.select(new String[]{"code"}, new String[]{"="}, new String[]{nature}, true);
            Double delai = natureticketds.getDouble("delai_traitement");
            if (delai != null) {
                tds.setInt("delai_traitement", delai.intValue());
            } else {
                String del = fm.getAppliParameters().getParameter("mdal.defaultdelai");
                tds.setInt("delai_traitement", Integer.parseInt(del.trim()));
            }
        } else {
            tds.setInt("delai_traitement", Integer.parseInt(delai_traitement.trim()));
        }

        if (!fm.estVide(description)) {
            tds.setString("memo_description", description);
        }

        // The requester code stored is the numeric user code written as text. The responsible
        // always comes from the application parameter qo.helpdesk.
        int demandeur = fm.getUser().getUserCode();

        tds.setString("code_demandeur", "" + demandeur);
        String responsable = fm.getAppliParameters().getParameter("qo.helpdesk");
        tds.setString("code_responsable", responsable);
        // The ticket gets life status 221, while history rows default to 321.
        tds.setString("code_statut_vie", "221");
        tds.getDetail("historiqueticket").getColumn("code_statut_vie").setDefault("321");
        tds.post();
        tds.saveChanges();
        } catch (Exception ex) {
            // Discards the unposted row, then rethrows to the caller.
            tds.cancel();
            throw ex;
        } finally {
            tds.setAutoSave(ias);
        }
    }

//==================================================================
    // Teste de la classe 
    //==================================================================
    public static void main(String[] args) throws Exception {
        // Runs process once with fixed sample values. The delay is empty, so the nature's delay or
        // the default applies. It then closes the session and exits the JVM.
        LocalFindModule lfm = MainClass.getFindModule();
        CreationRapideTickets1 ds = new CreationRapideTickets1(lfm);
        String path = "D:/EspaceUtilisateur/Projets/Chargement_en_masse_tickets";
        ds.process("1000008010",
                "Test Creation rapide ticket 2",
                "",
                "Description test Creation rapide ticket 1", "1");
        lfm.closeSession();
        System.exit(0);
    }
}
