/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/** A data set that belongs to a category. */
public interface Categorisable {
  int getCodeCategorie();

  void setCodeCategorie(int code);

  String getCategorie();
}
