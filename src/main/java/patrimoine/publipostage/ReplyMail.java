/*
 * Action that answers the current message. It adds a copied row, clears its code and addresses it
 * to the original sender. It then fills account, signature, sender address, dates and state "0".
 */
package patrimoine.publipostage;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;

import mailmanager.CourrierDataset;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

public class ReplyMail
        extends TraitementAdapter {
    LocalFindModule lfm;
    MailSender s;

    public ReplyMail(LocalFindModule fm) {
        this(fm, null);

    }

    public ReplyMail(LocalFindModule fm, DataSet dataset) {
        this.setLibelle(Dictionnary.getString("Repondre"));
        this.lfm = fm;
        this.fm = fm;
        if (dataset != null) {
            this.setDataSet(dataset);
        }
        // Parameter 0 is the SMS flag and parameter 1 the messaging account; okPerformed reads
        // them by these positions.
        setParametres(new String[]{"bool_sms", "zoom_code_3220923_messagerie"});
    }


    public void okPerformed(ActionEvent e) {
        try {
            QueryDataSet qds = (QueryDataSet) this.getDataSet();
            if (qds == null) {
                qds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            }
            // Read before inserting, because the inserted row becomes current and getString would
            // then read it instead.
            String destinataire = qds.getString("expediteur");
            qds.insertRow(false);
            // dittoRow fills the new row with copied values; code is then cleared so the reply
            // does not carry a copied key.
            qds.dittoRow(false);
            qds.setString("code", "");
            qds.setString("memo_destinataire", destinataire);
           
            // An explicit account wins; otherwise the SMS flag chooses the default SMS or email
            // account, and nothing is set when that is empty too.
            String compte = getParameterValue(1);
            if (lfm.estVide(compte)) {
                if (!getParametersDataSet().getBoolean(0)) {
                    compte = ((CourrierDataset) qds).getDefaultUserEmailAccount();
                } else {
                    compte = ((CourrierDataset) qds).getDefaultUserSmsAccount();
                }
            }
            if (!lfm.estVide(compte)) {
                qds.setString("compte_message_", compte);
            }
            SimpleDataSet persDataSet = (SimpleDataSet) lfm.getDataSet(3219923);
            String util = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
            String signature = "";
            try {
                signature = lfm.getUser().getUserFieldValue(lfm, "memo_signature_email");
            } catch (Exception ex) {
            }
            String lastMessage = qds.getString("memo_message");
            if (lfm.estVide(lastMessage)) {
                lastMessage = "";
            }
            // The body becomes signature, line separator, then the copied message; when the
            // signature lookup failed it starts with a bare line separator.
            qds.setString("memo_message", signature + System.getProperty("line.separator") + lastMessage);
            if ((!lfm.estVide(util)) && (persDataSet != null)) {
                boolean trouve = persDataSet.locateById(util, true);
                if (trouve) {
                    qds.setString("expediteur", persDataSet.getString("e_mail"));
                }
            }
            qds.setString("date_envoi", AwtUtils.dbToday());

            qds.setDouble("temps_envoi", LocalFindModule.getTimer().currentTimeMillis());
            // delai de deux jours
            qds.setDouble("temps_delai", 172800000L + LocalFindModule.getTimer().currentTimeMillis());
            qds.setString(Fcourrier.Etatcourrier, "0");
        } catch (Exception exp) {
            exp.printStackTrace();
            notifyError(Dictionnary.getString("Alerte!"), exp);
        }
    }
}
