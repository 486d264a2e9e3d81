/*
 * Checks the courrier totals of category 709041 and the Livre PDF from that screen, on four MMU
 * courriers saved through the category 540 data set. totals reads one result row for a deposit
 * date. report opens the screen and its Etats menu by firing menu listeners, fills in the dates
 * and returns the new PDF. blue counts the pure blue image pixels and deletes the file.
 */
package mailmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JTextField;
import megasoft.search.ComparatorTerm;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.util.ui.ParametersFrame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Totals of courriers (709041) and the PDF of counts by type and state, on three closed courriers and an open one. */
public class CumulTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static LocalFindModule lfm;
  /**
   * Formatted like the stored dates, so the fourth courrier's deposit date moves with the day the
   * test runs.
   */
  static String ninedaysago = java.time.LocalDate.now().minusDays(9).format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd"));

  /**
   * Child rows go first, then the MMU courriers, then their types.
   */
  static void clean() throws Exception {
    CourrierTest.sql("delete from messageattachment where code_courrier in (select code from courrier where objet like 'MMU%')",
        "delete from historiquecourrier where code_courrier in (select code from courrier where objet like 'MMU%')",
        "delete from courrier where objet like 'MMU%'", "delete from typecourrier where code like 'MMU%'");
  }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    clean();
    // Both types allow 5 days: MMU1 on Monday to Friday, MMU2 on every day.
    CourrierTest.sql("insert into typecourrier (code, libelle, delai_traitement, jours_ouvrables) values ('MMU1','Recours',5,'lundi-vendredi'),('MMU2','Demande',5,'tous')");
    Desk.login();
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    DataSet ds = lfm.getDataSet(540);
    // deadlines 2026/03/09, 2026/03/09, 2026/03/10: retard 2, tempsrestant 1, retard 2
    // and a courrier of a type counted on every day, still open 4 days past its deadline: retard 4
    String[][] rows = {{"2026/03/02", "2026/03/11", "MMU1"}, {"2026/03/02", "2026/03/06", "MMU1"}, {"2026/03/03", "2026/03/12", "MMU1"}, {ninedaysago, "", "MMU2"}};
    Desk.onEdt(() -> {
      for (String[] r : rows) {
        ds.insertRow(false);
        ds.setString("objet", "MMU courrier");
        ds.setString(Fcourrier.type, r[2]);
        if (!r[1].isEmpty()) ds.setString(Fcourrier.date_fin_traitement, r[1]);
        ds.setString(Fcourrier.date_depot, r[0]);
        ds.post();
      }
    });
  }

  @AfterClass
  public static void end() throws Exception {
    if (lfm != null) clean();
  }

  /**
   * Filters by deposit date and MMU subject and reads the first result row. getDouble prints as
   * "2.0", which is how the expected strings are written.
   */
  static String totals(String depot) {
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(709041);
    lt.add(new ComparatorTerm("date_depot", depot, "="));
    lt.add(new ComparatorTerm("objet", "MMU%", " like "));
    DataSet t = lfm.getResultDataSet(lt, true);
    return t.getDouble("nombre_courriers") + " " + t.getDouble("total_retard") + " " + t.getDouble("total_tempsrestant") + " " + t.getDouble("retard_moyen");
  }

  @Test(timeout = 60000)
  public void totalsSumTheDelaysOfTheCourriersDepositedThatDay() throws Exception {
    // 03/02 holds two courriers: retard 2 + 0, tempsrestant 0 + 1 and mean retard 2 / 2 = 1. 03/04
    // has none, so its mean is not checked.
    assertEquals("2.0 2.0 1.0 1.0", totals("2026/03/02"));
    assertEquals("1.0 2.0 0.0 2.0", totals("2026/03/03"));
    assertTrue(totals("2026/03/04"), totals("2026/03/04").startsWith("0.0 0.0 0.0"));
    assertEquals("1.0 4.0 0.0 4.0", totals(ninedaysago));
    LogicalTerm both = new LogicalTerm();
    both.setCodeCategorie(709041);
    both.add(new ComparatorTerm("objet", "MMU%", " like "));
    // Without a date filter, the four courriers fall into three deposit dates.
    assertEquals("one row per deposit date", 3, lfm.getResultDataSet(both, true).getRowCount());
  }

  /** The report from the Etats menu of the 709041 screen; the chart of the delays has bars only for the dates asked. */
  @Test(timeout = 120000)
  public void pdfReportCoversTheDatesAsked() throws Exception {
    new File("reports").mkdirs();
    // mkdirs lets listFiles list the folder. The February range has no MMU courrier, so its chart
    // must have far fewer blue pixels.
    assertTrue(blue(report("2026/03/02", "2026/03/03")) > blue(report("2026/02/01", "2026/02/28")) + 2000);
  }

  static File report(String debut, String fin) throws Exception {
    // A snapshot of the existing files, so the new PDF is the one not found here.
    File[] before = new File("reports").listFiles();
    Desk.onEdt(() -> {
      Frame screen = null;
      // Reuses a showing Cumul des courriers screen; otherwise opens it from the Courrier menu and
      // looks again.
      for (Window w : Window.getWindows()) if (w instanceof Frame && "Cumul des courriers".equals(((Frame) w).getTitle()) && w.isShowing()) screen = (Frame) w;
      if (screen == null) {
        Menu m = null;
        for (int i = 0; i < Desk.main().getMenuBar().getMenuCount(); i++) if ("Courrier".equals(Desk.main().getMenuBar().getMenu(i).getLabel())) m = Desk.main().getMenuBar().getMenu(i);
        for (int i = 0; i < m.getItemCount(); i++) if ("Cumul des courriers".equals(m.getItem(i).getLabel())) fire(m.getItem(i));
        for (Window w : Window.getWindows()) if (w instanceof Frame && "Cumul des courriers".equals(((Frame) w).getTitle()) && w.isShowing()) screen = (Frame) w;
      }
      Menu etats = null;
      for (int i = 0; i < screen.getMenuBar().getMenuCount(); i++) if ("Etats".equals(screen.getMenuBar().getMenu(i).getLabel())) etats = screen.getMenuBar().getMenu(i);
      for (int i = 0; i < etats.getItemCount(); i++) if ("Livre".equals(etats.getItem(i).getLabel())) fire(etats.getItem(i));
    });
    ParametersFrame p = Desk.window(ParametersFrame.class);
    assertNotNull(p);
    Desk.onEdt(() -> {
      java.util.List<JTextField> f = Desk.findAll(p, JTextField.class);
      // The first two text fields take the start and end dates.
      f.get(0).setText(debut);
      f.get(1).setText(fin);
      for (JButton b : Desk.findAll(p, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
    for (File f : new File("reports").listFiles())
      if (f.getName().startsWith("Livre") && f.getName().endsWith(".pdf") && !Arrays.asList(before).contains(f)) return f;
    throw new AssertionError("no pdf");
  }

  /**
   * Calls the item's listeners directly with its action command, as a menu selection would.
   */
  static void fire(MenuItem mi) {
    ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand());
    for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
  }

  /** Pure blue pixels of the images of the PDF (the bars of the first series of the chart). */
  static int blue(File pdf) throws Exception {
    PdfReader r = new PdfReader(pdf.getPath());
    int n = 0;
    for (int i = 0; i < r.getXrefSize(); i++) {
      Object o = r.getPdfObject(i);
      // Only image streams are read. Their decoded bytes are taken as RGB triples, so the count is
      // meaningful for 8-bit RGB images.
      if (!(o instanceof PRStream) || !PdfName.IMAGE.equals(((PdfDictionary) o).get(PdfName.SUBTYPE))) continue;
      byte[] b = PdfReader.getStreamBytes((PRStream) o);
      for (int k = 0; k + 2 < b.length; k += 3) if (b[k] == 0 && b[k + 1] == 0 && b[k + 2] == (byte) 255) n++;
    }
    r.close();
    pdf.delete();
    return n;
  }
}
