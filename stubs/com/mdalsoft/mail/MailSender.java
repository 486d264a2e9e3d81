/* Small replacement of the application modules' mail library, written for this project: only the
   members the project calls. Its SMS path goes to the stand-in gateway SMSSender (./sms/outbox.txt). */
package com.mdalsoft.mail;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.mdalsoft.phone.SMSSender;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Notifier;

/**
 * Sends the rows of table courrier (category 540): columns objet, memo_message, expediteur,
 * memo_destinataire, memo_cc, memo_cci, with the files of their messageattachment rows
 * (CHEMIN_UPLOAD_FICHIER, relative to the root folder when not absolute). A recipient that is a
 * phone number goes to the SMS gateway, any other through SMTP: parameters outgoing.mail.server
 * ("host" or "host:port"), msgrc.mailaccount, msgrc.mailpassword.
 * State (Fcourrier.Etatcourrier): "0" waiting, "90" while being sent, then "11" sent (date_envoi
 * and date_etat set), "01" refused address; a server failure puts the row back to "0".
 * Each success is told to the notifier as notifyUser("Success", subject), each failure of the
 * batches as notifyError; the current-row sends without thread throw their failure instead.
 */
public class MailSender {
  private static final String WAITING = "0", SENDING = "90", SENT = "11", BAD_ADDRESS = "01";
  private static final Logger LOG = Logger.getLogger(MailSender.class.getName());
  private final LocalFindModule lfm;
  private final String dbId = "mailsender" + System.identityHashCode(this);
  private final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
  private Notifier notifier;
  private Mailer mailer;
  private Database db;

  public MailSender(LocalFindModule fm) { lfm = fm; }

  public void setNotifier(Notifier n) { notifier = n; }

  public void envoyerLeCourrierCourant(DataSet courrier) { envoyerLeCourrierCourant(courrier, false); }

  /** Sends the current row; with useThread the sending goes on in another thread, its state written to the table. */
  public void envoyerLeCourrierCourant(DataSet courrier, boolean useThread) {
    if (!courrier.isOpen() || courrier.getRowCount() == 0) return;
    save(courrier);
    final Courrier c = read(courrier);
    if (!useThread) {
      String state = send(c, false);
      if (state != null) setState(courrier, c, state);
      if (c.error == null) report(c);
      else throw c.error instanceof RuntimeException ? (RuntimeException) c.error : new RuntimeException(c.error.getMessage(), c.error);
      return;
    }
    Thread t = new Thread("envoi courrier " + c.code) {
      public void run() {
        try {
          String state = send(c, false);
          if (state != null) record(c.code, state);
          report(c);
        } catch (RuntimeException e) {
          c.error = e;
          report(c);
        } finally {
          threads.remove(this);
        }
      }
    };
    threads.add(t);
    t.start();
  }

  /** Sends every waiting row of the set (state "0" or empty), in the calling thread. */
  public void envoyerLesCourriersAffiches(DataSet courriers) {
    if (!courriers.isOpen() || courriers.getRowCount() == 0) return;
    save(courriers);
    courriers.first();
    do {
      String state = string(courriers, Fcourrier.Etatcourrier);
      if (state.length() > 0 && !WAITING.equals(state)) continue;
      Courrier c = read(courriers);
      String st = send(c, true);
      if (st == null) continue;
      setState(courriers, c, st);
      report(c);
      if (c.serverDown) break;
    } while (courriers.next());
  }

  /** Sends every row of table courrier waiting ("0") whose date_envoi is empty or today or before. */
  public void envoyerTousLesCourriers() {
    List<Courrier> todo = new ArrayList<Courrier>();
    try (PreparedStatement ps = connection().prepareStatement("select * from courrier where " + Fcourrier.Etatcourrier
        + "=? and (date_envoi is null or date_envoi='' or date_envoi<=?)")) {
      ps.setString(1, WAITING);
      ps.setString(2, AwtUtils.dbToday());
      try (ResultSet rs = ps.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
          Map<String, String> row = new HashMap<String, String>();
          for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
          todo.add(new Courrier(row));
        }
      }
    } catch (Exception e) {
      throw failure("lecture des courriers en attente", e);
    }
    for (Courrier c : todo) {
      String state = send(c, true);
      if (state == null) continue;
      record(c.code, state);
      report(c);
      if (c.serverDown) break;
    }
  }

  /** Rows left "being sent" (by a stopped run) go back to waiting. */
  public void restaurerLesCourriersNonEnvoyes() {
    try (PreparedStatement ps = connection().prepareStatement("update courrier set " + Fcourrier.Etatcourrier + "=? where "
        + Fcourrier.Etatcourrier + "=?")) {
      ps.setString(1, WAITING);
      ps.setString(2, SENDING);
      int n = ps.executeUpdate();
      if (n > 0) LOG.info(n + " courrier(s) remis en attente");
    } catch (Exception e) {
      throw failure("restauration des courriers", e);
    }
  }

  /** True while the sender's own connection to the database answers. */
  public boolean isConnected() {
    try {
      return db != null && db.isOpen() && db.getJdbcConnection().isValid(5);
    } catch (Exception e) {
      return false;
    }
  }

  /** Waits for the sends still running (at most a minute each) and releases the connection. */
  public void close() {
    for (Thread t : threads.toArray(new Thread[0])) {
      try {
        t.join(60000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    synchronized (this) {
      if (db != null) lfm.releaseDatabase(db, dbId);
      db = null;
    }
  }

  /** Sends one courrier; returns its new state, or null when it is no longer waiting (sent or taken meanwhile). */
  private String send(Courrier c, boolean onlyIfFree) {
    if (!claim(c.code, onlyIfFree)) {
      if (!onlyIfFree) c.error = new IllegalStateException("courrier " + c.code + " introuvable");
      return null;
    }
    try {
      String[] files = attachments(c.code);
      if (isPhone(c.to)) {
        SMSSender sms = new SMSSender();
        for (String number : c.to.split("[,;]")) if (number.trim().length() > 0) sms.send(c.from, number.trim(), c.body);
      } else if (files.length == 0) {
        mailer().send(c.from, c.to, c.cc, c.bcc, c.body, c.subject);
      } else {
        mailer().sendJoinedFile(c.from, c.to, c.cc, c.bcc, c.body, c.subject, files);
      }
      return SENT;
    } catch (AddressException e) {
      c.error = e;
      return BAD_ADDRESS;
    } catch (SendFailedException e) {
      c.error = e;
      if (e.getValidSentAddresses() != null && e.getValidSentAddresses().length > 0) return SENT;
      if (e.getInvalidAddresses() != null && e.getInvalidAddresses().length > 0) return BAD_ADDRESS;
      c.serverDown = true;
      return WAITING;
    } catch (Exception e) {
      c.error = e;
      c.serverDown = e instanceof MessagingException || e instanceof IllegalStateException;
      return WAITING;
    }
  }

  private void report(Courrier c) {
    String title = lfm.getDefaultResourceValue("erreur") + " " + c.code + " " + c.subject;
    if (c.error == null) {
      if (notifier != null) notifier.notifyUser("Success", c.subject);
      else LOG.info("Success " + c.subject);
    } else if (notifier != null) {
      notifier.notifyError(title, c.error instanceof Exception ? (Exception) c.error : new Exception(c.error));
    } else {
      LOG.warning(title + " : " + c.error.getMessage());
    }
  }

  /** Sets the row's state in the set and saves it; the table is written directly when that fails. */
  private void setState(DataSet ds, Courrier c, String state) {
    try {
      ds.setString(Fcourrier.Etatcourrier, state);
      String today = AwtUtils.dbToday();
      if (has(ds, "date_etat")) ds.setString("date_etat", today);
      if (SENT.equals(state) && has(ds, "date_envoi")) ds.setString("date_envoi", today);
      ds.post();
      ds.saveChanges();
    } catch (RuntimeException e) {
      LOG.warning("etat du courrier " + c.code + " : " + e.getMessage());
    }
    record(c.code, state);
  }

  /** Marks the row "being sent"; with onlyIfFree, only when the table still shows it waiting. */
  private boolean claim(String code, boolean onlyIfFree) {
    String sql = "update courrier set " + Fcourrier.Etatcourrier + "=? where code=?"
        + (onlyIfFree ? " and (" + Fcourrier.Etatcourrier + " is null or " + Fcourrier.Etatcourrier + " in ('', ?))" : "");
    try (PreparedStatement ps = connection().prepareStatement(sql)) {
      ps.setString(1, SENDING);
      ps.setString(2, code);
      if (onlyIfFree) ps.setString(3, WAITING);
      return ps.executeUpdate() > 0;
    } catch (Exception e) {
      throw failure("courrier " + code, e);
    }
  }

  private void record(String code, String state) {
    String today = AwtUtils.dbToday();
    String sql = "update courrier set " + Fcourrier.Etatcourrier + "=?, date_etat=?" + (SENT.equals(state) ? ", date_envoi=?" : "") + " where code=?";
    try (PreparedStatement ps = connection().prepareStatement(sql)) {
      int i = 1;
      ps.setString(i++, state);
      ps.setString(i++, today);
      if (SENT.equals(state)) ps.setString(i++, today);
      ps.setString(i, code);
      ps.executeUpdate();
    } catch (Exception e) {
      throw failure("etat du courrier " + code, e);
    }
  }

  private String[] attachments(String code) throws Exception {
    List<String> files = new ArrayList<String>();
    try (PreparedStatement ps = connection().prepareStatement("select CHEMIN_UPLOAD_FICHIER from messageattachment where CODE_COURRIER=?")) {
      ps.setString(1, code);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) if (!Mailer.empty(rs.getString(1))) files.add(rs.getString(1).trim());
      }
    }
    return files.toArray(new String[0]);
  }

  /** Posts the set and its attachment detail, and writes them to the table. */
  private void save(DataSet ds) {
    if (ds.isEditing()) ds.post();
    ds.saveChanges();
    DataSet att = null;
    try {
      att = ds.getDetail("messageattachment");
    } catch (RuntimeException noDetail) {
      att = null;
    }
    if (att != null && att.isOpen()) {
      if (att.isEditing()) att.post();
      att.saveChanges();
    }
  }

  private synchronized Connection connection() throws Exception {
    if (db == null || !db.isOpen()) {
      db = lfm.getNewDatabase(dbId);
      if (!db.getJdbcConnection().getAutoCommit()) db.getJdbcConnection().setAutoCommit(true);
    }
    return db.getJdbcConnection();
  }

  private synchronized Mailer mailer() {
    if (mailer == null) {
      String host = lfm.getAppliParameters().getParameter("outgoing.mail.server");
      if (lfm.estVide(host)) throw new IllegalStateException("parametre outgoing.mail.server absent");
      String user = lfm.getAppliParameters().getParameter("msgrc.mailaccount");
      String pwd = lfm.getAppliParameters().getParameter("msgrc.mailpassword");
      SmtpMailer m = lfm.estVide(user) ? new SmtpMailer(host.trim(), "localhost") : new SmtpMailer(host.trim(), "localhost", user, pwd);
      m.setFm(lfm);
      mailer = m;
    }
    return mailer;
  }

  private static boolean isPhone(String to) {
    return to != null && to.indexOf('@') < 0 && to.matches("\\s*\\+?[0-9][0-9 ()./-]*(\\s*[,;]\\s*\\+?[0-9][0-9 ()./-]*)*[,;]?\\s*");
  }

  private static RuntimeException failure(String what, Exception e) {
    return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(what + " : " + e.getMessage(), e);
  }

  private static boolean has(DataSet ds, String col) {
    for (Column c : ds.getColumns()) if (c.getColumnName().equalsIgnoreCase(col)) return true;
    return false;
  }

  private static String string(DataSet ds, String col) {
    if (!has(ds, col)) return "";
    String s = ds.getString(col);
    return s == null ? "" : s.trim();
  }

  private static Courrier read(DataSet ds) {
    Map<String, String> row = new HashMap<String, String>();
    for (String col : new String[] {"code", "objet", "memo_message", "expediteur", "memo_destinataire", "memo_cc", "memo_cci"})
      row.put(col, string(ds, col));
    return new Courrier(row);
  }

  /** The values of one courrier row, and how its sending went. */
  private static final class Courrier {
    final String code, subject, body, from, to, cc, bcc;
    Throwable error;
    boolean serverDown;

    Courrier(Map<String, String> row) {
      code = v(row, "code");
      subject = v(row, "objet");
      body = v(row, "memo_message");
      from = v(row, "expediteur");
      to = v(row, "memo_destinataire");
      cc = v(row, "memo_cc");
      bcc = v(row, "memo_cci");
    }

    private static String v(Map<String, String> row, String col) {
      String s = row.get(col);
      return s == null ? "" : s.trim();
    }
  }
}
