/*
 * Data set edit listener that writes each change back at once: after a row is added, updated or
 * deleted it calls saveChanges on the data set that raised the event. Every other callback has an
 * empty body, including the four error callbacks and the inserting, modifying, deleting, adding,
 * updating and canceling notifications, so this class does nothing for them and gives no response
 * to errors.
 */
package prideria;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.EditListener;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.ErrorResponse;

public class EmailEdit implements EditListener {

  public EmailEdit() {
  }
  public void deleteError(DataSet dataSet, DataSetException dataSetException, ErrorResponse errorResponse) {

  }

  public void updateError(DataSet dataSet, ReadWriteRow readWriteRow, DataSetException dataSetException, ErrorResponse errorResponse) {

  }

  public void addError(DataSet dataSet, ReadWriteRow readWriteRow, DataSetException dataSetException, ErrorResponse errorResponse) {

  }

  public void editError(DataSet dataSet, Column column, Variant variant, DataSetException dataSetException, ErrorResponse errorResponse) {

  }

  public void inserted(DataSet dataSet) {

  }

  public void inserting(DataSet dataSet) throws Exception {

  }

  public void modifying(DataSet dataSet) throws Exception {

  }

  public void deleted(DataSet dataSet) {
    dataSet.saveChanges();

  }

  public void deleting(DataSet dataSet) throws Exception {

  }

  public void added(DataSet dataSet) {
    dataSet.saveChanges();

  }

  public void adding(DataSet dataSet, ReadWriteRow readWriteRow) throws Exception {

  }

  public void updated(DataSet dataSet) {
    dataSet.saveChanges();
  }

  public void updating(DataSet dataSet, ReadWriteRow readWriteRow, ReadRow readRow) throws Exception {

  }

  public void canceling(DataSet dataSet) throws Exception {

  }
}
