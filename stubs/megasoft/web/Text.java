// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

/** A piece of HTML text, plain or in a style (HtmlObject.BOLD, T1, T2, T3). */
public class Text extends HtmlElement {
  private Text(String tag) { super(tag); }

  public static Text getText(String html) { return getText(0, html); }

  public static Text getText(int style, String html) {
    Text t = new Text(style == T1 ? "h1" : style == T2 ? "h2" : style == T3 ? "h3" : style == BOLD ? "b" : null);
    t.add(html);
    return t;
  }

  /** Appends the markup to sb. */
  public void getCode(StringBuffer sb) { sb.append(toString()); }
}
