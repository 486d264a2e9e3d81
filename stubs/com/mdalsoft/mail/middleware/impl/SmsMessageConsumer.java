/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware.impl;

import com.mdalsoft.mail.middleware.MessageRequest;
import com.mdalsoft.mail.middleware.MessageSubmitter;
import java.util.Map;
import javax.mail.Message;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * A consumer the message daemon (Main) hands each received message to. init gets the daemon's
 * settings, among them "fm", the session module, which becomes lfm unless one was given.
 */
public abstract class SmsMessageConsumer {
  protected LocalFindModule lfm;
  protected Map params;

  public SmsMessageConsumer() {}

  public void init(Map params) throws Exception {
    this.params = params;
    if (lfm == null && params != null && params.get("fm") instanceof LocalFindModule) lfm = (LocalFindModule) params.get("fm");
  }

  public abstract void submitMessage(Message m, MessageSubmitter ms, MessageRequest mr);

  /** Makes sure lfm is a session with an open connection before the message is stored. */
  protected void openMessageSession(Message m, MessageSubmitter ms, MessageRequest mr) {
    if (lfm == null) lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    if (lfm == null) throw new IllegalStateException("aucune session pour enregistrer le message");
    if (!lfm.getDatabase().isOpen()) lfm.getDatabase().openConnection();
  }
}
