// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import InterGest.util.KeyProvider;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import megasoft.search.FindModule;
import megasoft.util.AwtUtils;

/**
 * An edit listener that also keeps a state history: when the state column of a row changes (and on add,
 * when historiseOnAdding), one row is written into the history set, linked to the row through the history
 * set's master link, with the source columns copied to the history columns and, when an FHistoriqueEtat
 * is given, the record key, state, date and responsible user. With isSecureEtatDataSet users can neither
 * add nor delete history rows; inserts are opened only around the listener's own rows.
 */
public class StateEditListener extends UpdaterEditListener {
  protected QueryDataSet historiqueDataSet;
  /** Sets saved together after each post when autoSave is on (the edited set and the history otherwise). */
  protected QueryDataSet[] data;
  protected boolean historiseOnAdding = true;
  protected boolean isSecureEtatDataSet = true;
  private String[] srcCols, histoCols;
  private String stateCol;
  private FHistoriqueEtat fh;

  public StateEditListener(KeyProvider kp) { super(kp); }
  public StateEditListener(KeyProvider kp, FindModule fm, int cat) { super(kp, fm, cat); }

  /** History set, source and history columns (paired by position), table of the states and state column. */
  public void setDataSet(QueryDataSet histo, String[] srcCols, String[] histoCols, String stateTable, String stateCol) {
    historiqueDataSet = histo;
    this.srcCols = srcCols;
    this.histoCols = histoCols;
    this.stateCol = stateCol;
    if (isSecureEtatDataSet && histo != null) {
      histo.setEnableInsert(false);
      histo.setEnableDelete(false);
    }
  }

  public void setFHistoriqueEtat(FHistoriqueEtat f) { fh = f; }

  public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
    super.adding(dataSet, newRow);
    if (historiseOnAdding && stateCol != null && !blank(get(newRow, stateCol))) historise(newRow);
  }

  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
    super.updating(dataSet, newRow, oldRow);
    if (stateCol == null) return;
    String o = get(oldRow, stateCol), n = get(newRow, stateCol);
    if (!(o == null ? "" : o.trim()).equals(n == null ? "" : n.trim())) historise(newRow);
  }

  public void inserted(DataSet dataSet) throws DataSetException { super.inserted(dataSet); }

  public void added(DataSet dataSet) throws DataSetException { saveAll(dataSet); }
  public void updated(DataSet dataSet) throws DataSetException { saveAll(dataSet); }

  private void saveAll(DataSet dataSet) {
    if (!getAutoSave()) return;
    if (data != null) module().getDatabase().saveChanges(data);
    else if (historiqueDataSet != null) module().getDatabase().saveChanges(new DataSet[] {dataSet, historiqueDataSet});
    else dataSet.saveChanges();
    notifyEdit(dataSet);
  }

  /** Writes one history row for the state held by row. */
  private void historise(ReadRow row) {
    QueryDataSet h = historiqueDataSet;
    if (h == null) return;
    if (!h.isOpen()) h.open();
    h.setEnableInsert(true);
    try {
      h.insertRow(false);
      MasterLinkDescriptor ml = h.getMasterLink();
      if (ml != null) ReadRow.copyTo(ml.getMasterLinkColumns(), row, ml.getDetailLinkColumns(), h);
      if (srcCols != null) ReadRow.copyTo(srcCols, row, histoCols, h);
      if (fh != null) {
        put(h, fh.getCodeEnregistrement(), get(row, keyColumn()));
        if (blank(get(h, fh.getCodeEtat()))) put(h, fh.getCodeEtat(), get(row, stateCol));
        if (blank(get(h, fh.getDateEtat()))) put(h, fh.getDateEtat(), AwtUtils.dbToday());
        if (blank(get(h, fh.getResponsable()))) put(h, fh.getResponsable(), userCode());
      }
      h.post();
    } finally {
      h.setEnableInsert(false);
    }
  }
}
