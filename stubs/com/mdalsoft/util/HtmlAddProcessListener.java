/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.TraitementAdapter;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;

/** Process listener showing, once the process has run, the record it added or changed (the current row) as an HTML form of captions and values. */
public class HtmlAddProcessListener implements megasoft.util.ProcessListener {
  private final LocalFindModule lfm;

  public HtmlAddProcessListener(LocalFindModule lfm) { this.lfm = lfm; }

  /** Called when p has run: shows the current row of p's data set (else of the session's current one). */
  public void processEnded(TraitementAdapter p) {
    DataSet ds = p.getDataSet() != null ? p.getDataSet() : lfm.getCurrentDataset();
    if (ds == null || !ds.isOpen() || ds.getRowCount() == 0) return;
    HtmlGrid grid = HtmlGrid.getGrid();
    grid.set("BORDER", "1");
    for (Column c : ds.getColumns()) {
      HtmlRow row = HtmlRow.getRow();
      row.addCell(escape(c.getCaption() == null ? c.getColumnName() : c.getCaption()));
      row.addCell(escape(ds.getString(c.getColumnName())));
      grid.add(row);
    }
    HtmlPage page = HtmlPage.getHtmlPage(p.getLibelle() == null ? "" : p.getLibelle());
    page.addBodyPart(grid);
    Reporter.showPage(page);
  }

  private static String escape(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public boolean processStarting(TraitementAdapter p) { return false; }
}
