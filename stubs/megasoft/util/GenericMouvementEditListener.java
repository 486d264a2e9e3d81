/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import InterGest.util.KeyProvider;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.FindModule;
import megasoft.security.UpdaterEditListener;

/**
 * Carries movement rows (detail) onto a totals row of another table: a new row adds its values,
 * an update adds the difference, a delete subtracts. The totals table is updated in the database;
 * the master dataset, when given and standing on that row, shows the new totals.
 */
public class GenericMouvementEditListener extends UpdaterEditListener {
  private String[] detailKeys = new String[0], masterKeys, detailCols, masterCols;
  private String masterTable;
  private QueryDataSet masterDataSet;
  private final List<Object[]> pending = new ArrayList<Object[]>();

  public GenericMouvementEditListener() {}

  public GenericMouvementEditListener(KeyProvider kp, FindModule fm, int cat) { super(kp, fm, cat); }

  /** detailCols of the movement rows are added to masterCols of the masterTable row whose masterKeys equal detailKeys; detail is the movement set. */
  public void setParams(String[] detailKeys, String[] masterKeys, String[] detailCols, String[] masterCols, QueryDataSet detail, String masterTable) {
    this.detailKeys = detailKeys; this.masterKeys = masterKeys; this.detailCols = detailCols; this.masterCols = masterCols; this.masterTable = masterTable;
  }

  public void setMasterDataSet(QueryDataSet ds) { masterDataSet = ds; }

  /** Whether the row counts in the totals (all rows by default). */
  public boolean estCumulable(ReadRow row) { return true; }

  /** Records the movement sign*values of row for its master row. */
  private void record(ReadRow row, int sign) {
    if (masterTable == null || !estCumulable(row)) return;
    String[] key = new String[detailKeys.length];
    for (int i = 0; i < key.length; i++) {
      key[i] = row.getString(detailKeys[i]);
      if (key[i] == null || key[i].trim().length() == 0) return;
    }
    double[] v = new double[detailCols.length];
    for (int i = 0; i < v.length; i++) v[i] = sign * row.getDouble(detailCols[i]);
    pending.add(new Object[] {key, v});
  }

  public void adding(DataSet ds, ReadWriteRow newRow) throws Exception {
    super.adding(ds, newRow);
    pending.clear();
    record(newRow, 1);
  }

  public void updating(DataSet ds, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
    super.updating(ds, newRow, oldRow);
    pending.clear();
    record(oldRow, -1);
    record(newRow, 1);
  }

  public void deleting(DataSet ds) throws Exception {
    super.deleting(ds);
    pending.clear();
    record(ds, -1);
  }

  public void added(DataSet ds) throws DataSetException { super.added(ds); apply(); }
  public void updated(DataSet ds) throws DataSetException { super.updated(ds); apply(); }
  public void deleted(DataSet ds) throws DataSetException { super.deleted(ds); apply(); }

  /** Writes the recorded movements onto the master rows. */
  private void apply() {
    List<Object[]> todo = new ArrayList<Object[]>(pending);
    pending.clear();
    for (Object[] p : todo) {
      String[] key = (String[]) p[0];
      double[] v = (double[]) p[1];
      StringBuilder b = new StringBuilder("update " + masterTable + " set ");
      for (int i = 0; i < masterCols.length; i++) b.append(i > 0 ? ", " : "").append(masterCols[i]).append("=coalesce(").append(masterCols[i]).append(",0)+?");
      for (int i = 0; i < masterKeys.length; i++) b.append(i > 0 ? " and " : " where ").append(masterKeys[i]).append("=?");
      try (PreparedStatement ps = fm.getDatabase().createPreparedStatement(b.toString())) {
        int n = 1;
        for (double d : v) ps.setDouble(n++, d);
        for (String k : key) ps.setString(n++, k);
        ps.executeUpdate();
      } catch (SQLException e) {
        throw new DataSetException("cumul sur " + masterTable + " : " + e.getMessage());
      }
      showOnMaster(key, v);
    }
  }

  /** The master dataset standing on that row shows the new totals (posted; dropped from the display when the row refuses the post). */
  private void showOnMaster(String[] key, double[] v) {
    QueryDataSet m = masterDataSet;
    if (m == null || !m.isOpen() || m.getRowCount() == 0) return;
    for (int i = 0; i < key.length; i++) if (!key[i].equals(m.getString(masterKeys[i]))) return;
    boolean editing = m.isEditing();
    for (int i = 0; i < masterCols.length; i++) m.setDouble(masterCols[i], m.getDouble(masterCols[i]) + v[i]);
    if (editing) return;
    try {
      m.post();
    } catch (RuntimeException e) {
      m.cancel();
      dbu.print("totaux de " + masterTable + " ecrits en base, ligne affichee non modifiable : " + e.getMessage());
    }
  }
}
