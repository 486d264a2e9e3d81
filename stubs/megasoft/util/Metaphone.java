/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.text.Normalizer;

/** The metaphone key of a text (Philips' rules), word by word. */
public class Metaphone {
  public String pronunciation(String s) {
    if (s == null) return null;
    String t = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase().replaceAll("[^A-Z ]", " ");
    StringBuilder out = new StringBuilder();
    for (String w : t.trim().split(" +"))
      if (!w.isEmpty()) out.append(out.length() > 0 ? " " : "").append(word(w));
    return out.toString();
  }

  private static boolean vowel(char c) { return "AEIOU".indexOf(c) >= 0; }

  private static String word(String w) {
    if (w.matches("^(KN|GN|PN|AE|WR).*")) w = w.substring(1);
    else if (w.startsWith("X")) w = "S" + w.substring(1);
    else if (w.startsWith("WH")) w = "W" + w.substring(2);
    StringBuilder k = new StringBuilder();
    int n = w.length();
    for (int i = 0; i < n; i++) {
      char c = w.charAt(i);
      char p = i > 0 ? w.charAt(i - 1) : 0, x = i + 1 < n ? w.charAt(i + 1) : 0, y = i + 2 < n ? w.charAt(i + 2) : 0;
      if (c == p && c != 'C') continue;
      switch (c) {
        case 'A': case 'E': case 'I': case 'O': case 'U': if (i == 0) k.append(c); break;
        case 'B': if (!(p == 'M' && i == n - 1)) k.append('B'); break;
        case 'C':
          if (x == 'I' && y == 'A' || x == 'H') { k.append(p == 'S' && x == 'H' ? 'K' : 'X'); if (x == 'H') i++; }
          else if (x == 'I' || x == 'E' || x == 'Y') { if (p != 'S') k.append('S'); }
          else k.append('K');
          break;
        case 'D': if (x == 'G' && "EIY".indexOf(y) >= 0) { k.append('J'); i++; } else k.append('T'); break;
        case 'G':
          if (x == 'H' && !(i + 2 < n && !vowel(y))) { if (i + 2 >= n || vowel(y)) { k.append('F'); i++; } break; }
          if (x == 'H') break;
          if (x == 'N' && (i + 2 == n || w.startsWith("ED", i + 2) && i + 4 == n)) break;
          k.append("EIY".indexOf(x) >= 0 && p != 'G' ? 'J' : 'K');
          break;
        case 'H': if (vowel(x) && "CSPTG".indexOf(p) < 0) k.append('H'); break;
        case 'K': if (p != 'C') k.append('K'); break;
        case 'P': if (x == 'H') { k.append('F'); i++; } else k.append('P'); break;
        case 'Q': k.append('K'); break;
        case 'S':
          if (x == 'H') { k.append('X'); i++; }
          else if (x == 'I' && (y == 'O' || y == 'A')) k.append('X');
          else k.append('S');
          break;
        case 'T':
          if (x == 'I' && (y == 'O' || y == 'A')) k.append('X');
          else if (x == 'H') { k.append('0'); i++; }
          else if (!(x == 'C' && y == 'H')) k.append('T');
          break;
        case 'V': k.append('F'); break;
        case 'W': case 'Y': if (vowel(x)) k.append(c); break;
        case 'X': k.append("KS"); break;
        case 'Z': k.append('S'); break;
        default: k.append(c);
      }
    }
    return k.toString();
  }
}
