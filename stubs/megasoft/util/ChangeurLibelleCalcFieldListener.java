/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import megasoft.search.LocalFindModule;

/**
 * Fills the caption columns of a dataset's lookup columns (the caption of the code found in the
 * lookup table), then runs the dataset's own calc listener. Captions are skipped while the caption
 * option is 0 (the dataset's, else the module's DefaultCalcFieldManager).
 */
public class ChangeurLibelleCalcFieldListener implements CalcFieldsListener {
  private final LocalFindModule fm;
  private final List<String[]> captions = new ArrayList<String[]>();
  private final Map<String, String> cache = new HashMap<String, String>();
  private CalcFieldsListener custom;
  private int option = -1;
  /** The set this listener computes (given by the module), recomputed when its own listener is set. */
  public com.borland.dx.dataset.StorageDataSet owner;

  public ChangeurLibelleCalcFieldListener(LocalFindModule fm) { this.fm = fm; }

  /** captionCol receives captionExpr of the row of table whose keyCol equals codeCol. */
  public void addCaption(String codeCol, String captionCol, String table, String keyCol, String captionExpr) {
    captions.add(new String[] {codeCol, captionCol, table, keyCol, captionExpr});
  }

  /** The dataset's own calc listener, run after the captions. */
  public void setCustumCalcFieldListener(CalcFieldsListener l) {
    custom = l;
    if (owner == null || !owner.isOpen()) return;
    try {
      owner.recalc();
    } catch (RuntimeException e) {
      // a row the listener cannot compute keeps its values until it changes
    }
  }

  int option() { return option >= 0 ? option : DefaultCalcFieldManager.getInstance(fm).getCaptionCalcOption(); }

  void setOption(int o) { option = o; }

  public void calcFields(ReadRow changed, DataRow calcRow, boolean isPosted) throws DataSetException {
    if (option() != 0) {
      for (String[] c : captions) {
        String code = changed.getString(c[0]);
        calcRow.setString(c[1], code == null || code.trim().length() == 0 ? null : caption(c, code.trim()));
      }
    }
    if (custom != null) custom.calcFields(changed, calcRow, isPosted);
  }

  private synchronized String caption(String[] c, String code) {
    String k = c[2] + "|" + c[3] + "|" + c[4] + "|" + code;
    if (cache.containsKey(k)) return cache.get(k);
    String v = null;
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select " + c[4] + " from " + c[2] + " where " + c[3] + "=?")) {
      ps.setString(1, code);
      try (ResultSet rs = ps.executeQuery()) { if (rs.next()) v = rs.getString(1); }
    } catch (SQLException e) {
      throw new DataSetException("libelle de " + c[0] + " : " + e.getMessage());
    }
    if (v != null) cache.put(k, v);
    return v;
  }
}
