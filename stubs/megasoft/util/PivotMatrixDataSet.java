/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import java.util.Arrays;

/** Cross tables: the values of a column summed per (row key, column key). */
public class PivotMatrixDataSet {
  /** For each column, its values over the rows of qds: result[col][row]. */
  public String[][] getKeyValues(QueryDataSet qds, String[] cols) {
    String[][] r = new String[cols.length][];
    for (int i = 0; i < cols.length; i++) r[i] = getKeyValues(qds, cols[i]);
    return r;
  }

  /** The values of col over the rows of qds. */
  public String[] getKeyValues(QueryDataSet qds, String col) {
    if (!qds.isOpen()) qds.open();
    String[] r = new String[qds.getRowCount()];
    for (int i = 0; i < r.length; i++) { qds.goToRow(i); r[i] = qds.getString(col); }
    return r;
  }

  /**
   * One row per row key (its columns ligne_i captioned rowCaptions[i]) and one column per column
   * key (c_j, captioned colCaptions[j]) holding the sum of show over the rows of src whose
   * lineCols equal the row key and colCol the column key; plus a total column and a total row.
   */
  public DataSet buildMatrix(DataSet src, String[] colValues, String[] colCaptions, String[][] rowKeys, String[] rowCaptions,
      String[] lineCols, String colCol, String show, boolean totLigne, boolean totColonne) {
    TableDataSet m = new TableDataSet();
    int nr = rowKeys.length == 0 ? 0 : rowKeys[0].length, nc = colValues.length;
    for (int i = 0; i < rowKeys.length; i++) m.addColumn(new Column("ligne_" + i, rowCaptions != null && i < rowCaptions.length ? rowCaptions[i] : "", Variant.STRING));
    for (int j = 0; j < nc; j++) m.addColumn(new Column("c_" + j, colCaptions != null && j < colCaptions.length ? colCaptions[j] : colValues[j], Variant.DOUBLE));
    if (totLigne) m.addColumn(new Column("total", "Total", Variant.DOUBLE));
    double[][] sums = new double[nr][nc];
    if (!src.isOpen()) src.open();
    for (int r = 0; r < src.getRowCount(); r++) {
      src.goToRow(r);
      int j = Arrays.asList(colValues).indexOf(src.getString(colCol));
      if (j < 0) continue;
      for (int i = 0; i < nr; i++) {
        boolean match = true;
        for (int k = 0; k < lineCols.length && k < rowKeys.length && match; k++) match = src.getString(lineCols[k]).equals(rowKeys[k][i]);
        if (match) sums[i][j] += src.getDouble(show);
      }
    }
    m.open();
    double[] colTot = new double[nc + 1];
    for (int i = 0; i < nr; i++) {
      m.insertRow(false);
      for (int k = 0; k < rowKeys.length; k++) m.setString("ligne_" + k, rowKeys[k][i]);
      double t = 0;
      for (int j = 0; j < nc; j++) { m.setDouble("c_" + j, sums[i][j]); t += sums[i][j]; colTot[j] += sums[i][j]; }
      colTot[nc] += t;
      if (totLigne) m.setDouble("total", t);
      m.post();
    }
    if (totColonne) {
      m.insertRow(false);
      if (rowKeys.length > 0) m.setString("ligne_0", "Total");
      for (int j = 0; j < nc; j++) m.setDouble("c_" + j, colTot[j]);
      if (totLigne) m.setDouble("total", colTot[nc]);
      m.post();
    }
    m.first();
    return m;
  }
}
