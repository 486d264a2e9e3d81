/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A dataset prepared before a series of creations and told when it ends. */
public interface Preparable {
  void prepareCreation() throws Exception;
  void creationEnded() throws Exception;
}
