/*
 * Writes the find module's current dataset to a file as a serialized DataSetData object through
 * Java object serialization.
 */
package patrimoine;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class Exporteur {

    LocalFindModule fm;

    public Exporteur() {
        fm=(LocalFindModule) FindModuleProvider.getFindModule();
    }

    /**
     * The file is created before the try. If extraction fails, the finally still closes the
     * stream, leaving a file that holds only the stream header.
     */
    public void exporter(String fileName) throws Exception{
       ObjectOutputStream oos = new ObjectOutputStream(new
                   FileOutputStream(fileName));
        try {
            DataSet ds=fm.getCurrentDataset();
            DataSetData dsd = DataSetData.extractDataSet(ds);
            oos.writeObject(dsd);
        } finally {
            oos.close();
        }
    }

}
