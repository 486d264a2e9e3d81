/*
 * Opens a new Grapheur window on each action, through a plain ActionListener with no security
 * check, and shows any failure in an Erreur_ dialog.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.util.Dictionnary;
import megasoft.util.dbu;
import megasoft.util.ui.Grapheur;

class GrapheurListener implements ActionListener {

  static Dictionnary res = Dictionnary.getDictionnary();
  /**
   * Holds only the most recently opened window.
   */
  Grapheur g;

  public void actionPerformed(ActionEvent e) {
    try {
      dbu.print("doaction");
      g = new Grapheur();
      // pack sizes the window to its contents before it is shown.
      g.pack();
      g.setVisible(true);

    }
    catch (Exception exp) {
      exp.printStackTrace();
      Messager.messageDlg(res.getString("Erreur_"), exp.getMessage(),
                          1);

    }
  }
}
