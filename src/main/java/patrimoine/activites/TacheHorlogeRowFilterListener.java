/*
 * Row filter listener whose filterRow has an empty body and never calls the response.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;

public class TacheHorlogeRowFilterListener
    implements RowFilterListener {
  public TacheHorlogeRowFilterListener() {
  }

  public void filterRow(ReadRow row, RowFilterResponse response) throws DataSetException {
  }
}
