/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

/** Read-only totals of a grouped SELECT (built by a category's DataSetProvider), with an HTML report. */
public class CumulDataSet extends SimpleDataSet implements Reportable {
  protected LocalFindModule lfm;
  private String reportFile;

  public CumulDataSet() { lfm = fm; setResolvable(false); }

  public CumulDataSet(LocalFindModule fm, int cat) {
    super(fm);
    lfm = fm;
    setCodeCategorie(cat);
    setResolvable(false);
  }

  /** "sum(c1) as total_c1, sum(c2) as total_c2". */
  public static String getCumulQuery(String[] cols) {
    StringBuilder b = new StringBuilder();
    for (String c : cols) b.append(b.length() > 0 ? ", " : "").append("sum(").append(c).append(") as total_").append(c);
    return b.toString();
  }

  /** For each operator ops[i] the aggregates of cols[i], with their aliases when alias. */
  public static String getCumulQuery(String[] ops, String[][] cols, boolean alias) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < ops.length; i++)
      for (String c : cols[i] == null ? new String[0] : cols[i]) {
        b.append(b.length() > 0 ? ", " : "").append(getAgregateLibelle(ops[i], c, false));
        if (alias) b.append(" as ").append(getAgregateLibelle(ops[i], c, true));
      }
    return b.toString();
  }

  /** The alias op_col of an aggregate (alias), else its SQL op(col). */
  public static String getAgregateLibelle(String op, String col, boolean alias) {
    return alias ? op.trim() + "_" + col : op.trim() + "(" + col + ")";
  }

  /** Columns total_c (double) of the totals of cols, put in out from index extra. */
  public void getCumulBaseColumns(String[] cols, Column[] out, int extra) {
    for (int i = 0; i < cols.length; i++) {
      Column c = new Column("total_" + cols[i], "Total " + Dictionnary.getString(cols[i]), Variant.DOUBLE);
      c.setEditable(false);
      out[extra + i] = c;
    }
  }

  /** The file the report is written to (else under the reports folder). */
  public void setDefaultReportFileName(String f) { reportFile = f; }
  public String getDefaultReportFileName() { return reportFile; }

  /** A page with the rows of the totals. */
  public void doReport() throws Exception {
    if (!isOpen()) open();
    List<String> cols = new ArrayList<String>(), caps = new ArrayList<String>();
    for (Column c : getColumns()) if (c.getVisible() != 0 && c.getDataType() != Variant.BOOLEAN) { cols.add(c.getColumnName()); caps.add(c.getCaption()); }
    String title = getLibelle();
    HtmlPage page = HtmlPage.getHtmlPage(title);
    page.addBodyPart(Text.getText(HtmlElement.BOLD, title), "center");
    page.addBodyPart(HtmlElement.NEWLINE);
    page.addBodyPart(HtmlGrid.getDetailGridModel(this, cols.toArray(new String[0]), caps.toArray(new String[0])), "center");
    if (reportFile == null) { Reporter.showPage(page); return; }
    java.io.File f = new java.io.File(reportFile);
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) { w.write(page.toString()); }
    Reporter.show(reportFile);
  }
}
