/*
 * Opens a RecupHorlogeFrame, creating it on the first action and showing the same frame again
 * afterwards; any error is printed and shown in a dialog.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import patrimoine.activites.RecupHorlogeFrame;

/**
 * <p>Description : Permet de monter la fenetre des horloges</p>
*/

class RecupHorlogeListener implements ActionListener{

  RecupHorlogeFrame ifr;

  public void actionPerformed(ActionEvent e){
    try{
      if(ifr==null)ifr=new RecupHorlogeFrame();
      ifr.show();
    }catch(Exception exp){
      exp.printStackTrace();
      JOptionPane.showMessageDialog(null, exp.toString());
    }
  }
}
