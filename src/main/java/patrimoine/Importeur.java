/*
 * Imports rows serialized in a file into the find module's current data set, then writes each of
 * them into that data set's table. The file is read through a class filter, loaded into the data
 * set, and then walked row by row. Each row updates the table row with the same code, or a new row
 * is inserted for it, and the change is saved at once.
 */
package patrimoine;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.dbu;

public class Importeur {
  LocalFindModule fm= (LocalFindModule)FindModuleProvider.getFindModule();

  public Importeur() {

  }

  public void importer(String fileName) throws Exception {
    ParameterRow parameterRow=new ParameterRow();
    QueryDataSet qds = new QueryDataSet();
    QueryDataSet qds2 = new QueryDataSet();
    Column colact=new Column();
    colact.setColumnName("codeParam");
    colact.setDataType(Variant.STRING);
    parameterRow.setColumns(new Column[] {colact});
    // The target table is taken from the current data set, so the file must hold rows shaped for
    // that table.
    String table = fm.getCurrentDataset().getTableName();
    parameterRow.setString("codeParam","-1");
    QueryDataSet ds=(QueryDataSet)fm.getCurrentDataset();
    FileInputStream fis = new FileInputStream(fileName);
    try {
      ObjectInputStream ois = new ObjectInputStream(fis);
      // The filter accepts only the listed classes and packages, and !* rejects every other class,
      // so readObject fails if the stream names anything else.
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
          "com.borland.dx.dataset.DataSetData;java.util.ArrayList;java.lang.*;java.math.*;java.sql.*;java.util.Date;!*"));
      DataSetData dsd=(DataSetData)ois.readObject();
      dsd.loadDataSet(ds);
      ois.close();
    } finally {
      fis.close();
    }
    // ds is the parameter source for :code, so each execution selects the table row whose code
    // equals the code of ds's current row.
    qds.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+table+" where ( code =:code )", ds, true, Load.ALL));
    ds.first();
    // Events stay off while the cursor moves over every row; the finally block turns them back on
    // even if a save fails.
    ds.enableDataSetEvents(false);
    try {
    // A do-while loop runs the body for the first row before next is tested.
    do {
      if (qds.isOpen()) {
        qds.executeQuery();
      } else {
        qds.refresh();
      }
      // With no match, a blank row is inserted and copyTo fills it; with a match, copyTo
      // overwrites the existing row, so code acts as the key.
      if (qds.getRowCount()==0 ) {
        qds.insertRow(false);
      }
      ds.copyTo(qds);
      qds.post();
      // Each row is posted and saved to the database before the cursor advances, so rows saved
      // before a failure stay written.
      qds.saveChanges();
    } while (ds.next());
    } finally {
    dbu.print("ds.enableDataSetEvents(true)");
    ds.enableDataSetEvents(true);
    }
  }
}
