// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;
import megasoft.util.ColScopeManager;
import megasoft.util.DataGridDescriptor;

/** A table cell. */
public class HtmlCell extends HtmlElement {
  private HtmlCell() { super("td"); }

  public static HtmlCell getCell() { return new HtmlCell(); }

  /** A cell showing column col of the set's current row (of each row when repeated by a GridModel). */
  public static HtmlCell getCell(String col, DataSet ds) {
    HtmlCell c = new HtmlCell();
    c.addPart(new HtmlColumn(ds, col));
    return c;
  }

  /** The same cell; the scope manager and descriptor of a category grid take no part in its content. */
  public static HtmlCell getCell(String col, DataSet ds, ColScopeManager scope, DataGridDescriptor dg) { return getCell(col, ds); }

  /** An empty cell with a grey background. */
  public static HtmlCell getGrayCell() {
    HtmlCell c = new HtmlCell();
    c.set("BGCOLOR", "#CCCCCC");
    c.add("&nbsp;");
    return c;
  }

  /** Adds HTML text or an HTML object (Text, HtmlColumn, HtmlGrid...). */
  public void add(Object part) { addPart(part); }
}
