/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.text.Normalizer;

/** A key shared by names that sound alike in French: accents, case, silent letters and doubled letters removed. */
public class Homonyme {
  public String getHomonym(String s) {
    if (s == null) return null;
    String t = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase().replaceAll("[^A-Z ]", " ");
    StringBuilder out = new StringBuilder();
    for (String w : t.trim().split(" +")) {
      if (w.isEmpty()) continue;
      w = w.replace("PH", "F").replace("QU", "K").replace("GU", "G").replace("CH", "S").replace("SCH", "S")
          .replaceAll("C(?=[EIY])", "S").replace("C", "K").replaceAll("G(?=[EIY])", "J").replace("W", "V").replace("Y", "I")
          .replace("Z", "S").replace("EAU", "O").replace("AU", "O").replace("AI", "E").replace("EI", "E").replace("H", "");
      w = w.replaceAll("(?<=.)[STXDE]+$", "");
      StringBuilder b = new StringBuilder();
      for (char c : w.toCharArray()) if (b.length() == 0 || b.charAt(b.length() - 1) != c) b.append(c);
      if (out.length() > 0) out.append(' ');
      out.append(b);
    }
    return out.toString();
  }
}
