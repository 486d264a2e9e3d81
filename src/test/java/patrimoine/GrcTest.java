/*
 * Drives the GRC opportunity screen through its grid and checks the results in the database. A row
 * without a stage must raise exactly one required-field message and save nothing. Two staged rows
 * are then saved and their derived period and weighted amount are read back. One of them is moved
 * to a new stage with a motif and a closing date, and the stage history is checked. The statistics
 * helper then opens each statistics screen on the creation date and compares its totals with sums
 * queried straight from the matching view.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.util.List;
import javax.swing.JTable;
import megasoft.util.AwtUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** GRC jobs: opportunities with their stage history (3215005) and the two statistics screens over their views. */
public class GrcTest {
  static { System.setProperty("java.awt.headless", "false"); }

  /**
   * Logs in once, before any test of the class runs.
   */
  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  /** Opportunities typed with their stage (required, said once per row when missing), stage history per change with the motif typed after it, then performance and closed-opportunity statistics of the day. */
  @Test(timeout = 120000)
  public void opportunitiesTheirHistoryAndStatistics() throws Exception {
    // A unique prefix from nanoTime marks this run's rows, so the like queries and the finally
    // block touch only them.
    String p = "T7" + System.nanoTime();
    try {
      Frame s = JobDesk.open("GRC", "Opportunités");
      // Cleared so the assertion below counts only the messages this save raised.
      Desk.messages.clear();
      JobDesk.addRows(s, new String[] {"libelle", p + " sans etape", "montant", "10"});
      // Exactly one message must come, and it must mention obligatoire or requis; (?is) makes the
      // match case-insensitive and lets it span lines.
      assertTrue(Desk.messages.toString(), Desk.messages.size() == 1 && Desk.messages.get(0).matches("(?is).*(obligatoire|requis).*"));
      // The refused row is cancelled on the event thread so it is not still pending in the dataset
      // when the next rows are added.
      Desk.onEdt(() -> JobDesk.dataSet(s).cancel());
      assertEquals(List.of(), JobDesk.rows("select 1 from opportunite where libelle like ?", p + "%"));

      Desk.messages.clear();
      JobDesk.addRows(s,
          new String[] {"libelle", p + " a", "montant", "1000", "probabilite_de_succes", "0.4", "annee_prevue", "2027", "mois_prevu", "03", "code_libelle_etapeopportunite_etape", "1"},
          new String[] {"libelle", p + " b", "montant", "500", "probabilite_de_succes", "0.5", "annee_prevue", "2027", "mois_prevu", "06", "code_libelle_etapeopportunite_etape", "2"});
      assertEquals(List.of(), Desk.messages);
      // The period joins annee_prevue and mois_prevu (2027 and 03 give 202703), and the weighted
      // amount is montant times probabilite_de_succes (1000 × 0.4 = 400, 500 × 0.5 = 250).
      assertEquals(List.of(List.of(p + " a", "202703", "400"), List.of(p + " b", "202706", "250")),
          JobDesk.rows("select libelle, periode_prevue, montant_pondere from opportunite where libelle like ? order by libelle", p + "%"));
      // The search narrows the grid to opportunity b, so row 0 below is that row.
      JobDesk.search(s, "libelle", p + " b");
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = JobDesk.dataSet(s);
      // Stage 5, motif M5 and today's closing date are set on the selected row, then saved in the
      // same event-thread task.
      Desk.onEdt(() -> {
        t.setRowSelectionInterval(0, 0);
        t.getModel().setValueAt("5", 0, JobDesk.column(t, ds, "code_libelle_etapeopportunite_etape"));
        t.getModel().setValueAt("M5", 0, JobDesk.column(t, ds, "code_code_libelle_motifetape_motif"));
        t.getModel().setValueAt(AwtUtils.today(), 0, JobDesk.column(t, ds, "date_de_cloture"));
        Desk.click(Desk.button(s, "Enregistrer"));
      });
      // One history row per stage each opportunity has held: a at 1, b at 2 and then 5. Only the
      // change to 5 carries a motif; coalesce turns the null motifs into "" so the rows compare as
      // strings.
      assertEquals(List.of(List.of(p + " a", "1", ""), List.of(p + " b", "2", ""), List.of(p + " b", "5", "M5")),
          JobDesk.rows("select o.libelle, h.zoom_code_3219009_etape, coalesce(h.code_code_libelle_motifetape_motif, '') from historiqueopportunite h join opportunite o on o.code=h.code_opportunite "
              + "where o.libelle like ? order by 1, 2", p + "%"));

      // The creation date is read back from the database, so the statistics search uses the form
      // the view stores.
      String today = JobDesk.rows("select date_creation from opportunite where libelle=?", p + " a").get(0).get(0);
      statistics("Performance des opportunités", "vueperformancesopportunites", today);
      statistics("Opportunités terminées", "vueopportunitesterminales", today);
    } finally {
      // History rows go first because they reference opportunite through code_opportunite.
      JobDesk.update("delete h from historiqueopportunite h join opportunite o on o.code=h.code_opportunite where o.libelle like ?", p + "%");
      JobDesk.update("delete from opportunite where libelle like ?", p + "%");
    }
  }

  /** The screen searched on the creation date shows the sums of that day in the view, and the qualification rate; its ratio per line lists that row. */
  private static void statistics(String label, String view, String day) throws Exception {
    // Opens the statistics screen and searches it on the creation date.
    Frame s = JobDesk.open("GRC", label);
    JobDesk.search(s, "date_creation", day);
    // The expected totals are summed directly from the view for that day.
    List<String> sums = JobDesk.rows("select sum(nombre), sum(montant), sum(valeur), sum(nombre_qualifications) from " + view + " where date_creation=?", day).get(0);
    // Waits until the search has left exactly one row.
    JobDesk.await(label, () -> JobDesk.dataSet(s).getRowCount() == 1);
    DataSet ds = JobDesk.dataSet(s);
    ds.first();
    // All four values are joined into one string, so a single assertion reports every mismatch.
    // The rate is 100 × qualifications / count; for example, 1 qualification over 4 opportunities
    // gives 25.0.
    assertEquals(label, Double.parseDouble(sums.get(0)) + " " + Double.parseDouble(sums.get(1)) + " " + Double.parseDouble(sums.get(2)) + " "
        + 100 * Double.parseDouble(sums.get(3)) / Double.parseDouble(sums.get(0)),
        ds.getDouble("sum_nombre") + " " + ds.getDouble("sum_montant") + " " + ds.getDouble("sum_valeur") + " "
        + ds.getDouble("taux_qualification"));
    // The Ratio par ligne page must hold a table row whose first cell is the searched day.
    assertTrue(label, JobDesk.ratio(s, "sum_nombre").contains("<tr><td>" + day + "</td>"));
    s.dispose();
  }
}
