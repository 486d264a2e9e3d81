/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

/** Checks the dates written in a date column (yyyy/MM/dd or dd/MM/yyyy) before the column's own listener runs. */
public class DateChangeListener implements ColumnChangeListener {
  private final ColumnChangeListener next;

  private DateChangeListener(ColumnChangeListener next) { this.next = next; }

  public static void setDateColumnChangeListener(Column col, ColumnChangeListener l) {
    try {
      col.addColumnChangeListener(new DateChangeListener(l));
    } catch (java.util.TooManyListenersException e) {
      throw new DataSetException(e.getMessage());
    }
  }

  public void validate(DataSet ds, Column col, Variant v) throws Exception {
    String s = v == null || v.isNull() ? null : v.getString();
    if (s != null && s.trim().length() > 0) {
      try {
        AwtUtils.getCalendar(s);
      } catch (RuntimeException e) {
        throw new DataSetException("Date invalide pour " + col.getCaption() + " : " + s);
      }
    }
    if (next != null) next.validate(ds, col, v);
  }

  public void changed(DataSet ds, Column col, Variant v) throws DataSetException {
    if (next != null) next.changed(ds, col, v);
  }
}
