/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.mdalsoft.etl.ExtractorListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.LocalFindModule;

/**
 * Writes a dataset and the detail sets linked to it (recursively) to a file: a serialized
 * SerializableVector holding the job id, then one {table name, DataSetData} pair per set.
 */
public class Exporteur {
  private final LocalFindModule fm;

  public Exporteur(LocalFindModule fm) { this.fm = fm; }

  public void exporterStructure(DataSet ds, String file, ExtractorListener listener, String jobId) {
    SerializableVector v = new SerializableVector();
    v.add(jobId);
    List<DataSet> seen = new ArrayList<DataSet>();
    add(v, ds, seen);
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(v);
    } catch (IOException e) {
      throw new UncheckedIOException("export vers " + file, e);
    }
  }

  private void add(SerializableVector v, DataSet ds, List<DataSet> seen) {
    if (ds == null || seen.contains(ds)) return;
    seen.add(ds);
    if (!ds.isOpen()) ds.open();
    v.add(new Object[] {ds.getTableName(), DataSetData.extractDataSet(ds)});
    for (DataSet d : ds.getDetails()) add(v, d, seen);
  }
}
