/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Something loaded from command-line style arguments. */
public interface Loader {
  void load(String[] args) throws Exception;
}
