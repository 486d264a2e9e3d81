/*
 * Paints alternating row colours in a GridControl: customizeItem is called per cell with its
 * location and stripes rows by index parity. The constructor also prepares a DataSetView over the
 * grid's storage, copying the grid dataset's sort and row filter.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetView;
import com.borland.jbcl.control.GridControl;
import com.borland.jbcl.model.MatrixLocation;
import com.borland.jbcl.view.CustomItemListener;

import java.awt.Color;
import java.awt.Insets;
import java.util.TooManyListenersException;

public class GridHorlogeItemListener implements CustomItemListener {
  private GridControl grid;
  private Insets insets = new Insets(2, 5, 2, 0);
  private int currentWidth;
  DataSetView    dsv         = new DataSetView();

  public GridHorlogeItemListener(GridControl grid) throws TooManyListenersException {
    // initialize grid
    this.grid = grid;

    // initialize datasetview to enable sorting
    DataSet ds = grid.getDataSet();
    // The view is built on the storage dataset behind the grid's dataset, so it works on the same
    // rows.
    dsv.setStorageDataSet(ds.getStorageDataSet());
    if (ds.getSort() != null)
      dsv.setSort(ds.getSort());
    if (ds.getRowFilterListener() != null)
      dsv.addRowFilterListener(ds.getRowFilterListener());
  }

  public void customizeItem(Object address, Object data, int state, CustomPaintSite site) {
    try {
      MatrixLocation ml = (MatrixLocation) address; 

      // Rows 0, 2, 4 and so on get a dark red foreground on light grey; odd rows get only a pale
      // background and keep the default foreground.
      if (ml.row % 2 == 0) {// even numbered line
        site.setForeground(new Color(60, 0, 0));
        site.setBackground(new Color(240, 240, 240));
      }else{
          site.setBackground(new Color(255, 255, 245));//a very light shade of yellow
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }
}
