/*
 * Turns a downloaded mail into one or more tickets. submitMessage lets the parent listener process
 * the message first. It then reads the subject, body and sender from the current row of dataset
 * "540", takes attachment paths from the request parameter "mailattachment", and calls
 * createTicket. createTicket sends bodies containing "$$" to ChargementEnMasseTickets for mass
 * loading. Otherwise it inserts one ticket row filled from user application parameters with fixed
 * fallbacks, resolves the requester by sender e-mail, saves the row, and stores each attachment
 * path as a document row. The submitter is answered in a finally block after either success or
 * failure.
 */
package patrimoine.activities;

import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import com.mdalsoft.mail.middleware.impl.listener.DownloadMessageSmsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.mail.Message;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;

public class TicketByMailListener extends DownloadMessageSmsListener {

    /**
     * Category of the person search dataset; createTicket selects it by the sender's "E_Mail" to
     * find the requester code.
     */
    public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;
    /**
     * Dataset category whose "objet", "memo_message" and "expediteur" columns submitMessage reads
     * after the parent call.
     */
    private String COURRIER_CATEGORIE = "540";
    /**
     * Working find module, copied from the inherited lfm whenever it is null, so createTicket can
     * also be called directly.
     */
    LocalFindModule fm;
    Dao dao;
    private final String SEPARATEUR_TICKETS_ENMASSE = "$$$";
    /**
     * Marker whose presence in a mail body makes isTicketEnMasse choose mass loading.
     */
    private final String SEPARATEUR_CHAMPS_ET_DESCRIPTION_ENMASSE = "$$";

    @Override
    public void init(Map params) throws Exception {
        super.init(params);
    }

    public TicketByMailListener(LocalFindModule lfm) {
        super(lfm);
    }

    public TicketByMailListener() {
        super();
    }

    @Override
    public void submitMessage(Message m, MessageSubmitter ms, MessageRequest mr) {
        String response = "Message reçu";
        try {
            // fm is copied from lfm before the parent call and again afterwards if still null, so
            // a module that only becomes available during the parent's processing is still used.
            fm = lfm;
            super.submitMessage(m, ms, mr);
            if(fm==null)
            {
                fm=lfm;
            }
            Logger.getGlobal().info("Après le submit ===========" + fm);
            // The reads below take the dataset's current row as this mail's data, so they must
            // come after the parent call.
            SimpleDataSet sds = (SimpleDataSet) fm.getDataSet(COURRIER_CATEGORIE);
            Logger.getGlobal().info("Après recupération dataset de courrier ===========");
            String sujet = sds.getString("objet");
            Logger.getGlobal().info("L'objet du mail ===========" + sujet);
            String contenu = sds.getString("memo_message");
            Logger.getGlobal().info("Le contenu du mail ===========" + contenu);
            String expediteur = sds.getString("expediteur");
           
            // Null means no attachments; a parameter that is not a List throws ClassCastException,
            // which lands in the catch below.
            List attachments= (List)mr.getParameter("mailattachment");
            Logger.getGlobal().info("Avant la création du ticket ==========");
            // createTicket labels the ticket with its objet argument, which here is the subject.
            createTicket(sujet, contenu, sujet, attachments,expediteur);
            Logger.getGlobal().info("Après la création du ticket ===========");

        } catch (Exception exp) {
            // Any failure, including one from the parent call, replaces "Message reçu" as the
            // response text sent below.
            response = "erxcep " + exp.getMessage();
            Logger.getGlobal().info("Bug survenu lors du téléchargement du ticket== " + exp.toString() + " Messsage du bug == " + exp.getMessage());
            exp.printStackTrace();
        } finally {
            try {
                // Errors from notifyResponse itself are only printed, so they never propagate out
                // of submitMessage.
                ms.notifyResponse(m, mr, response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * procecdure qui permet de créer le ticket avec les paramètres fournis
     */
    public void createTicket(String sujet, String contenu, String objet, List attachements,String expediteur) throws Exception {
        // Bodies containing "$$" ignore objet, attachments and sender; all other bodies produce
        // exactly one ticket row.
        Logger.getGlobal().info("===Entrée de create ticket===");
        if(fm==null)
            fm=lfm;
        if (this.isTicketEnMasse(contenu)) {

            Logger.getGlobal().info("===C'est un ticket en masse,on le crée===");
            ChargementEnMasseTickets chargementEnMasseTickets = new ChargementEnMasseTickets(fm);
            Logger.getGlobal().info("===Avant l'appele du process du chargent en masse ===");
            // The body is trimmed before mass processing.
            chargementEnMasseTickets.process(contenu.trim());
            Logger.getGlobal().info("===Après l'appele du process du chargent en masse ===");
        } else {
            Logger.getGlobal().info("===Ce n'est pas un ticket en masse,on crée un ticket par défaut===");

            SimpleDataSet tds = (SimpleDataSet) fm.getDataSet(3219011);
            // The dataset is opened only when it is not already open.
            if (!tds.isOpen()) {
                tds.open();
            }
            Logger.getGlobal().info("dataset de ticket == "+tds.toString());
            // Each default below that estVide reports as empty is replaced by a fixed fallback
            // when the row is filled.
            String projet = fm.getUserAppliParameter("mdal.ticket.defaultprojet");
            Logger.getGlobal().info("Default projet == "+projet);
            String categorie = fm.getUserAppliParameter("mdal.ticket.defaultcategorie");
            Logger.getGlobal().info("Default catégorie == "+categorie);
            String etat = fm.getUserAppliParameter("mdal.ticket.defaultetat");
            Logger.getGlobal().info("Default état == "+etat);
            String nature_delai = fm.getUserAppliParameter("mdal.ticket.defaultnaturedelai");
            Logger.getGlobal().info("Default nature délai == "+nature_delai);
            String delai_traitement = fm.getUserAppliParameter("mdal.defaultdelai");
            Logger.getGlobal().info("Default delai == "+delai_traitement);
            String statut_vie = fm.getUserAppliParameter("mdal.ticket.defaultstatutvie");
            Logger.getGlobal().info("Default statue vie == "+statut_vie);
            String demandeur = fm.getUserAppliParameter("mdal.ticket.defaultdemandeur");
            Logger.getGlobal().info("Default demandeur == "+demandeur);
            String responsable = fm.getUserAppliParameter("mdal.ticket.defaultresponsable");
            Logger.getGlobal().info("Default responsable == "+responsable);

            // Auto-save is disabled so the row is written only by the explicit post and
            // saveChanges; the finally block restores the previous setting even when an exception
            // is thrown.
            boolean ias = tds.isAutoSave();
            tds.setAutoSave(false);
            try {
            tds.insertRow(false);
            if (!fm.estVide(projet)) {
                tds.setString("zoom_code_30_projet", projet);
            } else {
                // Fallback project code when the parameter is empty.
                tds.setString("zoom_code_30_projet", "9999");
            }

            if (!fm.estVide(categorie)) {
                tds.setString("zoom_code_912_nature", categorie);
            } else {
                tds.setString("zoom_code_912_nature", "9999");
            }

            tds.setString("memo_description", contenu);

            if (!fm.estVide(objet)) {
                tds.setString("libelle", objet);
            } else {
                // Example: an empty objet from sender x gives the translated prefix followed by a
                // space and x.
                tds.setString("libelle", fm.trans("ticket sans objet venant de l'adresse ") + " " + expediteur);
            }

            if (!fm.estVide(etat)) {
                tds.setString("code_code_libelle_etatticket_etat", etat);
            } else {
                tds.setString("code_code_libelle_etatticket_etat", "1");
            }
            if (!fm.estVide(nature_delai)) {
                tds.setString("code_code_libelle_naturedelai__nature_delai_", nature_delai);
            } else {
                tds.setString("code_code_libelle_naturedelai__nature_delai_", "1");
            }
            if (!fm.estVide(delai_traitement)) {
                // The text is trimmed before parsing, so " 5 " gives 5; non-numeric text throws
                // NumberFormatException, which reaches submitMessage's catch.
                tds.setInt("delai_traitement", Integer.parseInt(delai_traitement.trim()));
            } else {
                tds.setInt("delai_traitement", 0);
            }
            if (!fm.estVide(statut_vie)) {
                tds.setString("code_statut_vie", statut_vie);
            } else {
                tds.setString("code_statut_vie", "321");
            }
            SimpleDataSet persDataSet = (SimpleDataSet) fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
            // Exactly one match copies that person's code; zero or several matches fall back to
            // the default requester parameter.
            persDataSet.select("E_Mail", new String[]{expediteur});
            if (persDataSet.getRowCount() == 1) {
                tds.setString("code_demandeur", persDataSet.getString("code"));
            } else {
                if (fm.estVide(demandeur)) {
                    // The pending row is cancelled before throwing, so no ticket is saved.
                    tds.cancel();
                    throw new Exception(fm.trans("Le paramètre demandeur par défaut (mdal.ticket.defaultdemandeur) de la tâche n'est pas spécifié"));
                } else {
                    tds.setString("code_demandeur", demandeur);
                }
            }

            // The responsible person has no fixed fallback; an empty parameter cancels the row and
            // aborts.
            if (fm.estVide(responsable)) {
                tds.cancel();
                throw new Exception(fm.trans("Le paramètre responsable par défaut (mdal.ticket.defaultresponsable) de la tâche n'est pas spécifié"));
            } else {
                tds.setString("code_responsable", responsable);
            }
            // post commits the row to the dataset and saveChanges persists it; the attachment loop
            // reads the saved row's "code".
            tds.post();
            tds.saveChanges();
            // Attachments are stored only after the ticket is saved, so the ticket code exists for
            // linking.
            if(attachements!=null && !attachements.isEmpty())
            {
                SimpleDataSet documents=null;
                try{
                    // The ticket's "ticketdocument" detail is preferred; if fetching it throws,
                    // the standalone dataset 3219922 is used instead.
                    documents=(SimpleDataSet)tds.getDetail("ticketdocument");
                }catch(Exception gg)
                {
                    documents=(SimpleDataSet)fm.getDataSet(3219922);
                }
                if(documents!=null)
                {
                    documents.setAutoSave(false);
                    if(!documents.isOpen())
                    {
                        documents.open();
                    }
                    for(Object o:attachements)
                    {
                        // Null entries are skipped; a non-String element throws
                        // ClassCastException.
                        String s=(String)o;
                        if(s==null)
                        {
                            continue;
                        }
                        documents.insertRow(false);
                        documents.setString("chemin_upload_document", s);
                        documents.setString("code_statut_vie", "321");
                        
                        // Without a master link, as in the fallback dataset, the ticket code is
                        // copied onto each document by hand.
                        if(documents.getMasterLink()==null)
                            documents.setString("code", tds.getString("code"));
                        try {
                           
                            documents.setBatchMode(true);
                            // Web mode is switched off only around post, and the finally block
                            // sets it back to true whatever its earlier value.
                            FindModuleProvider.setWebMode(false);
                            documents.post();
                            
                        } finally {
                            FindModuleProvider.setWebMode(true);
                        }
                        
                    }
                    // All document rows are saved together after the loop; a failure here leaves
                    // the ticket already saved.
                    documents.saveChanges();
                }
            }
            } finally {
                tds.setAutoSave(ias);
            }
        }
    }

    /**
     * Fonction qui permet de détecter si le contenu du message est un ticket en
     * masse ou non
     *
     * @param message : contenu du message à analyser
     * @return vrai si c'est un ticket en masse et faux sinon
     */
    boolean isTicketEnMasse(String message) {
        Logger.getGlobal().info("==Entrée de isTicketEnMasse message==");
        // Only the "$$" marker is checked, and "$$$" contains it: "a$$b" gives true, "a$b" gives
        // false. A null message throws NullPointerException.
        boolean result = true;
        if(message.indexOf(SEPARATEUR_CHAMPS_ET_DESCRIPTION_ENMASSE)==-1)
        {
            result=false;
        }
        return result;
    }

    
    /**
     * Fonction decoupe une chaine en mot contenue dans une arraylist
     *
     * @param parametre
     * @return
     */
    public ArrayList<String> splitToArrayList(String parametre, String sep, ArrayList tab) {
        Logger.getGlobal().info("Entrée de splitToArrayList == " + parametre);
        // The piece before the first sep is added if non-empty, then the rest after sep is split
        // recursively. Example "a;;b;" with ";" adds "a", skips the empty piece, adds "b", then
        // stops because nothing follows the final ";". Results accumulate in tab, which is also
        // returned.
        int i = parametre.indexOf(sep);
        if (i == -1) {
            if (!parametre.isEmpty()) {
                tab.add(parametre);
            }
        } else {
            if (!parametre.substring(0, i).equalsIgnoreCase("")) {
                tab.add(parametre.substring(0, i));
            }

            if ((i + sep.length()) < (parametre.length())) {
                this.splitToArrayList(parametre.substring(i + sep.length(), parametre.length()), sep, tab);
            }
        }
        return tab;
    }
}
