/*
 * Creates tickets from incoming SMS. submitMessage passes the sender number and the "msg"
 * parameter to createTicket. createTicket hands texts that estTicketEnMasse recognises to
 * ChargementEnMasseTickets. Otherwise it inserts a single TicketDataSet row filled from
 * application parameters with fixed fallbacks, using the SMS text as label and resolving the
 * requester by mobile number. The find module comes from the constructor or from the "fm" entry
 * given to init. main runs the flow once on a sample text.
 */
package patrimoine.activities;

import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import com.mdalsoft.mail.middleware.impl.DefaultMessageRequest;
import com.mdalsoft.mail.middleware.impl.SmsMessageConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.mail.Message;

import megasoft.search.LocalFindModule;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;

import patrimoine.MainClass;
import patrimoine.activites.TicketDataSet;

/**
 * Classe pour assurer la création des tickets en masse ou normal 
 * par ajout d un tiquet par sms
 *
 */
public class TicketBySmsListener extends SmsMessageConsumer {
/**
 * Category of the person search dataset; createTicket queries it by "telephone_mobile".
 */
public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE=3219924;
     /**
      * Null after the no-argument constructor until init sets it.
      */
     LocalFindModule fm;
     Dao dao;
/**
 * Separator between tickets in a mass text; estTicketEnMasse only inspects the first ticket.
 */
private final String SEPARATEUR_TICKET_ENMASSE="$$$";
/**
 * Separator between a ticket's fields and its description.
 */
private final String SEPARATEUR_CHAMPS_DESCRIPTION_ENMASSE="$$";
    public TicketBySmsListener(LocalFindModule lfm)
    {
        this.fm=lfm;
    }
    public TicketBySmsListener()
    {
        super();
    }
    @Override
    public void init(Map params) throws Exception {
        super.init(params);
        // init replaces fm with the params entry "fm", which is null if absent.
        fm = (LocalFindModule) params.get("fm");
        Logger.getGlobal().info("les params sont :" + params.toString());
    }

    /**
     * The submitter is never answered here; errors are only printed.
     */
    public void submitMessage(Message m, MessageSubmitter ms, MessageRequest mr) {

        try {
            String numero=mr.getSender();
            String contenu=(String)mr.getParameter("msg");
            this.createTicket(contenu,numero);
          
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    public void createTicket(String contenu,String numero)throws Exception
    {
        if (this.estTicketEnMasse(contenu)) {

            ChargementEnMasseTickets chargementEnMasseTickets = new ChargementEnMasseTickets(fm);
            chargementEnMasseTickets.process(contenu.trim());
        } else {

            // The dataset is opened only if it is not already open.
            TicketDataSet tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            if (!tds.isOpen()) {
                tds.open();
            }
            // Unlike the mail listener, these defaults come from getAppliParameters rather than
            // user parameters.
            String projet = fm.getAppliParameters().getParameter("mdal.ticket.defaultprojet");
            fm.getUserAppliParameter("mdal.ticket.defaultprojet");
            String categorie = fm.getAppliParameters().getParameter("mdal.ticket.defaultcategorie");
            String etat = fm.getAppliParameters().getParameter("mdal.ticket.defaultetat");
            String nature_delai = fm.getAppliParameters().getParameter("mdal.ticket.defaultnaturedelai");
            String delai_traitement = fm.getAppliParameters().getParameter("mdal.defaultdelai");
            String statut_vie = fm.getAppliParameters().getParameter("mdal.ticket.defaultstatutvie");
            String demandeur = fm.getAppliParameters().getParameter("mdal.ticket.defaultdemandeur");
            String responsable = fm.getAppliParameters().getParameter("mdal.ticket.defaultresponsable");

            // Auto-save is off while the row is built, and the finally block restores the previous
            // setting.
            boolean ias = tds.isAutoSave();
            tds.setAutoSave(false);
            try {
            tds.insertRow(false);
            if (!fm.estVide(projet)) {
                tds.setString("zoom_code_30_projet", projet);
            } else {
                tds.setString("zoom_code_30_projet", "9999");
            }

            if (!fm.estVide(categorie)) {
                tds.setString("zoom_code_912_nature", categorie);
            } else {
                tds.setString("zoom_code_912_nature", "9999");
            }

           // The SMS text becomes the label, and no description is set.
           tds.setString("libelle", contenu);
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
                tds.setInt("delai_traitement", Integer.parseInt(delai_traitement.trim()));
            } else {
                tds.setInt("delai_traitement", 0);
            }
            if (!fm.estVide(statut_vie)) {
                tds.setString("code_statut_vie", statut_vie);
            } else {
                tds.setString("code_statut_vie", "321");
            }
            SimpleDataSet persDataSet=(SimpleDataSet)fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
            // Exactly one person with this mobile number supplies the requester; otherwise the
            // default parameter is used, or the row is cancelled if that is empty.
            persDataSet.select("telephone_mobile", new String[]{numero});
            if(persDataSet.getRowCount()==1)
            {
                tds.setString("code_demandeur", persDataSet.getString("code"));
            }else
            {
                if (fm.estVide(demandeur)) {
                    tds.cancel();
                    throw new Exception(fm.trans("Le paramètre demandeur par défaut (mdal.ticket.defaultdemandeur) de la tâche n'est pas spécifié"));
                } else {
                    tds.setString("code_demandeur", demandeur);
                }
            }

            // The responsible person has no fixed fallback, so an empty parameter cancels the row
            // and aborts.
            if (fm.estVide(responsable)) {
                tds.cancel();
                throw new Exception(fm.trans("Le paramètre responsable par défaut (mdal.ticket.defaultresponsable) de la tâche n'est pas spécifié"));
            } else {
                tds.setString("code_responsable", responsable);
            }
            tds.post();
            tds.saveChanges();
            } finally {
                tds.setAutoSave(ias);
            }
        }
    }
    
   
    boolean estTicketEnMasse(String message) {
        
        boolean bool=false;
       // The text is split on "$$$", the first ticket on "$$", and that part on ";". The result is
       // true only if the first field has "=" after its first character. "resp=u;lib=x$$d" gives
       // true; "Bonjour" and "=x" give false; an empty message gives false.
       ArrayList<String> tickets=this.splitToArrayList(message, this.SEPARATEUR_TICKET_ENMASSE, new ArrayList<String>());
       if(!tickets.isEmpty())
       {
           String tick=tickets.get(0);
           ArrayList<String> chs=this.splitToArrayList(tick, this.SEPARATEUR_CHAMPS_DESCRIPTION_ENMASSE, new ArrayList<String>());
           if(!chs.isEmpty())
           {
               ArrayList<String> chs1=this.splitToArrayList(chs.get(0), ";", new ArrayList<String>());
               // a mass text starts with a field definition "field=value"
               if(!chs1.isEmpty() && chs1.get(0).indexOf('=') > 0)
               {
                   bool=true;
               }
           }
           
       }
       
       
        return bool;
    }
    public ArrayList<String> splitToArrayList(String parametre,String sep ,ArrayList tab) {
        // Recursive split that drops empty pieces: "a$$$b" with "$$$" gives [a, b], and "$$$"
        // alone gives an empty list.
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
                this.splitToArrayList(parametre.substring(i + sep.length(), parametre.length()), sep,tab);
            }

        }
        return tab;
    }
    
      public static void main(String[] args) throws Exception {
        LocalFindModule lfm = MainClass.getFindModule();
       TicketBySmsListener tbsms=new TicketBySmsListener(lfm);
        Map params = new HashMap();
        // With a single "$" before "desc" there is no "$$" part, yet the leading "resp=usager1"
        // field still makes the text count as mass.
        params.put("msg", 
                "resp=usager1;lib=masse par mail 1;del=0;liv=1;"
                + "dem=usager1;proj=nx;nat=bf;etat=1;do=2013/04/15;ddt=2013/04/15"
                + "$desc=Test masse par mail 1");
        params.put("from", "23700000000");
        MessageRequest mr = new DefaultMessageRequest(params);
       // Null message and submitter are accepted because submitMessage uses neither.
       tbsms.submitMessage(null, null, mr);
       lfm.closeSession();
        System.exit(0);
        
    }

}
