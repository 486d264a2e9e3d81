/*
 * Opens the clock import window, creating it on the first action and reusing that frame
 * afterwards; a failure is shown in an error dialog.
 */
package patrimoine.activites;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

public class RecupHorlogeListener implements ActionListener {
  RecupHorlogeFrame ifr;
  public void actionPerformed(ActionEvent e) {
    try {
      if(ifr == null)
        ifr = new RecupHorlogeFrame();
      ifr.show();
    }
    catch(Exception exp) {
      exp.printStackTrace();
      JOptionPane.showMessageDialog(null, exp.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
    }
  }

}
