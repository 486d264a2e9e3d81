/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Receiver of the progress and errors of a process. */
public interface Notifier {
  void notifyError(String title, Exception e);
  void notifyUser(String title, String msg);
}
