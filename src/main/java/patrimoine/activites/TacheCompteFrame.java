/*
 * A window that keeps a DataSet reference for DataSetAware callers and, when closed, only hides
 * itself instead of disposing or exiting, so it can be shown again.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.jbcl.control.DecoratedFrame;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TacheCompteFrame   extends DecoratedFrame implements DataSetAware{
  DataSet ds ;
  /**
   * The dataset is assigned again after jbInit because jbInit sets ds to null; without the second
   * assignment the frame would always start with no dataset. A jbInit failure is only printed, and
   * the frame is returned partly set up.
   */
  public TacheCompteFrame(DataSet das) {
    ds = das ;
    try  {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    ds = das ;
  }
  XYLayout xYLayout1 = new XYLayout();

  private void jbInit() throws Exception {
    this.setLayout(xYLayout1);
    this.setDisposeOnClose(false);
    this.setBackground(Color.lightGray);
    this.setFont(new Font("Dialog", Font.PLAIN, 14));
    this.setIconImageName("D:\\JBuilder2\\bin\\_gallery.ini");
    this.setExitOnClose(false);
    this.setSize(new Dimension(494, 277));
    this.setTitle("D\ufffdmonstration");
    ds = null ;
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
  }

  public void setDataSet(DataSet dataSet) {
    ds = dataSet ;
  }

  public DataSet getDataSet() {
    return ds ;
  }

  void this_windowClosing(WindowEvent e) {
    this.setVisible(false) ;

  }
}
