/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.util.Map;

/** Builds a session module from a map of properties. */
public interface FindModuleProviderOnDescriptor {
  LocalFindModule getFindModule(Map props) throws Exception;
}
