/*
 * Secured listener, built with 4 and 421, that opens a new FrameSortie centred on screen for each
 * action. Failures are printed and shown in an error dialog.
 */
package patrimoine;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import megasoft.security.SecureActionListener;
import megasoft.util.Afficheur;

import patrimoine.immos.ui.FrameSortie;

class ImmoSortiListener extends SecureActionListener {

  ImmoSortiListener() {
    super(4, 421);
  }

  public void doAction(ActionEvent e) {
    try {
      Frame f = new FrameSortie();
      Afficheur.showCenteredFrame(f, true);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      // The dialog shows toString, so the exception class appears along with its message.
      JOptionPane.showMessageDialog(null, exp.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
    }
  }
}
