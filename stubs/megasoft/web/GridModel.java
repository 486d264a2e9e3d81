// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;

/** Template rows repeated once per row of a dataset; their HtmlColumn parts show that row's values. */
public class GridModel extends HtmlElement {
  private DataSet ds;

  private GridModel() { super(null); }

  public static GridModel getGridModel() { return new GridModel(); }

  public void setDataSet(DataSet ds) { this.ds = ds; }

  public void add(HtmlRow template) { addPart(template); }

  void write(StringBuilder out) {
    if (ds == null) return;
    if (!ds.isOpen()) ds.open();
    if (ds.getRowCount() == 0) return;
    int saved = ds.getRow();
    ds.first();
    do writeContent(out); while (ds.next());
    ds.goToRow(saved);
  }
}
