// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import java.util.ArrayList;
import java.util.List;

/** An HTML element: a tag, its attributes and its content (HTML text and other objects). */
public class HtmlElement extends HtmlObject {
  /** A line break, to put between body parts. */
  public static final HtmlElement NEWLINE = new HtmlElement("br", true);

  private static final java.util.Set<String> BLOCKS = java.util.Set.of("table", "tr", "div", "form", "body");
  final String tag;
  private final boolean empty;
  final HtmlProperties props = new HtmlProperties();
  final List<Object> parts = new ArrayList<>();

  HtmlElement(String tag) { this(tag, false); }
  HtmlElement(String tag, boolean empty) { this.tag = tag; this.empty = empty; }

  /** Appends HTML text. */
  public void add(String html) { parts.add(html); }
  void addPart(Object part) { parts.add(part); }

  public void set(String attr, String value) { props.set(attr, value); }
  public void setAlign(String align) { props.set("ALIGN", align); }
  /** Attributes given as "K=V K=V". */
  public void setProperties(String attrs) { props.putAll(HtmlProperties.getProperties(attrs)); }
  public void setProperties(HtmlProperties p) { props.putAll(p); }

  void write(StringBuilder out) {
    if (tag != null) {
      out.append('<').append(tag);
      props.write(out);
      out.append('>');
      if (empty) return;
    }
    writeContent(out);
    if (tag != null) out.append("</").append(tag).append('>').append(BLOCKS.contains(tag) ? "\n" : "");
  }

  void writeContent(StringBuilder out) { for (Object p : parts) write(p, out); }
}
