/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A notifier told of errors with their job id and of the normal end. */
public interface LimitedNotifier extends Notifier {
  void notifyError(String title, Exception e, long id);
  void notifyUserCorrectProcessEnd();
}
