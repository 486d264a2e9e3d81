/*
 * Button for one activity of an HorlogeActivite: a click either renames it or hands the activity
 * to the clock, and a key press matching the label's last character hands it over directly; each
 * handover disables the button.
 */
package patrimoine.activites;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;


public class BouttonActivite
    extends JButton {
  public BouttonActivite(String label, HorlogeActivite horlogeActivite) {
    try {
      hActivite = horlogeActivite;
      jbInit(label);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  HorlogeActivite hActivite;
  int numeroLigne = 0;

  String labelButton;

  String libelle;

public String getLabelButton(){
return labelButton;
}

  private void jbInit(String label) throws Exception {
    this.labelButton = label;
    this.libelle = label;
    try{
      // A label that is not a whole number leaves number at 0: "12 " gives 12, "F3" gives 0.
      number = Integer.parseInt(label.trim());
    }
    catch(Exception ignore){}
    this.setText(label);
    this.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        this_actionPerformed(e);
      }
    });
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }
    });
  }

  void this_actionPerformed(ActionEvent e) {

    // With checkbox1 ticked the click only renames the button and leaves it enabled.
    if (hActivite.checkbox1.getState())
      hActivite.setLibelle(this);
    else {
      if (hActivite.getStopped()) {

        hActivite.setCurrentActivityDetails(labelButton, this);
        this.setEnabled(false);
      }
      else {
        hActivite.setCurrentActivity(labelButton, this);
        this.setEnabled(false);

      }
    }

  }

  /**
   * Labels must be non-empty, since the last character is read; this path skips the checkbox and
   * stopped checks.
   */
  void this_keyPressed(KeyEvent e) {
    // Compares with the label's last character, e.g. "F3" reacts to '3' and "7" to '7'.
    if (e.getKeyChar() == labelButton.charAt(labelButton.length() - 1)) {
      hActivite.setCurrentActivity(labelButton, this);
      this.setEnabled(false);
    }
  }

  public void setLibelle(String lbl) {
    // Only the shown text changes; labelButton keeps the original label, which the clock calls and
    // key matching still use.
    this.libelle = lbl;
    this.setText(libelle);
  }

  public String getLibelle() {
    return libelle;
  }
private int number;
public void setNumber(int newNumber) {
    number = newNumber;
  }
  public int getNumber() {
    return number;
  }
}
