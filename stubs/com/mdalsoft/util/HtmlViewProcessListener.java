/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.TraitementAdapter;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;

/** Process listener showing, once the process has run, its data set as an HTML page (one line per row). */
public class HtmlViewProcessListener implements megasoft.util.ProcessListener {
  private final LocalFindModule lfm;

  public HtmlViewProcessListener(LocalFindModule lfm) { this.lfm = lfm; }

  /** Called when p has run: shows p's data set (else the session's current one). */
  public void processEnded(TraitementAdapter p) {
    DataSet ds = p.getDataSet() != null ? p.getDataSet() : lfm.getCurrentDataset();
    if (ds == null) return;
    if (!ds.isOpen()) ds.open();
    Column[] cols = ds.getColumns();
    String[] names = new String[cols.length], captions = new String[cols.length];
    for (int i = 0; i < cols.length; i++) {
      names[i] = cols[i].getColumnName();
      captions[i] = cols[i].getCaption() == null ? names[i] : cols[i].getCaption();
    }
    HtmlPage page = HtmlPage.getHtmlPage(p.getLibelle() == null ? "" : p.getLibelle());
    page.addBodyPart(HtmlGrid.getDetailGridModel(ds, names, captions));
    Reporter.showPage(page);
  }

  public boolean processStarting(TraitementAdapter p) { return false; }
}
