/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.util.LinkedHashSet;
import java.util.Set;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

/** A cross table report of a dataset: the user names the row column, the column column and the value summed. */
public class MatrixReportWizard extends ReportableAdapter {
  private final DataSet source;
  private final boolean totals;

  public MatrixReportWizard(DataSet ds) { this(ds, false); }

  MatrixReportWizard(DataSet ds, boolean totals) {
    source = ds;
    this.totals = totals;
    setLibelle(Dictionnary.getDefaultResourceValue(totals ? "tableau_croise" : "matrice", totals ? "Tableau crois\u00e9" : "Matrice"));
    setDescription(getLibelle());
    setParametres(new Parametre[] {new Parametre("colonne_lignes", Dictionnary.getDefaultResourceValue("colonne_lignes", "Colonne des lignes")),
        new Parametre("colonne_colonnes", Dictionnary.getDefaultResourceValue("colonne_colonnes", "Colonne des colonnes")),
        new Parametre("colonne_valeurs", Dictionnary.getDefaultResourceValue("colonne_valeurs", "Colonne des valeurs"))});
    setRequiredParameters(new String[] {"colonne_lignes", "colonne_colonnes", "colonne_valeurs"});
  }

  private DataSet source() {
    if (source != null) return source;
    if (getDataSet() != null) return getDataSet();
    return module().getCurrentDataset();
  }

  public void okPerformed(java.awt.event.ActionEvent e) {
    try {
      report(getParameterValue(0).trim(), getParameterValue(1).trim(), getParameterValue(2).trim());
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }

  private static String[] distinct(DataSet ds, String col) {
    Set<String> s = new LinkedHashSet<String>();
    for (int r = 0; r < ds.getRowCount(); r++) { ds.goToRow(r); s.add(ds.getString(col)); }
    return s.toArray(new String[0]);
  }

  /** Builds and shows the cross table of ds. */
  void report(String lineCol, String colCol, String valueCol) {
    DataSet ds = source();
    if (!ds.isOpen()) ds.open();
    String[] lines = distinct(ds, lineCol), cols = distinct(ds, colCol);
    DataSet m = new PivotMatrixDataSet().buildMatrix(ds, cols, cols, new String[][] {lines},
        new String[] {ds.getColumn(lineCol).getCaption()}, new String[] {lineCol}, colCol, valueCol, totals, totals);
    Column[] mc = m.getColumns();
    String[] names = new String[mc.length], caps = new String[mc.length];
    for (int i = 0; i < mc.length; i++) { names[i] = mc[i].getColumnName(); caps[i] = mc[i].getCaption(); }
    String title = getLibelle() + " : " + ds.getColumn(valueCol).getCaption();
    HtmlPage page = HtmlPage.getHtmlPage(title);
    page.addBodyPart(Text.getText(HtmlElement.BOLD, title), "center");
    page.addBodyPart(HtmlElement.NEWLINE);
    page.addBodyPart(HtmlGrid.getDetailGridModel(m, names, caps), "center");
    showPage(title, page);
  }
}
