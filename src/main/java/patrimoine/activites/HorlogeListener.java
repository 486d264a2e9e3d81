/*
 * Opens a new clock window in normal, non-stand-alone mode on every action event. A construction
 * error is shown in an error dialog titled Erreur.
 */
package patrimoine.activites;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class HorlogeListener implements ActionListener {

	HorlogeFrame hf;

	public HorlogeListener() {
	}

	public void actionPerformed(ActionEvent e) {
		try {
			hf = new HorlogeFrame(false);
			hf.setVisible(true);
		} catch (Exception exp) {
			JOptionPane.showMessageDialog(null, exp.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
