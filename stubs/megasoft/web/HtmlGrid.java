// Small replacement of the framework's HTML report builder, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;
import megasoft.util.DataGridDescriptor;

/** An HTML table of rows (HtmlRow) and repeated row templates (GridModel). */
public class HtmlGrid extends HtmlElement {
  private HtmlGrid() { super("table"); }

  public static HtmlGrid getGrid() { return new HtmlGrid(); }

  public void add(HtmlRow row) { addPart(row); }
  public void add(GridModel model) { addPart(model); }

  /** The descriptor's columns of the set's current row as caption / value pairs (getPairsPerLine pairs a line). */
  public static HtmlGrid getMasterGrid(DataSet ds, DataGridDescriptor dg) {
    if (!ds.isOpen()) ds.open();
    HtmlGrid g = framed();
    String[] cols = dg.getColumnNames(), caps = dg.getColumnCaptions();
    int per = Math.max(1, dg.getPairsPerLine());
    HtmlRow r = null;
    for (int i = 0; i < cols.length; i++) {
      if (i % per == 0) g.add(r = HtmlRow.getRow());
      r.addCell(Text.getText(BOLD, escape(caption(ds, cols, caps, i))));
      HtmlCell v = HtmlCell.getCell();
      String s = ds.getRowCount() == 0 ? "" : ds.getString(cols[i]);
      v.add(s == null || s.isEmpty() ? "&nbsp;" : escape(s));
      dg.setProperties(v, i);
      r.add(v);
    }
    return g;
  }

  /** A caption line, then one line per row of the set for the descriptor's columns. */
  public static HtmlGrid getDetailGridModel(DataSet ds, DataGridDescriptor dg) { return detail(ds, dg.getColumnNames(), dg.getColumnCaptions(), dg); }

  public static HtmlGrid getDetailGridModel(DataSet ds, String[] cols, String[] captions) { return detail(ds, cols, captions, null); }

  private static HtmlGrid detail(DataSet ds, String[] cols, String[] caps, DataGridDescriptor dg) {
    HtmlGrid g = framed();
    HtmlRow head = HtmlRow.getRow();
    head.set("BGCOLOR", "#559FFF");
    for (int i = 0; i < cols.length; i++) head.addCell(Text.getText(BOLD, escape(caption(ds, cols, caps, i))));
    g.add(head);
    HtmlRow template = HtmlRow.getRow();
    for (int i = 0; i < cols.length; i++) {
      HtmlCell c = HtmlCell.getCell(cols[i], ds);
      if (dg != null) dg.setProperties(c, i);
      template.add(c);
    }
    GridModel m = GridModel.getGridModel();
    m.setDataSet(ds);
    m.add(template);
    g.add(m);
    return g;
  }

  private static HtmlGrid framed() {
    HtmlGrid g = new HtmlGrid();
    g.set("BORDER", "1");
    g.set("CELLSPACING", "0");
    g.set("CELLPADDING", "2");
    return g;
  }

  private static String caption(DataSet ds, String[] cols, String[] caps, int i) {
    if (caps != null && i < caps.length && caps[i] != null) return caps[i];
    for (com.borland.dx.dataset.Column c : ds.getColumns()) if (c.getColumnName().equalsIgnoreCase(cols[i])) return c.getCaption();
    return cols[i];
  }
}
