/*
 * Thread that also takes string parameters through the Loader contract.
 */
package patrimoine.publipostage;

import megasoft.util.Loader;

public class MailReminderServer extends Thread implements Loader {
  public MailReminderServer() {

  }

  public void run() {
    
  }
  public void load(String[] params) throws Exception {

  }

}
