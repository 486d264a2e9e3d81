/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** French month names, January at index 0. */
public class Mois {
  public static String[] getTabMois() {
    return new String[] {"Janvier", "F\u00e9vrier", "Mars", "Avril", "Mai", "Juin", "Juillet", "Ao\u00fbt",
        "Septembre", "Octobre", "Novembre", "D\u00e9cembre"};
  }
}
