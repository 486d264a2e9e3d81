/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.etl.ExtractorListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import megasoft.search.LocalFindModule;
import megasoft.util.Exporteur;

/**
 * Sends mail through SMTP with JavaMail. Settings come from init(Properties): mail.smtp.host (and
 * mail.smtp.port), mail.smtp.user / mail.smtp.password, and "mail.fm", the session module whose
 * root folder (getRacineChemins) resolves relative attachment paths. Address lists are separated
 * by ',' or ';'. A malformed address throws AddressException, a refused one SendFailedException.
 */
public class Mailer {
  Session session;
  Properties props = new Properties();
  LocalFindModule fm;

  public Mailer() {}

  public void init(Properties p) {
    props = new Properties();
    for (Map.Entry<Object, Object> e : p.entrySet()) {
      if (e.getValue() instanceof String) props.put(e.getKey(), e.getValue());
      else if ("mail.fm".equals(e.getKey()) && e.getValue() instanceof LocalFindModule) fm = (LocalFindModule) e.getValue();
    }
    final String user = props.getProperty("mail.smtp.user", props.getProperty("mail.user"));
    final String pwd = props.getProperty("mail.smtp.password", props.getProperty("mail.passwd", ""));
    Authenticator auth = user == null ? null : new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() { return new PasswordAuthentication(user, pwd); }
    };
    session = Session.getInstance(props, auth);
  }

  /** This mailer once it knows its server, else null. */
  public Mailer getMailer() { return session != null && props.getProperty("mail.smtp.host") != null ? this : null; }

  public void send(String from, String to, String cc, String bcc, String body, String subject) throws Exception {
    Transport.send(message(from, to, cc, bcc, body, subject, null));
  }

  /** One message per recipient; those refused are reported together once all were tried. */
  public void send(String from, List to, String body, String subject) throws Exception {
    List<String> failed = new ArrayList<String>();
    MessagingException last = null;
    for (Object dest : to) {
      try {
        send(from, String.valueOf(dest), null, null, body, subject);
      } catch (MessagingException e) {
        failed.add(String.valueOf(dest));
        last = e;
      }
    }
    if (last != null) throw new SendFailedException("non envoye a " + failed, last);
  }

  public void sendJoinedFile(String from, String to, String cc, String bcc, String body, String subject, String[] files) throws Exception {
    Transport.send(message(from, to, cc, bcc, body, subject, files));
  }

  /** Exports ds and its linked sets to a file (Exporteur) and mails it as an attachment. */
  public void exportAndMailDataSetAndLinks(Exporteur exp, ExtractorListener etl, DataSet ds, String jobId, String from,
      String to, String cc, String bcc, String body, String subject) throws Exception {
    File f = File.createTempFile(jobId == null ? "export" : jobId, ".obj");
    try {
      exp.exporterStructure(ds, f.getPath(), etl, jobId);
      sendJoinedFile(from, to, cc, bcc, body, subject, new String[] {f.getPath()});
    } finally {
      f.delete();
    }
  }

  MimeMessage message(String from, String to, String cc, String bcc, String body, String subject, String[] files) throws Exception {
    if (session == null) throw new MessagingException("serveur de mail non configure");
    MimeMessage m = new MimeMessage(session);
    String sender = empty(from) ? props.getProperty("mail.from", props.getProperty("mail.user")) : from;
    if (!empty(sender)) m.setFrom(new InternetAddress(sender.trim(), true));
    InternetAddress[] dest = addresses(to);
    if (dest.length == 0) throw new AddressException("aucun destinataire", to);
    m.setRecipients(Message.RecipientType.TO, dest);
    if (!empty(cc)) m.setRecipients(Message.RecipientType.CC, addresses(cc));
    if (!empty(bcc)) m.setRecipients(Message.RecipientType.BCC, addresses(bcc));
    m.setSubject(subject == null ? "" : subject, "UTF-8");
    m.setSentDate(new Date());
    String text = body == null ? "" : body;
    boolean html = text.trim().toLowerCase().startsWith("<html");
    if (files == null || files.length == 0) {
      if (html) m.setContent(text, "text/html; charset=UTF-8");
      else m.setText(text, "UTF-8");
    } else {
      MimeMultipart mp = new MimeMultipart();
      MimeBodyPart part = new MimeBodyPart();
      if (html) part.setContent(text, "text/html; charset=UTF-8");
      else part.setText(text, "UTF-8");
      mp.addBodyPart(part);
      for (String name : files) {
        if (empty(name)) continue;
        File f = file(name.trim());
        MimeBodyPart att = new MimeBodyPart();
        att.setDataHandler(new DataHandler(new FileDataSource(f)));
        att.setFileName(f.getName());
        mp.addBodyPart(att);
      }
      m.setContent(mp);
    }
    m.saveChanges();
    return m;
  }

  /** The file as given, else relative to the session's root folder. */
  File file(String name) throws FileNotFoundException {
    if (name.startsWith("file:")) name = name.substring(5);
    File f = new File(name);
    if (!f.isFile() && fm != null && !f.isAbsolute()) {
      String root = fm.getRacineChemins();
      if (root != null) f = new File(root, name);
    }
    if (!f.isFile()) throw new FileNotFoundException("piece jointe introuvable : " + name);
    return f;
  }

  static InternetAddress[] addresses(String list) throws AddressException {
    List<InternetAddress> l = new ArrayList<InternetAddress>();
    if (list != null)
      for (String a : list.split("[,;]")) if (a.trim().length() > 0) l.add(new InternetAddress(a.trim(), true));
    return l.toArray(new InternetAddress[0]);
  }

  static boolean empty(String s) { return s == null || s.trim().length() == 0; }
}
