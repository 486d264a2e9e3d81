/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A node of a category tree: the key of its record and its caption. */
public class TreeObject {
  private final String key, caption;

  public TreeObject(String key, String caption) { this.key = key; this.caption = caption; }

  public String getKeyValue() { return key; }

  public String toString() { return caption; }
}
