/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import java.util.Properties;

/** Builds the JavaMail settings of an SMTP account. */
public class MailerAdapter {
  /** host may be "name:port"; user and pwd may be null (no authentication). */
  public static Properties createProperties(String host, String senderHost, String user, String pwd) {
    Properties p = new Properties();
    p.put("mail.transport.protocol", "smtp");
    if (host != null) {
      host = host.trim();
      int c = host.lastIndexOf(':');
      if (c > 0 && host.indexOf(':') == c) {
        p.put("mail.smtp.port", host.substring(c + 1).trim());
        host = host.substring(0, c);
      }
      p.put("mail.smtp.host", host);
      p.put("mail.host", host);
    }
    if (senderHost != null) p.put("mail.smtp.localhost", senderHost);
    if (user != null && user.trim().length() > 0) {
      p.put("mail.user", user.trim());
      p.put("mail.smtp.user", user.trim());
      p.put("mail.smtp.auth", "true");
      if (pwd != null) {
        p.put("mail.passwd", pwd);
        p.put("mail.smtp.password", pwd);
      }
    }
    return p;
  }
}
