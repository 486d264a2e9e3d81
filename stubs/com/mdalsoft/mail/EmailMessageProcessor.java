/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import java.io.InputStream;
import java.util.Hashtable;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** Work done on each received mail by the message daemon (middleware.impl.Main, property mail.processors). */
public interface EmailMessageProcessor {
  Object processMessage(MimeMessage msg) throws Exception;
  Object processMessage(Multipart mp) throws Exception;
  void setParams(Hashtable params);
  void saveFile(String fileName, InputStream in) throws Exception;
  String getSaveDirectory();
  void setSaveDirectory(String dir);
}
