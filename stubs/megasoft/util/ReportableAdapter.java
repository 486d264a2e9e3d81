/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import megasoft.search.Reporter;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

/**
 * An entry of a category's Reports menu: a process whose result is an HTML page. By default the
 * page lists the datasets given with putDataSet (else the process's dataset).
 */
public abstract class ReportableAdapter extends TraitementAdapter implements Reportable {
  private final Map<String, DataSet> dataSets = new LinkedHashMap<String, DataSet>();

  public void putDataSet(String name, DataSet ds) { dataSets.put(name, ds); }

  /** Writes the page under the reports folder and opens it. */
  public void showPage(String title, HtmlPage page) {
    page.setTitle(title);
    Reporter.showPage(page);
  }

  public String[] getGroupement() { return getGroupId() == null ? null : new String[] {getGroupId()}; }

  /** The report: with parameters, the form first (its OK runs okPerformed). */
  public void doReport() throws Exception {
    if (getParametres().length > 0) actionPerformed(null);
    else listReport();
  }

  public void okPerformed(ActionEvent e) {
    try {
      if (getClass().getMethod("doReport").getDeclaringClass() != ReportableAdapter.class) doReport();
      else listReport();
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }

  /** A page with one grid per dataset: its visible columns and their captions. */
  private void listReport() {
    HtmlPage page = HtmlPage.getHtmlPage(getLibelle());
    page.addBodyPart(Text.getText(HtmlElement.BOLD, getLibelle()), "center");
    Map<String, DataSet> sets = new LinkedHashMap<String, DataSet>(dataSets);
    if (sets.isEmpty() && getDataSet() != null) sets.put(getLibelle(), getDataSet());
    for (Map.Entry<String, DataSet> e : sets.entrySet()) {
      DataSet ds = e.getValue();
      if (!ds.isOpen()) ds.open();
      List<String> cols = new ArrayList<String>(), caps = new ArrayList<String>();
      for (Column c : ds.getColumns()) if (c.getVisible() != 0) { cols.add(c.getColumnName()); caps.add(c.getCaption()); }
      page.addBodyPart(HtmlElement.NEWLINE);
      page.addBodyPart(HtmlGrid.getDetailGridModel(ds, cols.toArray(new String[0]), caps.toArray(new String[0])), "center");
    }
    showPage(getLibelle(), page);
  }
}
