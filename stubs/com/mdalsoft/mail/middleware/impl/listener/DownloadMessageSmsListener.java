/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware.impl.listener;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.ValeurEtatCourrier;
import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageStore;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import com.mdalsoft.mail.middleware.impl.SmsMessageConsumer;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import javax.mail.Address;
import javax.mail.Message;
import megasoft.search.LocalFindModule;
import megasoft.util.DistributedKeyProvider;

/**
 * Stores each received message as a courrier row (category 540), left current in that set:
 * objet, expediteur, memo_destinataire / memo_cc / memo_cci, memo_message (request "msg"), state
 * from store property mail.store.defaultmessagestate (default RECU_NON_TRAITE); then one
 * messageattachment row per saved file (request "mailattachment").
 */
public class DownloadMessageSmsListener extends SmsMessageConsumer {
  public DownloadMessageSmsListener() {}

  public DownloadMessageSmsListener(LocalFindModule lfm) { this.lfm = lfm; }

  public void init(Map params) throws Exception { super.init(params); }

  public void submitMessage(Message m, MessageSubmitter ms, MessageRequest mr) {
    try {
      openMessageSession(m, ms, mr);
      MessageStore store = ms == null ? null : ms.getCurrentStore();
      String state = store == null ? null : store.getProperty("mail.store.defaultmessagestate");
      DataSet cds = lfm.getDataSet(540);
      if (!cds.isOpen()) cds.open();
      cds.insertRow(false);
      cds.setString("objet", m.getSubject());
      Address[] from = m.getFrom();
      cds.setString("expediteur", from != null && from.length > 0 ? from[0].toString() : mr.getSender());
      cds.setString("memo_destinataire", join(m.getRecipients(Message.RecipientType.TO)));
      cds.setString("memo_cc", join(m.getRecipients(Message.RecipientType.CC)));
      cds.setString("memo_cci", join(m.getRecipients(Message.RecipientType.BCC)));
      Object text = mr.getParameter("msg");
      cds.setString("memo_message", text == null ? "" : text.toString());
      cds.setString(Fcourrier.Etatcourrier, state == null ? ValeurEtatCourrier.RECU_NON_TRAITE : state);
      cds.post();
      cds.saveChanges();
      List files = (List) mr.getParameter("mailattachment");
      if (files == null || files.isEmpty()) return;
      DistributedKeyProvider keys = new DistributedKeyProvider(1010709);
      try (PreparedStatement ps = lfm.getDatabase().createPreparedStatement(
          "insert into messageattachment (code, CODE_COURRIER, CHEMIN_UPLOAD_FICHIER) values (?,?,?)")) {
        for (Object f : files) {
          if (f == null) continue;
          ps.setString(1, keys.getNext(1));
          ps.setString(2, cds.getString("code"));
          ps.setString(3, f.toString());
          ps.executeUpdate();
        }
      }
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).warning("message non enregistre : " + e);
      throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
    }
  }

  private static String join(Address[] list) {
    if (list == null) return "";
    StringBuilder b = new StringBuilder();
    for (Address a : list) b.append(b.length() == 0 ? "" : ",").append(a.toString());
    return b.toString();
  }
}
