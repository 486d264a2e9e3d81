/*
 * Switches two background threads on and off from one menu item. The first action starts a
 * veilleur and a VeilleurTicket and relabels the item to deactivate. The next action stops both,
 * clears them and relabels it to activate.
 */
package patrimoine;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.util.Dictionnary;

import patrimoine.activites.VeilleurTicket;
import patrimoine.activites.veilleur;

class VeilleurListener implements ActionListener{

	static Dictionnary res=Dictionnary.getDictionnary();

	veilleur v;
  VeilleurTicket vt;
	MenuItem mi;

	VeilleurListener(MenuItem mis){
		mi=mis;
	}

	public void actionPerformed(ActionEvent e){
		try{
			// v being null is the only on/off flag; vt is created and cleared along with it.
			if(v==null){
				v=new veilleur();
				v.start();
        vt=new VeilleurTicket();
        vt.start();
				mi.setLabel(res.getString("Desactiver_le_veilleur"));
			}else{
				v.stop();
				v=null;
        vt.arreter();
        vt=null;
				mi.setLabel(res.getString("Activer_le_veilleur"));
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}


}
