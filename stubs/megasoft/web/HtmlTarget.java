// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

/** Root of the links the web pages carry: the servlet address, ending with "?" or "&". */
public class HtmlTarget {
  private static String racine = "?";

  public static void setRacine(String r) { racine = r; }

  /** A link to the servlet with these parameters ("action=16&categorie=540"). */
  static String link(String params) { return racine + params; }
}
