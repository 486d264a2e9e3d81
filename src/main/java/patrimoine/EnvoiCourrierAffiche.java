/*
 * Sends the mails of the displayed dataset through a MailSender. The sender is created on the
 * first action, gets this adapter as notifier, and is reused afterwards. The dataset set on the
 * adapter is used first, then the find module's category 540 dataset, and the outcome is reported
 * to the user.
 */
package patrimoine;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

public class EnvoiCourrierAffiche extends TraitementAdapter {
  MailSender s;

  EnvoiCourrierAffiche(LocalFindModule fm)  {
    super();
    setLibelle(Dictionnary.getString("Envoyer les courriers affich s"));
    this.fm=fm;
  }
    public void doAction(ActionEvent e)  {
      try {
        if (s == null) {
          s = new MailSender(fm);
        	// A failure to set the notifier is ignored, so sending still goes ahead without it.
        	try {
        	 s.setNotifier(this);
        	}
        	catch (Exception ig) {}
        }
      	QueryDataSet qds=(QueryDataSet)getDataSet();
      	if (qds==null) {
      		qds=fm.getDataSet(CourrierDataSet.CODE_CATEGORIE);
      	}
        s.envoyerLesCourriersAffiches(qds);
        notifyUser(Dictionnary.getString("Felicitations!"),"Envoi de mails achev !");
      }
      catch (Exception exp) {
          exp.printStackTrace();
          notifyError(Dictionnary.getString("Alerte!"),exp);
      }
    }
}
