// Small replacement of the framework's report wizards, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.ArrondiDouble;
import megasoft.util.CumulDataSet;
import megasoft.util.Reportable;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

/**
 * A report on a totals dataset (the one given, else the module's current dataset): the user picks a
 * grouping column (headless: the first one); the report shows, per value of that column, the number of
 * rows and the sum of every numeric column, then the grand totals.
 */
public class CumulReportWizard implements Reportable {
  private final DataSet cumul;
  private String groupement;

  public CumulReportWizard() { this(null); }
  public CumulReportWizard(CumulDataSet ds) { cumul = ds; }

  public String getLibelle() { return "Cumuls par regroupement"; }
  public String getDescription() { return "Nombre de lignes et totaux des colonnes numeriques par valeur d'une colonne choisie"; }

  /** The grouping column of the last report, or null before any. */
  public String[] getGroupement() { return groupement == null ? null : new String[] {groupement}; }

  public void doReport() throws Exception {
    LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    DataSet ds = cumul != null ? cumul : lfm.getCurrentDataset();
    if (ds == null) throw new Exception("Aucun jeu de donnees a cumuler");
    if (!ds.isOpen()) ds.open();
    List<Column> groups = new ArrayList<>(), nums = new ArrayList<>();
    for (Column c : ds.getColumns()) (lfm.isNumber(c) ? nums : groups).add(c);
    if (groups.isEmpty()) throw new Exception("Aucune colonne de regroupement");
    Column g = choose(groups);
    if (g == null) return;
    groupement = g.getColumnName();
    Map<String, double[]> totals = new LinkedHashMap<>();
    double[] all = new double[nums.size() + 1];
    if (ds.getRowCount() > 0) {
      int saved = ds.getRow();
      ds.first();
      do {
        double[] t = totals.computeIfAbsent(ds.getString(groupement), k -> new double[nums.size() + 1]);
        t[0]++;
        all[0]++;
        for (int j = 0; j < nums.size(); j++) {
          double v = ds.getDouble(nums.get(j).getColumnName());
          t[j + 1] += v;
          all[j + 1] += v;
        }
      } while (ds.next());
      ds.goToRow(saved);
    }
    HtmlGrid grid = HtmlGrid.getGrid();
    grid.set("BORDER", "1");
    grid.set("CELLSPACING", "0");
    HtmlRow head = HtmlRow.getRow();
    head.addCell(Text.getText(HtmlElement.BOLD, g.getCaption()));
    head.addCell(Text.getText(HtmlElement.BOLD, "Nombre"));
    for (Column c : nums) head.addCell(Text.getText(HtmlElement.BOLD, c.getCaption()));
    grid.add(head);
    for (Map.Entry<String, double[]> e : totals.entrySet()) grid.add(line(e.getKey(), e.getValue(), false));
    grid.add(line("Total", all, true));
    HtmlPage page = HtmlPage.getHtmlPage(getLibelle());
    page.addBodyPart(Text.getText(HtmlElement.T2, getLibelle() + " : " + g.getCaption()));
    page.addBodyPart(grid, "center");
    Reporter.showPage(page);
  }

  private static HtmlRow line(String label, double[] t, boolean bold) {
    HtmlRow r = HtmlRow.getRow();
    r.addCell(bold ? Text.getText(HtmlElement.BOLD, label) : Text.getText(label));
    for (int i = 0; i < t.length; i++) {
      HtmlCell c = HtmlCell.getCell();
      c.setAlign("right");
      String v = i == 0 ? String.valueOf((long) t[0]) : ArrondiDouble.format(t[i]);
      c.add(bold ? Text.getText(HtmlElement.BOLD, v) : Text.getText(v));
      r.add(c);
    }
    return r;
  }

  private Column choose(List<Column> cols) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(getLibelle() + " : regroupement par " + cols.get(0).getCaption());
      return cols.get(0);
    }
    String[] names = new String[cols.size()];
    for (int i = 0; i < names.length; i++) names[i] = cols.get(i).getCaption();
    Object o = JOptionPane.showInputDialog(null, "Regrouper par :", getLibelle(), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
    for (int i = 0; i < names.length; i++) if (names[i].equals(o)) return cols.get(i);
    return null;
  }
}
