/* Small replacement of the application modules' message daemon library, written for this project:
   only the members the project calls. Incoming SMS come from the stand-in gateway file ./sms/inbox.txt. */
package com.mdalsoft.mail.middleware.impl;

import InterGest.util.DataDescriptor;
import com.mdalsoft.mail.EmailMessageProcessor;
import com.mdalsoft.mail.SmtpMailer;
import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageStore;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import com.mdalsoft.phone.SMSSender;
import com.mdalsoft.util.MdalUtils;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import megasoft.search.FindModuleProviderOnDescriptor;
import megasoft.search.LocalFindModule;

/**
 * The message daemon: every "sleeptime" ms it reads the POP3 mailbox and the SMS inbox and hands
 * each message to the consumers (SmsMessageConsumer classes) named in its properties file (args[0],
 * default messagedaemon.properties):
 * url, dbuser, dbpassword, dbdriver, appliuser, applipassword — the database and login;
 * findmoduleprovider — a FindModuleProviderOnDescriptor class building the session (else a plain LocalFindModule);
 * mail.consumers, sms.consumers — comma-separated consumer classes (each gets init(properties + "fm", "cparams"));
 * mail.processors — EmailMessageProcessor classes, mail.processor.savedirectory;
 * mail.pop3.host (default parameter incoming_mail_server, "host:port" allowed), mail.pop3.user and
 * mail.pop3.password (default msgrc.mailaccount / msgrc.mailpassword);
 * sms.inbox (default sms/inbox.txt, lines "number TAB text"), sms.gatewaynumber;
 * mail.store.sendresponse=true — answer each sender with the consumer's reply; runonce=true — one pass.
 * It runs unattended, headless: the notices of the processes it runs are printed.
 * A mail is deleted from the mailbox once every consumer took it.
 */
public class Main {
  private static final Logger LOG = Logger.getLogger(Main.class.getName());

  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    Properties p = MdalUtils.getProperties(args != null && args.length > 0 ? args[0] : "messagedaemon.properties", null);
    LocalFindModule lfm = session(p);
    Daemon d = new Daemon(p, lfm);
    long sleep = Long.parseLong(p.getProperty("sleeptime", "60000").trim());
    do {
      try {
        d.readMails();
      } catch (Exception e) {
        LOG.warning("lecture des mails : " + e);
      }
      try {
        d.readSms();
      } catch (Exception e) {
        LOG.warning("lecture des sms : " + e);
      }
      if ("true".equalsIgnoreCase(p.getProperty("runonce"))) break;
      Thread.sleep(sleep);
    } while (true);
  }

  private static LocalFindModule session(Properties p) throws Exception {
    String url = p.getProperty("url"), user = p.getProperty("dbuser"), pwd = p.getProperty("dbpassword");
    String driver = p.getProperty("dbdriver", "com.mysql.jdbc.Driver");
    DataDescriptor dd = new DataDescriptor(url, user, pwd, driver);
    String provider = p.getProperty("findmoduleprovider");
    if (provider != null && provider.trim().length() > 0) {
      Map map = new HashMap(p);
      map.put("datadescriptor", dd);
      return ((FindModuleProviderOnDescriptor) Class.forName(provider.trim()).getDeclaredConstructor().newInstance()).getFindModule(map);
    }
    LocalFindModule.setDd(dd);
    LocalFindModule.verify(p.getProperty("appliuser", "system"), p.getProperty("applipassword"));
    return new LocalFindModule(url, user, pwd, driver);
  }

  /** One running daemon: its consumers, processors, and the submitter they answer through. */
  private static final class Daemon implements MessageSubmitter, MessageStore {
    final Properties p;
    final LocalFindModule lfm;
    final List<SmsMessageConsumer> mailConsumers, smsConsumers;
    final List<EmailMessageProcessor> processors = new ArrayList<EmailMessageProcessor>();

    Daemon(Properties p, LocalFindModule lfm) throws Exception {
      this.p = p;
      this.lfm = lfm;
      mailConsumers = consumers(p.getProperty("mail.consumers"));
      smsConsumers = consumers(p.getProperty("sms.consumers"));
      for (String c : names(p.getProperty("mail.processors"))) {
        EmailMessageProcessor ep = (EmailMessageProcessor) Class.forName(c).getDeclaredConstructor().newInstance();
        ep.setParams(new Hashtable(p));
        if (p.getProperty("mail.processor.savedirectory") != null) ep.setSaveDirectory(p.getProperty("mail.processor.savedirectory"));
        processors.add(ep);
      }
    }

    List<SmsMessageConsumer> consumers(String list) throws Exception {
      List<SmsMessageConsumer> l = new ArrayList<SmsMessageConsumer>();
      for (String c : names(list)) {
        SmsMessageConsumer mc = (SmsMessageConsumer) Class.forName(c).getDeclaredConstructor().newInstance();
        Map params = new HashMap(p);
        params.put("fm", lfm);
        String cp = p.getProperty(c + ".cparams", p.getProperty("cparams"));
        if (cp != null) params.put("cparams", cp);
        mc.init(params);
        l.add(mc);
      }
      return l;
    }

    static List<String> names(String list) {
      List<String> l = new ArrayList<String>();
      if (list != null) for (String s : list.split(",")) if (s.trim().length() > 0) l.add(s.trim());
      return l;
    }

    String param(String key, String appliKey) {
      String v = p.getProperty(key);
      return v != null ? v : lfm.getAppliParameters().getParameter(appliKey);
    }

    void readMails() throws Exception {
      String host = param("mail.pop3.host", "incoming_mail_server");
      if (host == null || host.trim().length() == 0 || (mailConsumers.isEmpty() && processors.isEmpty())) return;
      Properties sp = new Properties();
      host = host.trim();
      int c = host.lastIndexOf(':');
      if (c > 0) {
        sp.put("mail.pop3.port", host.substring(c + 1));
        host = host.substring(0, c);
      }
      sp.put("mail.pop3.host", host);
      Store store = Session.getInstance(sp).getStore("pop3");
      store.connect(host, param("mail.pop3.user", "msgrc.mailaccount"), param("mail.pop3.password", "msgrc.mailpassword"));
      Folder inbox = store.getFolder("INBOX");
      inbox.open(Folder.READ_WRITE);
      try {
        for (Message m : inbox.getMessages()) {
          try {
            handleMail((MimeMessage) m);
            m.setFlag(Flags.Flag.DELETED, true);
          } catch (Exception e) {
            LOG.warning("mail non traite, laisse dans la boite : " + e);
          }
        }
      } finally {
        inbox.close(true);
        store.close();
      }
    }

    void handleMail(MimeMessage m) throws Exception {
      for (EmailMessageProcessor ep : processors) ep.processMessage(m);
      Map params = new HashMap();
      StringBuilder text = new StringBuilder();
      List<String> files = new ArrayList<String>();
      walk(m, text, files, new File(root(), "mailattachments" + File.separator + System.currentTimeMillis()));
      Address[] from = m.getFrom();
      params.put("msg", text.toString());
      params.put("mailattachment", files);
      params.put("from", from != null && from.length > 0 ? ((InternetAddress) from[0]).getAddress() : null);
      params.put("subject", m.getSubject());
      submit(mailConsumers, m, new DefaultMessageRequest(params));
    }

    /** Collects the first text part and saves the attached files. */
    void walk(Part part, StringBuilder text, List<String> files, File dir) throws Exception {
      String name = part.getFileName();
      if (part.isMimeType("multipart/*")) {
        Multipart mp = (Multipart) part.getContent();
        for (int i = 0; i < mp.getCount(); i++) walk(mp.getBodyPart(i), text, files, dir);
      } else if (name == null && part.isMimeType("text/*") && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
        if (text.length() == 0) text.append(part.getContent());
      } else {
        dir.mkdirs();
        File f = new File(dir, name == null ? "piece" + files.size() : new File(name).getName());
        try (InputStream in = part.getInputStream()) {
          Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        files.add(f.getAbsolutePath());
      }
    }

    String root() {
      String r = lfm.getRacineChemins();
      return r == null || r.trim().length() == 0 ? "." : r;
    }

    void readSms() throws Exception {
      File inbox = new File(p.getProperty("sms.inbox", "sms/inbox.txt"));
      if (smsConsumers.isEmpty() || !inbox.isFile()) return;
      File work = new File(inbox.getPath() + "." + System.currentTimeMillis());
      if (!inbox.renameTo(work)) return;
      for (String line : Files.readAllLines(work.toPath(), StandardCharsets.UTF_8)) {
        int tab = line.indexOf('\t');
        if (tab <= 0) continue;
        String number = line.substring(0, tab).trim(), text = line.substring(tab + 1).replace("\\n", "\n");
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        InternetAddress sender = new InternetAddress();
        sender.setAddress(number);
        m.setFrom(sender);
        InternetAddress gateway = new InternetAddress();
        gateway.setAddress(p.getProperty("sms.gatewaynumber", "sms"));
        m.setRecipient(Message.RecipientType.TO, gateway);
        m.setSubject("sms");
        m.setText(text, "UTF-8");
        Map params = new HashMap();
        params.put("msg", text);
        params.put("from", number);
        params.put("subject", "sms");
        submit(smsConsumers, m, new DefaultMessageRequest(params));
      }
      work.delete();
    }

    void submit(List<SmsMessageConsumer> consumers, Message m, MessageRequest mr) {
      for (SmsMessageConsumer c : consumers) c.submitMessage(m, this, mr);
    }

    public MessageStore getCurrentStore() { return this; }

    public String getProperty(String name) { return p.getProperty(name); }

    /** Answers the sender (mail, or SMS for a phone number) when mail.store.sendresponse is true. */
    public void notifyResponse(Message m, MessageRequest mr, String reply) {
      String to = mr == null ? null : mr.getSender();
      if (!"true".equalsIgnoreCase(p.getProperty("mail.store.sendresponse")) || to == null || reply == null) {
        LOG.info("reponse a " + to + " : " + reply);
        return;
      }
      try {
        if (to.indexOf('@') < 0) {
          new SMSSender().send(p.getProperty("sms.gatewaynumber"), to, reply);
        } else {
          String host = param("mail.smtp.host", "outgoing.mail.server"), user = param("mail.smtp.user", "msgrc.mailaccount");
          SmtpMailer sm = user == null ? new SmtpMailer(host, "localhost") : new SmtpMailer(host, "localhost", user, param("mail.smtp.password", "msgrc.mailpassword"));
          String subject = m == null ? "" : m.getSubject();
          sm.send(user != null && user.indexOf('@') > 0 ? user : null, to, null, null, reply, "Re: " + (subject == null ? "" : subject));
        }
      } catch (Exception e) {
        LOG.warning("reponse non envoyee a " + to + " : " + e);
      }
    }
  }
}
