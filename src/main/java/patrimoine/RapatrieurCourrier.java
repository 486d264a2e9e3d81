/*
 * Fetches and processes the mail account's messages: doAction reads the incoming mail server,
 * account name and password from the application parameters and hands them to a new
 * TraitementMessage. It then shows a completion notice, or shows the caught exception in an error
 * notice. The constructor only sets the label and the MassMail group under which this action is
 * listed.
 */
package patrimoine;

import gestionmessage1.TraitementMessage;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AppliParameters;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

/**
 * <p>Titre : RapatrieurCourrier</p>
 * <p>Description : Pour aller chercher les messages qu'il y a sur la boite aux lettres
 * et identifier leur origine.</p>
 */

public class RapatrieurCourrier extends TraitementAdapter {

	/**
	 * lfm may be null; doAction then looks up the global find module on its first run and keeps it
	 * in fm.
	 */
	RapatrieurCourrier(LocalFindModule lfm){
		setLibelle(Dictionnary.getString("Recuperer_les_reponses_aux_courriers"));
		Dictionnary res=Dictionnary.getDictionnary();
		setGroupId(res.getString("MassMail"));
		fm=lfm;
	}

	public void doAction(ActionEvent e) {
		try{
			if(fm==null)fm=(LocalFindModule)FindModuleProvider.getFindModule();
			AppliParameters ap=fm.getAppliParameters();
			// The parameters are initialised against the find module before any of the three mail
			// settings are read.
			ap.initParameters(fm);
			String host=ap.getParameter("incoming_mail_server");
			String user=ap.getParameter("msgrc.mailaccount");
			String passWord=ap.getParameter("msgrc.mailpassword");
			TraitementMessage tm=new TraitementMessage();
			tm.traiterMessage(user,host,passWord,false);
			notifyUser(Dictionnary.getString("Felicitations!"),Dictionnary.getString("fin_traitement"));
		}catch(Exception exp){
			exp.printStackTrace();
			notifyError(Dictionnary.getString("Alerte!"),exp);
		}
	}
}
