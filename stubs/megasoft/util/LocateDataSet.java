/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Locate;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import megasoft.search.LocalFindModule;

/** Moves a dataset to the row with a given key, re-querying it on that key when asked. */
public class LocateDataSet {
  private final DataSet ds;
  private final String keyCol;
  private final LocalFindModule fm;

  public LocateDataSet(DataSet ds, String keyCol, LocalFindModule fm) { this.ds = ds; this.keyCol = keyCol; this.fm = fm; }

  /** Goes to the row whose key is key; with reload the dataset is first reloaded on that key. */
  public boolean locate(String key, boolean reload) {
    if (reload) {
      if (ds instanceof SimpleDataSet) ((SimpleDataSet) ds).select(keyCol, new String[] {key});
      else if (ds instanceof QueryDataSet) {
        QueryDataSet q = (QueryDataSet) ds;
        q.setQuery(new QueryDescriptor(q.getDatabase() != null ? q.getDatabase() : fm.getDatabase(),
            "select * from " + q.getTableName() + " where " + keyCol + "=" + SimpleDataSet.quote(key), null, true, Load.ALL));
        q.executeQuery();
      }
    }
    return locateInDataSet(key);
  }

  public boolean locate(int key, boolean reload) { return locate(Integer.toString(key), reload); }

  /** Goes to the row of that key among the rows already loaded. */
  public boolean locateInDataSet(long key) { return locateInDataSet(Long.toString(key)); }

  private boolean locateInDataSet(String key) {
    if (!ds.isOpen()) ds.open();
    return ds.getRowCount() > 0 && ds.locate(keyCol, key, Locate.FIRST);
  }

  /** Goes to a row whose col starts with text (any case), from the current row in the direction of opts, else from the first. */
  public void locateText(DataSet d, String col, String text, int opts) {
    if (text == null || d.getRowCount() == 0) return;
    int o = Locate.PARTIAL | Locate.CASE_INSENSITIVE;
    if (!d.locate(col, text, o | (opts & (Locate.NEXT | Locate.PRIOR | Locate.LAST | Locate.FIRST)))) d.locate(col, text, o | Locate.FIRST);
  }
}
