/*
 * Shows a parameter form for quickly creating a help-desk ticket. On OK, it inserts one ticket row
 * with defaults filled in and, when a template is chosen, mails a message built from that
 * template. okPerformed reads the form and passes the values to process, which fills and saves the
 * ticket and an optional document row inside a block that cancels the row on failure and restores
 * auto-save. With a template code, creerEtEnvoyerMessageInformationTicket finds the requester and
 * responsible e-mails and inserts a mail row, fixerMessageParDefaut merges the template with the
 * ticket columns, and mailTicketToInform generates the mail and sends it if asked. The map hm and
 * the fields codecourrier and message carry state between these steps, so they must run in this
 * order.
 */
package patrimoine.activities;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.MailSender;
import com.mdalsoft.phone.SMSSender;
import com.mdalsoft.security.UtilisateurDataSet;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import mailmanager.CourrierDataset;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Notifier;
import megasoft.util.Parametre;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.activites.MailTicketToInform;
import patrimoine.activites.TicketDataSet;
import patrimoine.publipostage.DataSetMailGenerator;

/**
 * 
 * Ce patron de traitement permet de creer des tickets de facons rapides.
 * 
 */
public class CreationRapideTickets extends TraitementAdapter
        implements Notifier {

    // Categorie de recherche des personnes
    public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;
    /**
     * Name of the view that process reads to find a nature's default processing delay.
     */
    String vuenatureticket = "vuenatureticketcreationrapidetickets";
    String param_natureticket = "code_code_libelle_vuenatureticketcreationrapidetickets_nature";
    String param_libelle = "libelle";
    String param_delai_traitement = "delai_traitement";
    String param_description = "memo_description";
    String param_etatticket = "code_code_libelle_etatticket_etat";

    //Les parametres d'informations
    String param_naturedelai = "code_code_libelle_naturedelai__nature_delai_";
    String param_modelemessage = "zoom_code_541_modele";
    String param_responsable = "code_responsable";
    String param_envoiclient = "bool_envoi_client";
    String param_attacher_fichier = "bool_attacher_fichier";
    String param_cc = "memo_cc";
    String param_valeurum = "valeur_um";
    String param_valeuruma = "valeur_uma";
    String param_fichier = "chemin_upload_fichier";
    //Les informations de mails
    MailSender mailSender;
    SMSSender smsSender;
    DataSetMailGenerator dataSetMailGenerator;
    /**
     * Options map given to DataSetMailGenerator.generateMail. It is filled in stages: the mail
     * dataset and insert flag in creerEtEnvoyerMessageInformationTicket, the message in
     * fixerMessageParDefaut, and the rest in mailTicketToInform. It is kept across runs, so each
     * key is overwritten rather than cleared.
     */
    HashMap hm = new HashMap();
    // Le dataset des modeles de courrier #541
    SimpleDataSet modelesCourrier;
    CourrierDataset courrierDataSet;
    /**
     * Set for each mail: codecourrier is the code of the newly inserted mail row, and message is
     * the merged template text that the caller reads after fixerMessageParDefaut returns.
     */
    String codecourrier, message;
    /**
     * Created lazily in process and reused on later runs.
     */
    SimpleDataSet natureticketds;

    public CreationRapideTickets() {
    }

    /**
     * Must run before okPerformed. It sets fm, declares the fourteen form parameters with their
     * types, marks only nature and label as required, and loads the template dataset.
     */
    public void init(LocalFindModule lfm) {
        fm = lfm;
        setLibelle(trans("Création rapide des tickets"));

        Parametre pNatureTicket = new Parametre(this.param_natureticket,
                "Nature ticket");
        Parametre pLibelle = new Parametre(this.param_libelle,
                "Libelle ticket");
        Parametre pDelaiTraitement = new Parametre(this.param_delai_traitement,
                "delai ticket", Variant.INT);
        Parametre pDescription = new Parametre(this.param_description,
                "description ticket");
        Parametre pEtatTicket = new Parametre(this.param_etatticket,
                "Etat du ticket");

        Parametre pNatureDelai = new Parametre(this.param_naturedelai,
                "Nature delai");
        Parametre pModeleMessage = new Parametre(this.param_modelemessage,
                Dictionnary.getString("msgrc.modelecourrier"));
        Parametre pResponsable = new Parametre(this.param_responsable,
                "Responsable");
        Parametre pCc = new Parametre(this.param_cc, "cc");
        Parametre pValeurUm = new Parametre(this.param_valeurum, "Valeur um", Variant.DOUBLE);
        Parametre pValeurUma = new Parametre(this.param_valeuruma, "Valeur uma", Variant.DOUBLE);
        Parametre pFichier = new Parametre(this.param_fichier, "Fichier", Variant.STRING);

        Parametre pAttacherFichier = new Parametre(this.param_attacher_fichier, "Attacher le fichier au mail", Variant.BOOLEAN);
        Parametre pEnvoiClient = new Parametre(this.param_envoiclient, "Envoyer par le client", Variant.BOOLEAN);
        setParametres(new Parametre[]{pNatureTicket, pLibelle, pResponsable, pDelaiTraitement, pDescription,
                    pEtatTicket, pNatureDelai, pModeleMessage,
                    pCc, pValeurUm, pValeurUma, pFichier, pAttacherFichier,
                    pEnvoiClient}, true);
        setRequiredParameters(new String[]{this.param_natureticket, this.param_libelle});
        setDescription(trans("Traitement de création rapide des tickets"));
        try {
            // A failure here is only logged, leaving modelesCourrier null.
            modelesCourrier = (SimpleDataSet) fm.getDataSet(541);
        } catch (Exception ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        setChoixReversibiliteCritique(true);
    }

    public CreationRapideTickets(LocalFindModule fm) {
        init(fm);
    }

    /**
     * Reads every form value and passes them to process. Any exception is reported to the user
     * instead of being thrown.
     */
    public void okPerformed(ActionEvent e) {
        String nature = getParametersDataSet().getString(this.param_natureticket);
        String libelle = getParametersDataSet().getString(this.param_libelle);
        // An empty delay stays empty, so the nature's delay is used.
        String delai_traitement = getParametersDataSet().isNull(this.param_delai_traitement) ? "" : "" + getParametersDataSet().getInt(this.param_delai_traitement);
        String description = getParametersDataSet().getString(this.param_description);
        // Tickets created here start in state "1".
        String etat = "1";

        String nature_delai = getParametersDataSet().getString(this.param_naturedelai);
        String modele_message = getParametersDataSet().getString(this.param_modelemessage);
        String responsable = getParametersDataSet().getString(this.param_responsable);
        String cc = getParametersDataSet().getString(this.param_cc);

        Double valeurum = getParametersDataSet().getDouble(this.param_valeurum);
        Double valeuruma = getParametersDataSet().getDouble(this.param_valeuruma);
        String cheminfichier = getParametersDataSet().getString(this.param_fichier);

        Boolean attacherfichier = getParametersDataSet().getBoolean(this.param_attacher_fichier);
        // Without a path there is nothing to attach, so the attach flag is cleared even if it was
        // ticked.
        if (fm.estVide(cheminfichier)) {
            attacherfichier = false;
        }
        Boolean envoiclient = getParametersDataSet().getBoolean(this.param_envoiclient);

        try {
            process(nature, libelle, responsable, delai_traitement, description, etat, nature_delai, modele_message,
                    valeurum, valeuruma, cc, cheminfichier, attacherfichier, envoiclient);
            notifyUserCorrectProcessEnd();

        } catch (Exception exp) {
            notifyError(trans("Erreur"), exp);
            exp.printStackTrace();
        }
    }

    /**
     * Builds and saves one ticket from the form values, then starts the mail step if a template
     * code was given. Throws when nature or label is empty, when the current user has no matching
     * user row, or when no responsible can be found.
     */
    private void process(String nature, String libelle, String responsable,
            String delai_traitement, String description, String etat, String nature_delai, String modele_message,
            Double valeurum, Double valeuruma, String cc, String cheminfichier, Boolean attacherfichier, Boolean envoiclient)
            throws Exception {
        // Nature and label are required. This check also covers direct calls that do not go
        // through the form.
        if (fm.estVide(nature) || fm.estVide(libelle)) {
            TicketDataSet tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            throw new Exception(trans("Impossible de pousuivre  le traitement, car vous n'avez pas renseigné certains champs obligatoires"));

        }

        // The nature view is built once and reused on later calls.
        if (natureticketds == null) {
            natureticketds = new SimpleDataSet(fm, this.vuenatureticket);
        }
        TicketDataSet tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        if (!tds.isOpen()) {
            tds.open();
        }
        if (!natureticketds.isOpen()) {
            natureticketds.open();
        }

        // Auto-save is turned off so that each setString does not save a half-filled row. It is
        // switched back after both saves. An exception cancels the unposted row and restores it.
        boolean ias = tds.isAutoSave();
        tds.setAutoSave(false);
        try {

        // The row stays unposted until post below, so a failure before then can be cancelled.
        tds.insertRow(false);

        tds.setString("zoom_code_30_projet", "9999");// Projet par defaut a ne pas editer

        tds.setString("zoom_code_912_nature", nature);
        tds.setString("libelle", libelle);

        tds.setString("code_code_libelle_etatticket_etat", etat);//Etat initial jamais nul!
        // Errors while setting the delay nature or the UM values are swallowed, so a null value or
        // an unknown column does not stop ticket creation.
        try {
            tds.setString("nature_delai", nature_delai);
        } catch (Exception ex) {

        }
        try {
            tds.setDouble("valeur_um", valeurum);
            tds.setDouble("valeur_uma", valeuruma);

        } catch (Exception ex) {
        }

        // Delay resolution: a typed delay wins, so " 5" is trimmed and stored as 5. Otherwise the
        // nature's delai_traitement from the view is used, so 3.7 is stored as 3 through intValue.
        // If that is missing too, the user or application parameter mdal.defaultdelai is parsed.
        // Non-numeric text throws NumberFormatException, and the row is cancelled.
        if (fm.estVide(delai_traitement)) {
            natureticketds.select(new String[]{"code"}, new String[]{"="}, new String[]{nature}, true);
            // The row-count and null checks keep getDouble from being read when no nature row
            // matches or its delay cell is null.
            Double delai = natureticketds.getRowCount() == 0 || natureticketds.isNull("delai_traitement") ? null : natureticketds.getDouble("delai_traitement");
            if (delai != null) {
                tds.setInt("delai_traitement", delai.intValue());
            } else {
                String del = fm.getUserAppliParameter("mdal.defaultdelai");
                tds.setInt("delai_traitement", Integer.parseInt(del.trim()));
            }
        } else {
            tds.setInt("delai_traitement", Integer.parseInt(delai_traitement.trim()));
        }
        if (!fm.estVide(description)) {
            tds.setString("memo_description", description);
        }

        // The requester is the person linked to the logged-in user in user dataset -4. An unknown
        // user aborts creation and cancels the row.
        String code_personne = "";
        int utilisateur_courant = fm.getUser().getUserCode();
        UtilisateurDataSet uds = (UtilisateurDataSet) fm.getDataSet(-4);
        SimpleDataSet persDataSet = (SimpleDataSet) fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
        if (uds.locateById(utilisateur_courant, true)) {
            code_personne = uds.getString("code_personne");
        } else {
            throw new Exception(trans("l'utilisateur courant est inconnu"));
        }
        tds.setString("code_demandeur", code_personne);
        // A responsible is kept only if it matches a person in the search category. Otherwise the
        // help-desk person from parameter qo.helpdesk is used, and creation fails if that
        // parameter is empty.
        if (!fm.estVide(responsable) && persDataSet.locateById(responsable, true)) {
            tds.setString("code_responsable", responsable);
        } else {
            String resp = fm.getUserAppliParameter("qo.helpdesk");
            if (fm.estVide(resp)) {
                throw new Exception(trans("l'utilisateur HELPDESK est introuvable. Rassurez vous qu'il est défini!"));
            }
            tds.setString("code_responsable", resp);
        }
        // The ticket gets life status 321. The history detail's column default is set to the same
        // value before saving.
        tds.setString("code_statut_vie", "321");
        tds.getDetail("historiqueticket").getColumn("code_statut_vie").setDefault("321");
        // post then saveChanges writes the ticket before its document detail is touched.
        tds.post();
        tds.saveChanges();
        DataSet dtds = tds.getDetail("ticketdocument");
        // A document detail row is added only when a file path was given.
        if (!fm.estVide(cheminfichier)) {
            dtds.open();
            dtds.insertRow(false);
            dtds.setString("chemin_upload_document", cheminfichier);
            dtds.post();
            dtds.saveChanges();

        }

        } catch (Exception ex) {
            // Discards the row if it is still unposted, then rethrows so okPerformed reports the
            // error.
            tds.cancel();
            throw ex;
        } finally {
            // Restores the auto-save setting that the dataset had before the call, on success or
            // failure.
            tds.setAutoSave(ias);
        }
//========================================================Debut enboitement envoi de mail
        if (!fm.estVide(modele_message)) {
            creerEtEnvoyerMessageInformationTicket(tds, modele_message, cc, cheminfichier, attacherfichier,
                    envoiclient);
        }
//========================================================fin enboitement
    }
//==========debut envoi de mail

    public void creerEtEnvoyerMessageInformationTicket(SimpleDataSet tds, String modele_message, String cc,
            String cheminfichier, Boolean attacherfichier, Boolean envoiclient)
            throws Exception {
        // Works on the current ticket row. It needs at least one row and a TicketDataSet, because
        // tds is cast to reach its mail dataset.
        if (tds.getRowCount() == 0) {
            throw new Exception(trans("Le dataset des tickets est vide"));
        }
        boolean trouve;
        SimpleDataSet persDataSet = (SimpleDataSet) fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
        String demEmail = null, respEmail = null;

        // The requester and responsible e-mails are looked up by code in the person search
        // category. A code that is not found leaves that address null.
        if (persDataSet != null) {
            trouve = persDataSet.locateById(tds.getString("code_demandeur"), true);
            if (trouve) {
                demEmail = persDataSet.getString("e_mail");
            }
            trouve = persDataSet.locateById(tds.getString("code_responsable"),
                    true);
            if (trouve) {
                respEmail = persDataSet.getString("e_mail");
            }
        }

        // If either address is missing, the user is informed and the method returns without
        // mailing. The ticket stays saved.
        if (fm.estVide(demEmail)) {
            notifyUser(fm.getDefaultResourceValue("Info"),
                    fm.getDefaultResourceValue(trans("Votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoyé")));
            return;
        }

        if (fm.estVide(respEmail)) {
            notifyUser(fm.getDefaultResourceValue("Info"),
                    fm.getDefaultResourceValue(trans("Email_non_specifie_dans_le_compte_du_responsable_mail_non_envoyé")));
            return;
        }
        courrierDataSet = ((TicketDataSet) tds).getCourrierDataSet();
        String compteMessagerieParDefaut = courrierDataSet.getDefaultUserEmailAccount();

        if (!courrierDataSet.isOpen()) {
            courrierDataSet.open();
        }
        // A new mail row is inserted and its code kept for the template merge. hm records this
        // mail dataset and an insertcourrier value of "false" for generateMail.
        courrierDataSet.insertRow(false);
        codecourrier = courrierDataSet.getString("code");

        hm.put("maildataset:", courrierDataSet);
        hm.put("insertcourrier:", "false");
        // Sets the field message, which is passed to mailTicketToInform next.
        fixerMessageParDefaut(tds, codecourrier, modele_message);

        mailTicketToInform(tds, modele_message, respEmail, demEmail,
                compteMessagerieParDefaut, message, cc, cheminfichier, attacherfichier,
                envoiclient);

    }

    /**
     * Fills hm with the mail settings, taking the subject from the ticket label, and lets
     * DataSetMailGenerator build the mail from it. The sender and generator are created on first
     * use and reused. The current mail row is sent only when envoiclient is true.
     */
    public void mailTicketToInform(DataSet tds, String modele, String respemail, String expemail,
            String compteMessagerie, String message, String cc, String cheminfichier, Boolean attacherfichier, Boolean envoiclient) throws Exception {
        if (mailSender == null) {// on s'assure que le mail est null
            mailSender = new MailSender(fm);
            mailSender.setNotifier(this); // on associe le notifieur
        }

        if (dataSetMailGenerator == null) {// on s'assure que le generateur est null
            dataSetMailGenerator = new DataSetMailGenerator();
        }

        AwtUtils.getCalendar("2050/01/01");

        hm.put("findmodule:", fm);
        hm.put("dataset:", tds);
        hm.put("cc:", cc);
        hm.put("cci:", "");
        hm.put("subject:", tds.getString("libelle"));
        hm.put("model:", modele);
        hm.put("to:", respemail);
        hm.put("from:", expemail);
        hm.put("messagerie:", compteMessagerie);
        DataSet cds = ((TicketDataSet) tds).getCourrierDataSet();
        hm.put("maildataset:", cds);
        hm.put("attachfiles:", attacherfichier);
        hm.put("message:", message);
        dataSetMailGenerator.generateMail(hm);
        // envoiclient is unboxed here, so it must be non-null.
        if (envoiclient) {
            mailSender.envoyerLeCourrierCourant(cds, true);
        }
    }

//===========================fin envoi de mail
    private void fixerMessageParDefaut(SimpleDataSet tds, String codecourrier, String modele) throws Exception {

        //Pas besoin d'afficher une erreur si on ne designe pas de modele
        // ceci peut permettre d'envoyer un mail directement depuis le helpdesk
        if (fm.estVide(modele)) {
            // No template means no message is built, and hm and message keep their earlier values.
            return;
        }

        // A null tds falls back to this treatment's dataset, then to the ticket category. A closed
        // or empty dataset produces no message.
        if (tds == null) {
            tds = (TicketDataSet) this.getDataSet();
            if (tds == null) {
                tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
        }
        if (!tds.isOpen()) {
            return;
        }
        if (tds.getRowCount() == 0) {
            return;
        }

        // Recuperation du modele choisi
        modelesCourrier.locateById(modele, true);

        DataSet dmod = modelesCourrier;
        String modMess = "", msg = "";
        // The template text is read from memo_message only when the template dataset holds rows.
        if (dmod.getRowCount() != 0) {  // Si les modeles ont ete charges
            modMess = dmod.getString("memo_message");
        }

        if (dataSetMailGenerator == null) {
            dataSetMailGenerator = new DataSetMailGenerator();
        }

        // Maps each lower-cased ticket column name to itself, telling the merge which variables
        // the ticket can supply.
        Hashtable cols = new Hashtable();
        String col;
        for (int i = 0; i != tds.getColumnCount(); ++i) {
            col = tds.getColumn(i).getColumnName().toLowerCase();

            cols.put(col, col);
        }

        // Remplacement des variables dans le contenu
        if (!fm.estVide(modMess) && modMess.trim().compareTo("id") != 0) {
            msg = dataSetMailGenerator.mergeMailFromDataSet(tds, modMess, codecourrier,
                    modele, cols);

        }
        // The result is stored both in hm and in the field message that the caller reads.
        hm.put("message:", msg);
        this.message = msg;
    }

    public static void main(String[] args) throws Exception {
    }
}
