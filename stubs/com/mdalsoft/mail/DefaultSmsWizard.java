/* Stand-in, written for this project, for the application modules' SMS wizard: the SMS gateway is
   outside, so the messages go to the stand-in gateway SMSSender (./sms/outbox.txt). */
package com.mdalsoft.mail;

import com.mdalsoft.phone.SMSSender;
import java.awt.event.ActionEvent;
import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

/** Stand-in: a process asking for numbers (separated by ',' or ';') and a text, sent to each number. */
public class DefaultSmsWizard extends TraitementAdapter {
  public DefaultSmsWizard(LocalFindModule lfm) {
    fm = lfm;
    setLibelle("Envoyer un SMS");
    setParametres(new Parametre[] {new Parametre("telephone_mobile", "Numeros"), new Parametre("memo_message", "Message")}, true);
  }

  public void okPerformed(ActionEvent e) {
    try {
      SMSSender sms = new SMSSender();
      int n = 0;
      for (String number : getParameterValue(0).split("[,;]"))
        if (number.trim().length() > 0) {
          sms.send(null, number.trim(), getParameterValue(1));
          n++;
        }
      notifyUser(getLibelle(), n + " SMS envoye(s)");
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
