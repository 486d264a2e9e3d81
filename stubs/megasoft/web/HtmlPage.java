// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import java.io.PrintWriter;

/** A whole HTML page: a title and body parts (HTML objects or HTML text). toString() is the page. */
public class HtmlPage extends HtmlElement {
  private String title;

  private HtmlPage() { super("body"); }

  public static HtmlPage getHtmlPage() { return new HtmlPage(); }

  public static HtmlPage getHtmlPage(String title) {
    HtmlPage p = new HtmlPage();
    p.setTitle(title);
    return p;
  }

  public void setTitle(String t) { title = t; }
  public String getTitle() { return title; }

  public void addBodyPart(Object part) { addPart(part); }

  /** Adds the part inside a block aligned as given ("center", "left", "right"). */
  public void addBodyPart(Object part, String align) {
    HtmlElement div = new HtmlElement("div");
    div.set("ALIGN", align);
    div.addPart(part);
    addPart(div);
  }

  /** Writes the page. */
  public void getCode(PrintWriter out) {
    out.print(toString());
    out.flush();
  }

  void write(StringBuilder out) {
    out.append("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>").append(escape(title)).append("</title></head>\n");
    super.write(out);
    out.append("</html>\n");
  }
}
