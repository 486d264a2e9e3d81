/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;

/** While active, keeps only the marked rows (true in the boolean mark column MARQUE); inactive, keeps all. */
public class MarqueurFilterRowListener implements RowFilterListener {
  private boolean actif;

  public void setActif(boolean b) { actif = b; }
  public boolean isActif() { return actif; }

  public void filterRow(ReadRow row, RowFilterResponse resp) throws DataSetException {
    Column mark = row.hasColumn("MARQUE");
    if (!actif || mark == null || row.getBoolean(mark.getColumnName())) resp.add();
    else resp.ignore();
  }
}
