/*
 * Creates the reminder mailings: each action builds a Sender over the stored find module and calls
 * creerRelances, then shows OK or the exception.
 */
package patrimoine;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

import patrimoine.publipostage.Sender;

/**
 * <p>Titre : RelanceCourrier</p>
 * <p>Description : Creer les ordres de publi-postage</p>
 */

public class RelanceCourrier extends TraitementAdapter {
	LocalFindModule lfm;

	RelanceCourrier(LocalFindModule fm){
		setLibelle(Dictionnary.getString("creer_les_relances"));
		Dictionnary res=Dictionnary.getDictionnary();
		setGroupId(res.getString("MassMail"));
		// The module is stored twice: lfm is what doAction passes to Sender, and the inherited fm
		// is also set.
		lfm=fm;
		this.fm=fm;
	}

	public void doAction(ActionEvent e) {
		try{
			Sender s=new Sender(lfm);
			s.creerRelances();
			notifyUser(Dictionnary.getString("Info!"),"OK");
		}catch(Exception exp){
			exp.printStackTrace();
			notifyError(Dictionnary.getString("Alerte!"),exp);
		}
	}


}
