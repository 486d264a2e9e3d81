/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Column names of the tache table. */
public class FTache {
  public String CODE = "code";
}
