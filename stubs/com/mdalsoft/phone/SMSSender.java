/* Stand-in, written for this project, for the application modules' SMS gateway: the gateway is
   an outside device, so each message is recorded in a file instead of being sent. */
package com.mdalsoft.phone;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in SMS gateway: send appends one line "time TAB from TAB number TAB text" (line breaks of
 * the text written as \n) to ./sms/outbox.txt, where a run can read the messages back.
 */
public class SMSSender {
  private final File outbox;

  public SMSSender() { this(new File("sms", "outbox.txt")); }

  public SMSSender(File outbox) { this.outbox = outbox; }

  /** Records one message to one number. */
  public void send(String from, String number, String text) throws IOException {
    if (number == null || !number.matches("\\s*\\+?[0-9][0-9 ()./-]*\\s*")) throw new IOException("numero de telephone invalide : " + number);
    String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + "\t" + (from == null ? "" : from.trim())
        + "\t" + number.trim() + "\t" + (text == null ? "" : text.replace("\\", "\\\\").replace("\r", "").replace("\n", "\\n"));
    synchronized (SMSSender.class) {
      if (outbox.getParentFile() != null) outbox.getParentFile().mkdirs();
      try (PrintWriter w = new PrintWriter(new FileWriter(outbox, true))) {
        w.println(line);
      }
    }
  }
}
