/* Stand-in, written for this project, for the application modules' HTTP mailer: the HTTP mail
   script is an outside server, so each request is recorded instead of being sent. */
package com.mdalsoft.mail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * Stand-in: builds the URL the mail script would be called with (mail.http.baseurl, or
 * mail.http.baseurlattach with attachments) and appends it, with the attached files, to the file
 * mail.http.outbox (default ./mail/http-outbox.txt).
 */
public class HttpMailer extends Mailer {
  public HttpMailer() {}

  public Mailer getMailer() { return props.getProperty("mail.http.baseurl") != null ? this : null; }

  public void send(String from, String to, String cc, String bcc, String body, String subject) throws Exception {
    record(from, to, cc, bcc, body, subject, null);
  }

  public void send(String from, List to, String body, String subject) throws Exception {
    for (Object dest : to) record(from, String.valueOf(dest), null, null, body, subject, null);
  }

  public void sendJoinedFile(String from, String to, String cc, String bcc, String body, String subject, String[] files) throws Exception {
    for (String f : files) if (!empty(f)) file(f.trim());
    record(from, to, cc, bcc, body, subject, files);
  }

  private void record(String from, String to, String cc, String bcc, String body, String subject, String[] files) throws Exception {
    addresses(to);
    String base = props.getProperty(files == null ? "mail.http.baseurl" : "mail.http.baseurlattach", props.getProperty("mail.http.baseurl", ""));
    StringBuilder url = new StringBuilder(base);
    if (base.indexOf('?') < 0) url.append('?');
    String[][] params = {{"user", props.getProperty("mail.user")}, {"passwd", props.getProperty("mail.passwd")},
        {"session", props.getProperty("mail.http.session")}, {"from", from}, {"to", to}, {"cc", cc}, {"bcc", bcc},
        {"subject", subject}, {"message", body}};
    for (String[] p : params) if (p[1] != null) url.append('&').append(p[0]).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
    File out = new File(props.getProperty("mail.http.outbox", "mail/http-outbox.txt"));
    if (out.getParentFile() != null) out.getParentFile().mkdirs();
    synchronized (HttpMailer.class) {
      try (PrintWriter w = new PrintWriter(new FileWriter(out, true))) {
        w.println(new Date() + "\t" + url + (files == null ? "" : "\t" + String.join(",", files)));
      }
    }
  }
}
