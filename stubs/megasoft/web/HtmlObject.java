// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

/** Base of the HTML object model: each object writes its own markup; toString() is that markup. */
public abstract class HtmlObject {
  /** Text styles of Text.getText: titles of level 1 to 3, bold. */
  public static final int T1 = 1, T2 = 2, T3 = 3, BOLD = 4;

  abstract void write(StringBuilder out);

  /** The markup, characters beyond ASCII written as numeric entities so that any file encoding reads it. */
  public String toString() {
    StringBuilder b = new StringBuilder();
    write(b);
    StringBuilder a = new StringBuilder(b.length());
    b.codePoints().forEach(c -> {
      if (c < 128) a.append((char) c);
      else a.append("&#").append(c).append(';');
    });
    return a.toString();
  }

  static void write(Object part, StringBuilder out) {
    if (part instanceof HtmlObject) ((HtmlObject) part).write(out);
    else if (part != null) out.append(part);
  }

  static String escape(String s) {
    if (s == null) return "";
    StringBuilder b = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
