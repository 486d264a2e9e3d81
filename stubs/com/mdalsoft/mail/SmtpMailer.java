/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import megasoft.search.LocalFindModule;

/** A Mailer on one SMTP server ("host" or "host:port"), with or without an account. */
public class SmtpMailer extends Mailer {
  public SmtpMailer(String host, String senderHost) { this(host, senderHost, null, null); }

  public SmtpMailer(String host, String senderHost, String user, String pwd) {
    init(MailerAdapter.createProperties(host, senderHost, user, pwd));
  }

  /** The session module; its root folder resolves relative attachment paths. */
  public void setFm(LocalFindModule lfm) { fm = lfm; }
}
