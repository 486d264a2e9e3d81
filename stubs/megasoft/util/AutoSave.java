/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A dataset that can save after each post. */
public interface AutoSave {
  void setAutoSave(boolean b);
}
