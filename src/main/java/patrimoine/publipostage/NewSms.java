/*
 * Action that starts a new SMS the way NewEmail does, but on a CourrierDataset. It fills the
 * sender with the user's mobile number and sets the default SMS account, objet "sms" and the
 * default inform-SMS model. It also puts the default country code parameter in the recipient
 * field.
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

public class NewSms
        extends TraitementAdapter {
    LocalFindModule lfm;
    MailSender s;

    public NewSms(LocalFindModule fm) {
        this.setLibelle(Dictionnary.getString("Nouveau sms"));
        this.lfm=fm;
        this.fm = fm;
    }

    public NewSms(LocalFindModule fm, DataSet dataset) {
        this.setLibelle(Dictionnary.getString("Nouveau sms"));
        this.lfm = fm;
        this.fm = fm;
        setDataSet(dataset);

    }

    public void doAction(ActionEvent e) {
        try {
            // Without an attached dataset, the category dataset of CourrierDataset is used; the
            // later cast requires a CourrierDataset, otherwise the ClassCastException is reported
            // through notifyError.
            QueryDataSet qds = (QueryDataSet) getDataSet();
            if (qds == null) {
                qds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            }
            qds.insertRow(false);
            SimpleDataSet persDataSet = (SimpleDataSet) lfm.getDataSet(3219923);
            String util = lfm.getUser().getUserFieldValue(lfm,"Code_personne");
            String signature = "";
            try {
             signature = lfm.getUser().getUserFieldValue(lfm, "memo_signature_sms");
            }catch (Exception ex){}
            if (!lfm.estVide(signature)) {
                qds.setString("memo_message", signature);
            }
            if ((!lfm.estVide(util)) && (persDataSet != null)) {
                boolean trouve = persDataSet.locateById(util, true);
                if (trouve) {
                    qds.setString("expediteur", persDataSet.getString("telephone_mobile"));
                }
            }
            CourrierDataset cds = (CourrierDataset) qds;

            String compte = cds.getDefaultUserSmsAccount();
            qds.setString("compte_message_", compte);
            cds.setString("objet", "sms");
            cds.setString("date_envoi", AwtUtils.dbToday());

            // Same millisecond timing as NewEmail: the deadline is 172800000 ms, two days, after
            // the send time.
            cds.setDouble("temps_envoi", LocalFindModule.getTimer().currentTimeMillis());
            // delai de deux jours
            cds.setDouble("temps_delai", 172800000L +LocalFindModule.getTimer().currentTimeMillis());
             // Model and recipient values come from the mdal.defaultinformsmsmodel and
             // mdal.phone.defaultcountrycode application parameters, read each time the action
             // runs.
             cds.setString("zoom_code_541_modele", lfm.getAppliParameters().getParameter("mdal.defaultinformsmsmodel"));
            cds.setString(Fcourrier.Etatcourrier, "0");
            cds.setString("memo_destinataire", lfm.getAppliParameters().getParameter("mdal.phone.defaultcountrycode"));
        } catch (Exception exp) {
            exp.printStackTrace();
            notifyError(Dictionnary.getString("Alerte!"), exp);
        }
    }
}
