/*
 * Action that starts a new email. It inserts a row in the attached dataset, or in the find
 * module's dataset 540 when none is attached. It then prefills signature, sender address, send
 * date, send and deadline times and state "0".
 */
package patrimoine.publipostage;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

public class NewEmail
        extends TraitementAdapter {
    MailSender s;

    public NewEmail(LocalFindModule fm) {
        this.setLibelle(Dictionnary.getString("Nouvel_email"));
        this.fm = fm;
    }

    public NewEmail(LocalFindModule fm, DataSet dataset) {
        this.setLibelle(Dictionnary.getString("Nouvel_email"));
        this.fm = fm;
        this.setDataSet(dataset);
    }

    public void doAction(ActionEvent e) {
        try {
            QueryDataSet qds = (QueryDataSet) this.getDataSet();
            if (qds == null) {
                qds = this.fm.getDataSet(540);
            }
            qds.insertRow(false);
            SimpleDataSet persDataSet = (SimpleDataSet) this.fm.getDataSet(3219923);
            String util = this.fm.getUser().getUserFieldValue(this.fm, "Code_personne");
            String signature = "";
            // A missing or failing signature field is ignored and leaves the empty string, so no
            // message text is set.
            try {
                signature = this.fm.getUser().getUserFieldValue(this.fm, "memo_signature_email");
            } catch (Exception ex) {
            }
            if (!this.fm.estVide(signature)) {
                qds.setString("memo_message", signature);
            }
            // The sender is looked up in person dataset 3219923 by the user's Code_personne; if
            // that code is empty, the dataset is missing or no row matches, expediteur stays
            // unset.
            if ((!this.fm.estVide(util)) && (persDataSet != null)) {
                boolean trouve = persDataSet.locateById(util, true);
                if (trouve) {
                    qds.setString("expediteur", persDataSet.getString("e_mail"));
                }
            }
            qds.setString("date_envoi", AwtUtils.dbToday());

            // Times are stored as milliseconds; the deadline adds 172800000 = 2 × 24 × 3600 × 1000
            // to the current time.
            qds.setDouble("temps_envoi", LocalFindModule.getTimer().currentTimeMillis());
            // delai de deux jours
            qds.setDouble("temps_delai", 172800000L +
                          LocalFindModule.getTimer().currentTimeMillis());
            qds.setString(Fcourrier.Etatcourrier, "0");

        } catch (Exception exp) {
            exp.printStackTrace();
            notifyError(Dictionnary.getString("Alerte!"), exp);
        }
    }
}
