/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import InterGest.util.Messager;

/** Shows a message box in its own thread, so that a daemon loop goes on meanwhile. */
public class MsgThread extends Thread {
  private final String message;

  public MsgThread(String message) {
    this.message = message;
    setDaemon(true);
  }

  public void run() { Messager.messageDlg("Message", String.valueOf(message), 1); }
}
