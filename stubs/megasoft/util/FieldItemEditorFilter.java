/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;

/** Restricts the lookup of a column: only rows whose parentCol equals the value of filterCol in the dataset's current row. */
public class FieldItemEditorFilter {
  private final String col, parentCol, filterCol;
  private final DataSet ds;

  public FieldItemEditorFilter(String col, String parentCol, String filterCol, DataSet ds) {
    this.col = col; this.parentCol = parentCol; this.filterCol = filterCol; this.ds = ds;
  }

  /** The lookup column filtered. */
  public String getColumnName() { return col; }

  /** The SQL condition on the looked-up table, or null when the current row has no value to filter on. */
  public String getCondition() {
    if (ds == null || !ds.isOpen() || ds.getRowCount() == 0) return null;
    String v = ds.getString(filterCol);
    return v == null || v.trim().length() == 0 ? null : parentCol + "=" + SimpleDataSet.quote(v.trim());
  }
}
