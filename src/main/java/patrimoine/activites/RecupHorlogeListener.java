package patrimoine.activites;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RecupHorlogeListener implements ActionListener {
  RecupHorlogeFrame ifr;
  public void actionPerformed(ActionEvent e) {
    try {
      if(ifr == null)
        ifr = new RecupHorlogeFrame();
      ifr.show();
    }
    catch(Exception exp) {
    }
  }

}
