/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import java.util.Properties;

/** One outgoing mail server: its account, its throttling limits and the Mailer class that talks to it. */
public class MailServerParam {
  public String host, port, user, passWord, mailerClassName = SmtpMailer.class.getName();
  public int delayBeforeSendingMoreMessagesToServer, maxConcurrentThreadsByMailer, maxMessagesSupportedByServerBeforePause;
  private Properties properties;

  public void setMailerClassName(String name) { mailerClassName = name; }

  public void setProperties(Properties p) { properties = p; }

  /** The properties given to the mailer's init: those set, else the ones of host, port and account. */
  public Properties getProperties() {
    if (properties != null) return properties;
    Properties p = MailerAdapter.createProperties(host, null, user, passWord);
    if (port != null && port.trim().length() > 0) p.put("mail.smtp.port", port.trim());
    return p;
  }
}
