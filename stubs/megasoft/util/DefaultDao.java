/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** The Dao of the current module. */
public class DefaultDao extends Dao {
  public DefaultDao() { super(null); }
}
