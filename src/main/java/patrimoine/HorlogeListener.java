/*
 * Opens a new HorlogeFrame, built with false, on each action. Any exception appears in a Swing
 * error dialog as its toString text.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import patrimoine.activites.HorlogeFrame;

class HorlogeListener implements ActionListener {
    HorlogeFrame hf;
    public HorlogeListener() {
    }

    public void actionPerformed(ActionEvent e) {
        try {
            hf=new HorlogeFrame(false);
            hf.setVisible(true);
        } catch (Exception exp ) {
            JOptionPane.showMessageDialog(null, exp.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
        }
    }
}
