/*
 * Holds a dataset together with an optional key code and saves or loads them as one serialized
 * object. saveData writes a bare DataSetData when the key code is null, or a two-item vector of
 * data and code otherwise; readData accepts either form and loads it into the held dataset.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.DataSetView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import megasoft.util.SerializableVector;

public class HorlogeData {
         DataSet ds;
         String keyCode;
         
        public String getKeyCode() {
          return keyCode;
        }
        public DataSet getDataSet() {
          return ds; 
        } 
        HorlogeData (DataSet dataSet, String code){
        ds = dataSet;
        keyCode = code;
        }
        
        
        /**
         * Any other object type is read and ignored; the vector form also replaces keyCode with
         * its second item.
         */
        public void readData(String fileName) throws Exception
  {
    ObjectInputStream ois = null;
    FileInputStream fis=new FileInputStream(fileName);
    Object object;
    try {
      ois=new ObjectInputStream(fis);
      object=ois.readObject();
    } finally {
      fis.close();
    }
    if (object instanceof DataSetData)
    {
      DataSetData dsd=(DataSetData)object;
      dsd.loadDataSet(ds);
    }
    if (object instanceof SerializableVector)
    {
      SerializableVector sv=(SerializableVector)object;
      DataSetData dsd=(DataSetData)sv.get(0);
      keyCode=(String)sv.get(1);                
      dsd.loadDataSet(ds);
    }
  }
  
  /**
   * Extracts through a view on the shared storage, so ds's own cursor is not moved.
   */
  public void saveData(String fileName) throws Exception
  {
    DataSetView dsv=new DataSetView();
    dsv.setStorageDataSet(ds.getStorageDataSet());
    if (!dsv.isOpen()) dsv.open();
    DataSetData dsd = DataSetData.extractDataSet(dsv);
    ObjectOutputStream oos
      =new ObjectOutputStream(new FileOutputStream(fileName));
    try {
    if (keyCode==null)
      oos.writeObject(dsd);
    else
    {
      SerializableVector sv=new SerializableVector();
      sv.add(dsd);
      sv.add(keyCode);
        oos.writeObject(sv);
    }
    } finally {
    oos.close();  
    }
  }
}
