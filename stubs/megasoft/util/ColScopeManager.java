/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;

/** The dataset whose columns a category's report cells show (Categorie.getColScopeManager, HtmlCell.getCell). */
public class ColScopeManager {
  private DataSet ds;

  public void setDataSet(DataSet ds) { this.ds = ds; }

  public DataSet getDataSet() { return ds; }
}
