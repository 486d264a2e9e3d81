// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import java.util.TreeMap;

/** Places objects in zones of a layout table: 1 north, 2 west, 4 centre, 16 east, 8 south. */
public class HtmlBorderLayout extends HtmlElement {
  private final TreeMap<Integer, HtmlElement> zones = new TreeMap<>();

  public HtmlBorderLayout() { super(null); }

  public void add(int zone, HtmlObject o) { zones.computeIfAbsent(zone, z -> new HtmlElement(null)).addPart(o); }

  void write(StringBuilder out) {
    out.append("<table width=\"100%\">\n");
    zone(out, 1, 3);
    if (zones.containsKey(2) || zones.containsKey(4) || zones.containsKey(16)) {
      out.append("<tr>");
      for (int z : new int[] {2, 4, 16}) {
        out.append("<td valign=\"top\">");
        if (zones.containsKey(z)) zones.get(z).write(out);
        out.append("</td>");
      }
      out.append("</tr>\n");
    }
    zone(out, 8, 3);
    out.append("</table>\n");
  }

  private void zone(StringBuilder out, int z, int span) {
    if (!zones.containsKey(z)) return;
    out.append("<tr><td colspan=\"").append(span).append("\">");
    zones.get(z).write(out);
    out.append("</td></tr>\n");
  }
}
