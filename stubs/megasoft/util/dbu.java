/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Debug trace on the standard output, switched by setDebug. */
public class dbu {
  private static boolean debug = !"false".equals(System.getProperty("dbu.debug"));

  public static void setDebug(boolean b) { debug = b; }

  public static void print(String s) { if (debug) System.out.println(s); }
}
