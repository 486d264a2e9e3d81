/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;

/** Tells what a report cell shows for a column of the current row of a dataset: the caption of a lookup code when there is one. */
public class ColScopeManager {
  private DataSet ds;

  public void setDataSet(DataSet ds) { this.ds = ds; }
  public DataSet getDataSet() { return ds; }

  /** The text shown for col: the value of its caption column (LIBELLE ...) when the dataset has one, else its own value. */
  public String getValue(String col) {
    String caption = null;
    String l = col.toLowerCase();
    if (l.startsWith("zoom_code_")) caption = "LIBELLE " + l.substring(10).replaceFirst("^\\d+_", "").toUpperCase();
    else if (l.startsWith("code_code_libelle_") || l.startsWith("code_libelle_"))
      caption = "LIBELLE " + l.substring(l.lastIndexOf('_') + 1).toUpperCase();
    Column c = caption == null ? null : ds.hasColumn(caption);
    return c != null ? ds.getString(c.getColumnName()) : ds.getString(col);
  }
}
