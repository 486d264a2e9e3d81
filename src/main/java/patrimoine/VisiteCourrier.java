/*
 * Processes the visits: each action has a Sender built over the given find module run
 * processVisiteFile, then shows OK. On failure it prints the trace and shows the exception message
 * in a Messager dialog.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

import patrimoine.publipostage.Sender;

/**
 * <p>Titre : VisiteCourrier</p>
 * <p>Description : traite les visites</p>
 */

public class VisiteCourrier extends TraitementAdapter {
	LocalFindModule lfm;

	VisiteCourrier(LocalFindModule fm){
		setLibelle(Dictionnary.getString("traiter_les_visites"));
		lfm=fm;
		Dictionnary res= Dictionnary.getDictionnary();
		setGroupId(res.getString("MassMail"));
	}

	public void doAction(ActionEvent e) {
		try{
			Sender s=new Sender(lfm);
			s.processVisiteFile();
			notifyUser(Dictionnary.getString("Info!"),Dictionnary.getString("OK"));
		}catch(Exception exp){
			exp.printStackTrace();
			// getMessage can be null for exceptions created without a message, and the dialog then
			// gets null.
			Messager.messageDlg(Dictionnary.getString("Alerte!"),exp.getMessage(),1);
		}
	}

}
