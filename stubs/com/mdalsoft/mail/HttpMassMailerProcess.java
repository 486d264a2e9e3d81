/* Stand-in, written for this project, for the application modules' mass mailing over HTTP: the
   HTTP mail script is outside, so HttpMailer records each request instead of calling it. */
package com.mdalsoft.mail;

import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import java.util.Properties;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.TraitementAdapter;

/**
 * Stand-in: hands each waiting courrier row of the process's set (else of category 540) to an
 * HttpMailer set from the parameters mail.http.baseurl / mail.http.baseurlattach, msgrc.mailaccount
 * and msgrc.mailpassword, and marks it sent ("11").
 */
public class HttpMassMailerProcess extends TraitementAdapter {
  public HttpMassMailerProcess(LocalFindModule lfm, String label) {
    fm = lfm;
    setLibelle(label);
  }

  public void doAction(ActionEvent e) {
    try {
      DataSet ds = getDataSet() != null ? getDataSet() : fm.getDataSet(540);
      if (!ds.isOpen()) ds.open();
      HttpMailer mailer = new HttpMailer();
      Properties p = new Properties();
      for (String k : new String[] {"mail.http.baseurl", "mail.http.baseurlattach", "mail.http.session"}) {
        String v = fm.getAppliParameters().getParameter(k);
        if (v != null) p.put(k, v);
      }
      if (!p.containsKey("mail.http.baseurl")) throw new IllegalStateException("parametre mail.http.baseurl absent");
      String user = fm.getAppliParameters().getParameter("msgrc.mailaccount");
      if (user != null) p.put("mail.user", user);
      String pwd = fm.getAppliParameters().getParameter("msgrc.mailpassword");
      if (pwd != null) p.put("mail.passwd", pwd);
      p.put("mail.fm", fm);
      mailer.init(p);
      int n = 0;
      if (ds.getRowCount() > 0) {
        ds.first();
        do {
          String state = ds.getString(Fcourrier.Etatcourrier);
          if (state != null && state.trim().length() > 0 && !state.trim().equals("0")) continue;
          mailer.send(ds.getString("expediteur"), ds.getString("memo_destinataire"), null, null, ds.getString("memo_message"), ds.getString("objet"));
          ds.setString(Fcourrier.Etatcourrier, "11");
          ds.setString("date_envoi", AwtUtils.dbToday());
          ds.setString("date_etat", AwtUtils.dbToday());
          ds.post();
          n++;
        } while (ds.next());
        ds.saveChanges();
      }
      notifyUser(getLibelle(), n + " courrier(s) transmis");
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
