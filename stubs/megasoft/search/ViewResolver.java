/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.Resolver;

/** Resolver of a data set read from a view: saving keeps the changes in memory and writes nothing. */
public class ViewResolver extends Resolver {
  public ViewResolver() {}
}
