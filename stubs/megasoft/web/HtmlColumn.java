// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;

/** The value of a column in the set's current row, read when the markup is written (see GridModel). */
public class HtmlColumn extends HtmlElement {
  private final DataSet ds;
  private final String col;

  public HtmlColumn(DataSet ds, String col) {
    super(null);
    this.ds = ds;
    this.col = col;
  }

  void write(StringBuilder out) {
    if (!ds.isOpen()) ds.open();
    String v = ds.getRowCount() == 0 ? "" : ds.getString(col);
    out.append(v == null || v.isEmpty() ? "&nbsp;" : escape(v));
  }
}
