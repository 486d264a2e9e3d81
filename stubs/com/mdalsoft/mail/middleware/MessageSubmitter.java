/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware;

import javax.mail.Message;

/** The daemon side of a submission: where the message came from, and the way back to its sender. */
public interface MessageSubmitter {
  MessageStore getCurrentStore();
  void notifyResponse(Message m, MessageRequest mr, String reply);
}
