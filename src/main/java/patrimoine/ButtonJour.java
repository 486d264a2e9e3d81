/*
 * Swing button holding a boolean state that each click toggles. A true state shows as blue and
 * false as light gray. A button whose label is empty ignores clicks.
 */
package patrimoine;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

class ButtonJour extends JButton
{
  private boolean etat;
  private String libelle;

  public ButtonJour(String label, boolean state)
  {
    super();
    etat = state;
    // A copy of the label is kept so clicks can check it for emptiness.
    libelle = new String(label);
    this.setText(label);
    addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonJour.this.this_actionPerformed(e);
      }
    });

  }

  boolean getEtat()
  {
    return etat;
  }

  void this_actionPerformed(ActionEvent e)
  {
    // A non-zero compareTo result means the label is not empty.
    if (libelle.compareTo("") != 0)
    {
      if (etat == true)
      {
        etat = false;
        this.setBackground(Color.lightGray);
      }
      else
      {
        etat = true;
        this.setBackground(Color.blue);
      }
    }
  }

}
