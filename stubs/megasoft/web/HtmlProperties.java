// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import java.util.LinkedHashMap;
import java.util.Map;

/** Attributes of an element; names are case-insensitive ("BGCOLOR" and "bgcolor" are one attribute). */
public class HtmlProperties {
  private final Map<String, String> map = new LinkedHashMap<>();

  public HtmlProperties() { }

  /** Parses "K=V K2='a b' K3=\"c\"": pairs separated by blanks, values optionally quoted. */
  public static HtmlProperties getProperties(String s) {
    HtmlProperties p = new HtmlProperties();
    int i = 0, n = s == null ? 0 : s.length();
    while (i < n) {
      while (i < n && Character.isWhitespace(s.charAt(i))) i++;
      int k = i;
      while (i < n && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i))) i++;
      String key = s.substring(k, i);
      String value = "";
      if (i < n && s.charAt(i) == '=') {
        i++;
        char q = i < n ? s.charAt(i) : ' ';
        if (q == '"' || q == '\'') {
          int e = s.indexOf(q, i + 1);
          if (e < 0) e = n;
          value = s.substring(i + 1, e);
          i = Math.min(n, e + 1);
        } else {
          int v = i;
          while (i < n && !Character.isWhitespace(s.charAt(i))) i++;
          value = s.substring(v, i);
        }
      }
      if (!key.isEmpty()) p.set(key, value);
    }
    return p;
  }

  /** The value, or null when absent. */
  public String get(String key) { return map.get(key.toUpperCase()); }
  public void set(String key, String value) { map.put(key.toUpperCase(), value); }
  void putAll(HtmlProperties p) { map.putAll(p.map); }

  void write(StringBuilder out) {
    for (Map.Entry<String, String> e : map.entrySet())
      out.append(' ').append(e.getKey().toLowerCase()).append("=\"").append(HtmlObject.escape(e.getValue())).append('"');
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    write(b);
    return b.toString().trim();
  }
}
