// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import java.util.List;
import java.util.Objects;

/** The web menu bar: per menu, one link per category, each opening the category's list (action 16). */
public class HtmlMenuBar {
  private final List<String[]> categories;

  /** Rows {category code, caption, menu}, in menu order. */
  public HtmlMenuBar(List<String[]> categories) { this.categories = categories; }

  public HtmlElement getHtmlMenus() {
    HtmlElement bar = new HtmlElement("div");
    String menu = null;
    for (String[] c : categories) {
      String m = c[2] == null || c[2].trim().isEmpty() ? "Categories" : c[2].trim();
      if (!Objects.equals(m, menu)) {
        if (menu != null) bar.add("<br>\n");
        bar.add("<b>" + HtmlObject.escape(m) + "</b> : ");
        menu = m;
      } else bar.add(" | ");
      bar.add("<a href=\"" + HtmlObject.escape(HtmlTarget.link("action=16&categorie=" + c[0])) + "\">"
          + HtmlObject.escape(c[1] == null ? c[0] : c[1]) + "</a>");
    }
    bar.add("<br>\n<a href=\"" + HtmlObject.escape(HtmlTarget.link("action=menu&subaction=quit_session")) + "\">Quitter</a>");
    return bar;
  }
}
