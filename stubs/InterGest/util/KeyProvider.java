/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

/** Source of new primary keys. */
public interface KeyProvider {
  long getNext(String key, String table, int level) throws Exception;

  boolean checkKey(String key, String table, long num) throws Exception;
}
