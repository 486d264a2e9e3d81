/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import megasoft.util.DataGridDescriptor;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlObject;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

/** HTML reports: written under reportsDir (./reports/) and shown in the browser (the path printed when there is none). */
public class Reporter {
  public static String reportsDir = "." + File.separator + "reports" + File.separator;

  private Reporter() {}

  public static void showPage(HtmlPage page) { showPage(reportsDir, page.getTitle(), page); }

  /** Writes the page as dir/title.html and shows it. */
  public static void showPage(String dir, String title, HtmlPage page) {
    File f = new File(dir == null ? reportsDir : dir, fileName(title) + ".html");
    write(f, page.toString());
    show(f.getPath());
  }

  /** Opens a file with the desktop's program for it; prints its path when there is no desktop. */
  public static void show(String path) {
    File f = new File(path);
    if (!f.exists()) throw new UncheckedIOException(new IOException("Fichier introuvable : " + f.getAbsolutePath()));
    if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
      try {
        Desktop.getDesktop().open(f);
        return;
      } catch (IOException e) {
        System.out.println("ouverture impossible (" + e.getMessage() + ")");
      }
    }
    System.out.println("[rapport] " + f.getAbsolutePath());
  }

  public static HtmlPage getMasterDetailReportPage(String title, DataGridDescriptor master, DataGridDescriptor detail) {
    return getMasterDetailReportPage(title, master, detail, null);
  }

  /** The current row of the master set, then the rows of the detail set; with the user's name when lfm is given. */
  public static HtmlPage getMasterDetailReportPage(String title, DataGridDescriptor master, DataGridDescriptor detail, LocalFindModule lfm) {
    HtmlPage p = titled(title, lfm);
    p.addBodyPart(HtmlGrid.getMasterGrid(master.getDataSet(), master), "center");
    p.addBodyPart(HtmlElement.NEWLINE);
    p.addBodyPart(HtmlGrid.getDetailGridModel(detail.getDataSet(), detail), "center");
    return p;
  }

  /** The rows of the detail set, then the totals of the foot descriptor. */
  public static HtmlPage getDetailFootReportPage(String title, DataGridDescriptor detail, DataGridDescriptor foot) {
    HtmlPage p = titled(title, null);
    p.addBodyPart(HtmlGrid.getDetailGridModel(detail.getDataSet(), detail), "center");
    p.addBodyPart(HtmlElement.NEWLINE);
    p.addBodyPart(HtmlGrid.getMasterGrid(foot.getDataSet(), foot), "center");
    return p;
  }

  /**
   * Writes to file a table of the rows of ds (the columns of those ordinals; negative ones skipped); the
   * placeholder row whose code is emptyKey (e.g. "-1") is left out.
   */
  public static void createReport(String file, String title, DataSet ds, String emptyKey, int format, int[] cols, int cat, int options) {
    if (!ds.isOpen()) ds.open();
    HtmlPage p = titled(title, null);
    Categorie c = cat == 0 ? null : Categorie.get(cat);
    if (c != null && c.getLibelle() != null) p.addBodyPart(Text.getText(HtmlObject.T3, esc(c.getLibelle())), "center");
    List<String> names = new ArrayList<>();
    Column[] all = ds.getColumns();
    for (int i : cols) if (i >= 0 && i < all.length) names.add(all[i].getColumnName());
    HtmlGrid g = grid(ds, names);
    boolean keyed = emptyKey != null && ds.hasColumn("code") != null;
    int at = ds.getRowCount() == 0 ? -1 : ds.getRow(), n = 0;
    for (int r = 0; r < ds.getRowCount(); r++) {
      ds.goToRow(r);
      if (keyed && emptyKey.trim().equals(ds.getString("code").trim())) continue;
      g.add(line(ds, names));
      n++;
    }
    if (at >= 0) ds.goToRow(at);
    p.addBodyPart(g, "center");
    p.addBodyPart(Text.getText(n + " ligne(s)"));
    write(new File(file), p.toString());
  }

  /**
   * A report grouped on headCol: for each value, the rows (detailCol and showCols) and their totals; then the
   * grand totals. Written to the default report file of a cumul data set that has one.
   */
  public static void doReport(DataSet ds, String headCol, String detailCol, String[] showCols, String title) {
    if (!ds.isOpen()) ds.open();
    String head = headCol == null || ds.hasColumn(headCol) == null ? null : headCol;
    List<String> names = new ArrayList<>();
    if (detailCol != null && ds.hasColumn(detailCol) != null) names.add(detailCol);
    for (String s : showCols) if (ds.hasColumn(s) != null) names.add(s);
    Map<String, List<Integer>> groups = new LinkedHashMap<>();
    int at = ds.getRowCount() == 0 ? -1 : ds.getRow();
    for (int r = 0; r < ds.getRowCount(); r++) {
      ds.goToRow(r);
      String k = head == null ? "" : String.valueOf(ds.getString(head));
      groups.computeIfAbsent(k, x -> new ArrayList<>()).add(r);
    }
    HtmlPage p = titled(title, null);
    double[] grand = new double[names.size()];
    for (Map.Entry<String, List<Integer>> e : groups.entrySet()) {
      if (head != null) p.addBodyPart(Text.getText(HtmlObject.T2, esc(ds.getColumn(head).getCaption() + " : " + e.getKey())));
      HtmlGrid g = grid(ds, names);
      double[] sum = new double[names.size()];
      for (int r : e.getValue()) {
        ds.goToRow(r);
        g.add(line(ds, names));
        for (int i = 0; i < names.size(); i++) if (numeric(ds.getColumn(names.get(i)))) sum[i] += ds.getDouble(names.get(i));
      }
      g.add(totals(ds, names, sum, "Total"));
      for (int i = 0; i < sum.length; i++) grand[i] += sum[i];
      p.addBodyPart(g, "center");
      p.addBodyPart(HtmlElement.NEWLINE);
    }
    if (at >= 0) ds.goToRow(at);
    if (head != null) {
      HtmlGrid g = grid(ds, names);
      g.add(totals(ds, names, grand, "Total general"));
      p.addBodyPart(g, "center");
    }
    String file = ds instanceof megasoft.util.CumulDataSet ? ((megasoft.util.CumulDataSet) ds).getDefaultReportFileName() : null;
    if (file == null) showPage(p);
    else {
      File f = new File(file);
      if (f.getParentFile() != null) f.getParentFile().mkdirs();
      write(f, p.toString());
      show(f.getPath());
    }
  }

  private static HtmlPage titled(String title, LocalFindModule lfm) {
    HtmlPage p = HtmlPage.getHtmlPage(title);
    p.addBodyPart(Text.getText(HtmlObject.T1, esc(title)), "center");
    String by = lfm != null && lfm.getUser() != null ? " par " + esc(lfm.getUser().getUserFieldValue(lfm, "login")) : "";
    p.addBodyPart(Text.getText("Edite le " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + by), "center");
    p.addBodyPart(HtmlElement.NEWLINE);
    return p;
  }

  /** A framed table with a caption line. */
  private static HtmlGrid grid(DataSet ds, List<String> names) {
    HtmlGrid g = HtmlGrid.getGrid();
    g.set("BORDER", "1");
    g.set("CELLSPACING", "0");
    g.set("CELLPADDING", "3");
    HtmlRow h = HtmlRow.getRow();
    h.set("BGCOLOR", "#D0D8E8");
    for (String n : names) h.addCell(Text.getText(HtmlObject.BOLD, esc(ds.getColumn(n).getCaption())));
    g.add(h);
    return g;
  }

  private static HtmlRow line(DataSet ds, List<String> names) {
    HtmlRow r = HtmlRow.getRow();
    for (String n : names) {
      HtmlCell c = HtmlCell.getCell();
      String v = ds.getString(n);
      c.add(v == null || v.isEmpty() ? "&nbsp;" : esc(v));
      if (numeric(ds.getColumn(n))) c.setAlign("right");
      r.add(c);
    }
    return r;
  }

  private static HtmlRow totals(DataSet ds, List<String> names, double[] sums, String label) {
    HtmlRow r = HtmlRow.getRow();
    for (int i = 0; i < names.size(); i++) {
      HtmlCell c = HtmlCell.getCell();
      boolean num = numeric(ds.getColumn(names.get(i)));
      if (num) c.add(Text.getText(HtmlObject.BOLD, String.format("%.2f", sums[i])));
      else c.add(i == 0 ? Text.getText(HtmlObject.BOLD, label) : (Object) "&nbsp;");
      if (num) c.setAlign("right");
      r.add(c);
    }
    return r;
  }

  private static boolean numeric(Column c) {
    int t = c.getDataType();
    return t == Variant.BYTE || t == Variant.SHORT || t == Variant.INT || t == Variant.LONG || t == Variant.FLOAT
        || t == Variant.DOUBLE || t == Variant.BIGDECIMAL;
  }

  private static String fileName(String title) {
    String t = title == null || title.trim().isEmpty() ? "rapport" : title.trim();
    t = t.replaceAll("[^A-Za-z0-9_.-]+", "_");
    return t.length() > 100 ? t.substring(0, 100) : t;
  }

  private static void write(File f, String html) {
    try {
      File dir = f.getAbsoluteFile().getParentFile();
      if (dir != null) Files.createDirectories(dir.toPath());
      Files.writeString(f.toPath(), html, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException("Ecriture du rapport " + f + " : " + e.getMessage(), e);
    }
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
