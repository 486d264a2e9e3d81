/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** An entry of a category's Reports menu. */
public interface Reportable {
  void doReport() throws Exception;
  String getLibelle();
  String getDescription();
  String[] getGroupement();
}
