/*
 * Shows the one RepetitionsFrame built in the constructor. Each action first resets its date
 * fields and spin box, then centres and shows it.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.util.Afficheur;

import patrimoine.activites.RepetitionsFrame;

class RepetitionListener implements ActionListener{

	RepetitionsFrame rep;
	
	RepetitionListener(){
		rep=new RepetitionsFrame();
	}

	public void actionPerformed(ActionEvent e){
		try{
			rep.initDateFields();
			rep.initSpinBox();
			Afficheur.showCenteredFrame(rep,true);
			rep.setVisible(true);
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}


}
