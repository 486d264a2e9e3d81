// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

/** A table row. */
public class HtmlRow extends HtmlElement {
  private HtmlRow() { super("tr"); }

  public static HtmlRow getRow() { return new HtmlRow(); }

  public void add(HtmlObject cell) { addPart(cell); }

  /** Adds a new cell holding that HTML text. */
  public void addCell(String html) {
    HtmlCell c = HtmlCell.getCell();
    c.add(html);
    addPart(c);
  }

  public void addCell(Text t) {
    HtmlCell c = HtmlCell.getCell();
    c.add(t);
    addPart(c);
  }
}
