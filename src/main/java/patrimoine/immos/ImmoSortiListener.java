/*
 * Provides an action listener that opens a FrameSortie window, centred through Afficheur, when the
 * action fires; any Exception while building or showing it is printed and reported in an error
 * dialog with exp.toString().
 */
package patrimoine.immos;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import megasoft.security.SecureActionListener;
import megasoft.util.Afficheur;

import patrimoine.immos.ui.FrameSortie;

class ImmoSortiListener extends SecureActionListener{
	ImmoSortiListener() {
		super(4, 421);
		setLibelle("Sortir immobilisation...");
		setDescription("Effectue les traitements de sortie de l'immobilisation sélectionnée");
	}	
	public void doAction(ActionEvent e) {
		try {
			Frame f=new FrameSortie();
			Afficheur.showCenteredFrame(f,true);
		}catch(Exception exp){
			exp.printStackTrace();
			JOptionPane.showMessageDialog(null, exp.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
