package patrimoine.activities;

import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.ValeurEtatCourrier;
import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageStore;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import com.mdalsoft.mail.middleware.impl.SmsMessageConsumer;
import com.mdalsoft.util.MdalUtils;

import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Message;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;

/**
 * Stores each incoming SMS as a mail row in dataset 540, with its recipients and attached file
 * paths.
 */
public class DownloadMessageSmsListener1 extends SmsMessageConsumer {

    protected Dao dao;
    protected MessageStore mstore;
    /**
     * Holds the error from the last submitMessage call. It is null after a successful one. Errors
     * are never thrown to the caller.
     */
    protected Exception lastException;

    /**
    * @param params : contient les parametres generaux de la presente configuration
    * elle peut, selon les circonstances, posseder d'autres attributs.
    */
    @Override
    public void init(Map params) throws Exception {
        // The servlet passes extra settings packed in cparams. They are merged into params before
        // super.init, so the superclass sees them.
        String s = (String) params.get("cparams");
        //de force les parametres de init sont envoyes par le servlet des que le systeme demarre
        //D'où l'utilisation de l'attribut cparams

        // on fixe les parametres supplementaires enonces dans cparams
        MdalUtils.mergeParams(s, params);
        super.init(params);
    }

    public DownloadMessageSmsListener1(LocalFindModule lfm) {

        this.lfm = lfm;
    }
    
    public DownloadMessageSmsListener1() {
    }

    /**
     * Soumission d'un message vers megasoft 
     * @param m : le message mail construit
     * @param ms
     * @param mr
     */
    public void submitMessage(Message m, MessageSubmitter ms, MessageRequest mr) {
        String response = "Message reçu";
        try {
            openMessageSession(m, ms, mr);
            LocalFindModule fm = lfm;

            // The store property sets the initial mail state. Without a store or the property,
            // RECU_NON_TRAITE is used.
            mstore = ms.getCurrentStore();
            String msgstate = null;
            if (mstore != null) {
                msgstate = mstore.getProperty("mail.store.defaultmessagestate");
            }
            if (msgstate == null) {
                msgstate = ValeurEtatCourrier.RECU_NON_TRAITE;
            }

            String objet = m.getSubject();
//TODO: Faire en sorte que la table d'insertion puisse etre parametre (Actuellement en dur)
            SimpleDataSet sds = (SimpleDataSet) fm.getDataSet(540);
            // Batch mode is set before open and insert, so writes wait for saveChanges.
            sds.setBatchMode(true); // les transactions ne seront realisees ultierement
            if (!sds.isOpen()) {
                sds.open();
            }
            sds.insertRow(false);
            sds.setString("objet", objet);
            // Only the first sender is kept.
            sds.setString("expediteur", (m.getFrom()[0]).toString());
            Address[] destis = m.getRecipients(Message.RecipientType.TO);
            // Each address is followed by a comma, the last one included. For example, two
            // recipients give "a,b,".
            StringBuffer bf = new StringBuffer();
            for (Address s : destis != null ? destis : new Address[0]) {
                bf.append(s.toString()).append(",");
            }
            sds.setString("memo_destinataire", bf.toString());
            destis = m.getRecipients(Message.RecipientType.CC);
            if (destis != null) {
                bf = new StringBuffer();
                for (Address s : destis) {
                    bf.append(s.toString()).append(",");
                }
                sds.setString("memo_cc", bf.toString());
            }
            destis = m.getRecipients(Message.RecipientType.BCC);
            if (destis != null) {
                bf = new StringBuffer();
                for (Address s : destis) {
                    bf.append(s.toString()).append(",");
                }
                sds.setString("memo_cci", bf.toString());
            }

            // The body comes from the request's "msg" parameter, not from the Message.
            String contenu = (String) mr.getParameter("msg");
            sds.setString("memo_message", contenu);
            sds.setString(Fcourrier.Etatcourrier, msgstate);
            // On definit ici l'etat de vie du mail
            sds.setString("code_statut_vie", "321");
            // The mail row is saved before the attachments, so its code exists for the link below.
            sds.post();
            sds.saveChanges();

            // Attachments are file paths. Null entries are skipped.
            List attachments = (List) mr.getParameter("mailattachment");
            if (attachments != null) {
                SimpleDataSet fichiers = null;
                // If the detail cannot be reached, the attachments go to dataset 1010709 and are
                // linked by code instead.
                try {
                    fichiers = (SimpleDataSet) sds.getDetail("messageattachment");
                } catch (Exception gg) {
                    fichiers = (SimpleDataSet) fm.getDataSet(1010709);
                }
                if (fichiers != null) {
                    if (!fichiers.isOpen()) {
                        fichiers.open();
                    }
                    for (Object o : attachments) {
                        String s = (String) o;
                        if (s == null) {
                            continue;
                        }
                        fichiers.insertRow(false);

                        fichiers.setString("chemin_upload_fichier", s);
                        // etat de vie du fichier joint
                        fichiers.setString("code_statut_vie", "321");
                        // Si on a un maitre, le systeme le gere automatiquement!
                        if (fichiers.getMasterLink() == null) {
                            fichiers.setString("code_courrier", sds.getString("code"));
                        }
                        try {
                            // Web mode is turned off only around the post. It is always set back
                            // to true afterwards, even if it was off before.
                            fichiers.setBatchMode(true);
                            //On se permettra de sortir du webmode 

                            FindModuleProvider.setWebMode(false);
                            fichiers.post();

                        } finally {
                            FindModuleProvider.setWebMode(true);
                        }
                    }
                    fichiers.saveChanges();
                }
            }
//FIN DE LA PROCEDURE DU SMS
            lastException = null;
        } catch (Exception exp) {
            response = ("erxcep " + exp.getMessage());
            exp.printStackTrace();
            lastException = exp;
        }

    }

}
