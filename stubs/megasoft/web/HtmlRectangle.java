// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

/** A framed box around its content. */
public class HtmlRectangle extends HtmlElement {
  public HtmlRectangle() { super(null); }

  public void add(HtmlObject o) { addPart(o); }

  void write(StringBuilder out) {
    out.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\"><tr><td>");
    writeContent(out);
    out.append("</td></tr></table>\n");
  }
}
