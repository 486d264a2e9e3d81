/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import megasoft.search.LocalFindModule;

/** The application's label bundle: the classpath resource /dictionnaire.properties (UTF-8). A missing key returns the key. */
public class Dictionnary {
  private static Dictionnary instance;
  private final Properties props = new Properties();

  private Dictionnary() {
    try (InputStream in = Dictionnary.class.getResourceAsStream("/dictionnaire.properties")) {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      else dbu.print("dictionnaire.properties introuvable dans le classpath");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static synchronized Dictionnary getDictionnary() {
    if (instance == null) instance = new Dictionnary();
    return instance;
  }

  public static Dictionnary getDictionnary(LocalFindModule fm) { return getDictionnary(); }

  /** Reloads the bundle from the classpath. */
  public static synchronized void loadDefaultDictionnary() { instance = new Dictionnary(); }

  public static String getString(String key) { return getDefaultResourceValue(key, key); }

  public static String getDefaultResourceValue(String key) { return getDefaultResourceValue(key, key); }

  public static String getDefaultResourceValue(String key, String dflt) {
    if (key == null) return dflt;
    String v = getDictionnary().props.getProperty(key);
    if (v == null) v = getDictionnary().props.getProperty(key.trim().replace(' ', '_'));
    return v == null ? dflt : v;
  }

  /** The text of each key. */
  public static String[] getDefaultResourceValue(String[] keys, LocalFindModule fm) {
    String[] r = new String[keys.length];
    for (int i = 0; i < keys.length; i++) r[i] = getDefaultResourceValue(keys[i]);
    return r;
  }

  public static String getResourceValue(String key) { return getDefaultResourceValue(key); }

  public static String getAppliTitle() { return getDefaultResourceValue("appli.titre"); }

  public static String getAppliRaison() { return getDefaultResourceValue("appli.raison"); }

  /** Columns searched for homonyms in every lookup (key appli.homonymes, comma separated). */
  public String[] getDefaultHomonyms() {
    return AwtUtils.list(getDefaultResourceValue("appli.homonymes", "libelle"), ",").toArray(new String[0]);
  }
}
