/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import megasoft.search.Categorie;
import megasoft.search.Categorisable;
import megasoft.web.HtmlCell;

/**
 * The columns a report grid shows of a dataset, their captions and the grid's form (format type:
 * 1 one line per row, 2 totals of the current row, 3 label/value pairs of the current row, with
 * pairsPerLine pairs on a line).
 */
public class DataGridDescriptor {
  private final String[] cols, captions;
  private final DataSet ds;
  private final int format, pairsPerLine;

  public DataGridDescriptor(String[] cols, DataSet ds, int format) { this(cols, null, ds, format, 1); }
  public DataGridDescriptor(String[] cols, DataSet ds, int format, int pairsPerLine) { this(cols, null, ds, format, pairsPerLine); }
  public DataGridDescriptor(String[] cols, String[] captions, DataSet ds, int format) { this(cols, captions, ds, format, 1); }

  public DataGridDescriptor(String[] cols, String[] captions, DataSet ds, int format, int pairsPerLine) {
    this.cols = cols; this.ds = ds; this.format = format; this.pairsPerLine = Math.max(1, pairsPerLine);
    if (captions == null) {
      captions = new String[cols.length];
      for (int i = 0; i < cols.length; i++) {
        Column c = ds.hasColumn(cols[i]);
        captions[i] = c != null ? c.getCaption() : Dictionnary.getString(cols[i]);
      }
    }
    this.captions = captions;
  }

  public DataSet getDataSet() { return ds; }
  public String[] getColumnNames() { return cols; }
  public String[] getColumnCaptions() { return captions; }
  public int getFormatType() { return format; }
  public int getPairsPerLine() { return pairsPerLine; }

  /** The category of the dataset (else the first category of its table), or null. */
  public Categorie getCategorie() {
    if (ds instanceof Categorisable) return Categorie.get(((Categorisable) ds).getCodeCategorie());
    return ds == null || ds.getTableName() == null ? null : Categorie.getCategorieByTable(ds.getTableName(), null);
  }

  /** Numbers aligned right, other values left. */
  public void setProperties(HtmlCell cell, int col) {
    Column c = ds.hasColumn(cols[col]);
    int t = c == null ? Variant.STRING : c.getDataType();
    boolean number = t == Variant.INT || t == Variant.LONG || t == Variant.DOUBLE || t == Variant.BIGDECIMAL;
    cell.setAlign(number ? "right" : "left");
  }
}
