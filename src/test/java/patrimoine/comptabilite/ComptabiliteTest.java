/*
 * Drives the accounting side of the desktop through its menus and checks the results in the
 * database, in grids and in the HTML files the processes write. The tests run in name order and
 * share the balance table: start loads fourteen rows for 2030 and 2029, the duplicate test adds
 * three and removes two, the stamping test sets all fifteen, and the last test empties it, so each
 * count depends on the tests before. The process helper picks an item under Traitements and fills
 * the parameter window of the same title. cells and amounts turn an HTML table row and a list of
 * numbers into lists of texts that can be compared.
 */
package patrimoine.comptabilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Frame;
import java.awt.MenuBar;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import megasoft.search.ui.FindForm;
import megasoft.util.ArrondiDouble;
import megasoft.util.Convertisseur;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import patrimoine.conges.Poste;

/** The balance processes (menu Traitements > Balance of the main window) on balance rows of 2029 and 2030. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComptabiliteTest {
  /**
   * The last placeholder is credit, and row always binds it to 0, so no test row has a credit
   * movement.
   */
  static final String INSERT = "insert into balance (code, imputation, annee_exercice, debit_cloture, credit_cloture, debit, credit) values (?, ?, ?, ?, ?, ?, ?)";

  /**
   * Inserts one balance row of the given year: closing debit and credit, plus the debit column.
   */
  static void row(String code, String imputation, int year, double debitCloture, double creditCloture, double debit) throws Exception {
    Poste.sql(INSERT, code, imputation, year, debitCloture, creditCloture, debit, 0);
  }

  @BeforeClass
  public static void start() throws Exception {
    Poste.login();
    // Cleared so the counts and sums below see only these rows.
    Poste.sql("delete from balance");
    // 2030 rows B1 to B10: classes 1 to 5 close with 21800 on the debit side and 63700 on the
    // credit side, class 6 with 25000 debit and class 7 with 32000 credit.
    row("B1", "1010", 2030, 0, 50000, 0);
    row("B2", "1011", 2030, 0, 10000, 0);
    row("B3", "4011", 2030, 500, 3000, 0);
    row("B4", "4012", 2030, 800, 200, 0);
    row("B5", "4111", 2030, 7000, 0, 0);
    row("B6", "4112", 2030, 1500, 500, 0);
    row("B7", "5210", 2030, 12000, 0, 0);
    row("B8", "6010", 2030, 20000, 0, 20000);
    row("B9", "6050", 2030, 5000, 0, 4000);
    row("B10", "7010", 2030, 0, 32000, 0);
    // 2029 rows C1 to C4 serve as the year before in the statement: capital 50000, clients 3000,
    // charges 15000 and products 18000.
    row("C1", "1010", 2029, 0, 50000, 0);
    row("C2", "4111", 2029, 3000, 0, 0);
    row("C3", "6010", 2029, 15000, 0, 15000);
    row("C4", "7010", 2029, 0, 18000, 0);
  }

  /**
   * Chooses the item under Traitements in the main window, then fills the parameter window titled
   * like the item with the values in field order and presses OK.
   */
  static void process(String label, String... values) throws Exception {
    Poste.choose(FindForm.getFindForm().getMenuBar(), "Traitements", label);
    Poste.params(label, values);
  }

  /** The texts of the cells of the row of the page whose first cell is label. */
  static List<String> cells(String page, String label) {
    // Each chunk starts at a row opening tag, matched in any case; text before the first row has
    // no cells and is passed over.
    for (String tr : page.split("(?i)<tr")) {
      List<String> l = new ArrayList<>();
      // Non-greedy and dot-all, so each cell ends at its own closing tag even across lines; inner
      // tags are stripped and spaces trimmed next.
      Matcher m = Pattern.compile("(?is)<td[^>]*>(.*?)</td>").matcher(tr);
      while (m.find()) l.add(m.group(1).replaceAll("<[^>]*>", "").trim());
      // The first row whose first cell equals the label wins; later rows with that label are never
      // read.
      if (!l.isEmpty() && l.get(0).equals(label)) return l;
    }
    throw new AssertionError("no row " + label);
  }

  /**
   * The expected row as texts: the label, then each amount through ArrondiDouble.format, so the
   * check compares text with text rather than numbers.
   */
  static List<String> amounts(String label, double... v) {
    List<String> l = new ArrayList<>(List.of(label));
    for (double d : v) l.add(ArrondiDouble.format(d));
    return l;
  }

  /** The balance display window (its rows searched): amounts by account class and their totals per year. */
  @Test(timeout = 120000)
  public void a_balanceScreen() throws Exception {
    Poste.choose(FindForm.getFindForm().getMenuBar(), "Comptabilite", "Balance");
    // Takes the first showing BalanceFrame whatever its title, waiting up to ten seconds.
    BalanceFrame f = Poste.window(BalanceFrame.class, w -> true, 10000);
    Poste.click(f, "Rechercher");
    DataSet ds = Poste.find(f, GridControl.class).getDataSet();
    // The data set is read inside onEdt, so the reads run on the event thread alongside the
    // screen's own updates.
    Poste.onEdt(() -> {
      // All fourteen rows of both years come back from the search.
      assertEquals(14, ds.getRowCount());
      assertTrue(Poste.locate(ds, "code", "B1"));
      // The four amounts are actif, passif, charge and produit of the current row: B1's 50000
      // credit closing shows as passif.
      assertEquals(List.of(0.0, 50000.0, 0.0, 0.0), amounts(ds));
      // 2030 totals: actif plus charges less passif and products, 21800 + 25000 - 63700 - 32000 =
      // -48900; the totals follow the current row's year.
      assertEquals(List.of(21800.0, 63700.0, 25000.0, 32000.0, -48900.0), totals(ds));
      assertTrue(Poste.locate(ds, "code", "B8"));
      // B8's 20000 debit closing in class 6 lands in charge.
      assertEquals(List.of(0.0, 0.0, 20000.0, 0.0), amounts(ds));
      assertTrue(Poste.locate(ds, "code", "C4"));
      assertEquals(List.of(0.0, 0.0, 0.0, 18000.0), amounts(ds));
      // 2029 totals read on the C4 row: 3000 + 15000 - 50000 - 18000 = -50000.
      assertEquals(List.of(3000.0, 50000.0, 15000.0, 18000.0, -50000.0), totals(ds));
    });
    // Disposed so later window searches cannot find this frame.
    f.dispose();
  }

  static List<Double> amounts(DataSet ds) {
    return List.of(ds.getDouble("actif"), ds.getDouble("passif"), ds.getDouble("charge"), ds.getDouble("produit"));
  }

  static List<Double> totals(DataSet ds) {
    return List.of(ds.getDouble("Total_Actif"), ds.getDouble("Total_Passif"), ds.getDouble("Total_Charges"), ds.getDouble("Total_Produits"),
        ds.getDouble("Difference_equilibre"));
  }

  /** The statement of dsfnormal/bilan.txt for 2030 and 2029, amounts summed by account prefix. */
  @Test(timeout = 120000)
  public void b_taxStatementBundle() throws Exception {
    // Output older than one second before the run is ignored, which allows for file times kept in
    // whole seconds.
    long before = System.currentTimeMillis();
    process("Generer la dsf", "2030", "");
    // The output folder is the one new folder starting with dsf, other than the template folder
    // dsfnormal.
    File[] dirs = new File(".").listFiles(f -> f.isDirectory() && f.getName().startsWith("dsf") && !f.getName().equals("dsfnormal") && f.lastModified() >= before - 1000);
    assertEquals(1, dirs.length);
    File made = new File(dirs[0], "Bilan_simplifie.html");
    String page = Files.readString(made.toPath());
    // The page goes first, because the folder delete only succeeds once the folder is empty; later
    // runs then find only their own output.
    made.delete();
    dirs[0].delete();
    // by hand: 101 = 50000 + 10000 credit; 41 debtors = 7000 + (1500 - 500); 40 creditors = 3000 - 500 (4012 leans debit)
    assertEquals(amounts("Capital (101)", 60000, 50000, 10000), cells(page, "Capital (101)"));
    // 7000 from 4111 plus 1500 - 500 from 4112 = 8000 for 2030, 3000 for 2029, a change of 5000.
    assertEquals(amounts("Clients debiteurs (41)", 8000, 3000, 5000), cells(page, "Clients debiteurs (41)"));
    // Only 4011's 3000 - 500 = 2500 counts for 2030; 2029 has no class 40 row, so its column reads
    // 0.
    assertEquals(amounts("Fournisseurs crediteurs (40)", 2500, 0, 2500), cells(page, "Fournisseurs crediteurs (40)"));
    // Class 6 sums closing debits, 20000 + 5000 = 25000, while the purchases row below sums the
    // debit column, 20000 + 4000 = 24000.
    assertEquals(amounts("Charges (6)", 25000, 15000, 10000), cells(page, "Charges (6)"));
    assertEquals(amounts("dont achats de l'exercice (60)", 24000, 15000, 9000), cells(page, "dont achats de l'exercice (60)"));
    // Products less charges: 32000 - 25000 = 7000 for 2030 and 18000 - 15000 = 3000 for 2029; both
    // are positive, so the same figures appear under Benefice.
    assertEquals(amounts("Resultat", 7000, 3000, 4000), cells(page, "Resultat"));
    assertEquals(amounts("Benefice", 7000, 3000, 4000), cells(page, "Benefice"));
    // run again for 2031 (no rows): its own amounts, 2030 as the year before
    long next = System.currentTimeMillis();
    process("Generer la dsf", "2031", "");
    // Here the match is on the dsf1 name prefix alone, file or folder.
    File[] again2031 = new File(".").listFiles(f -> f.getName().startsWith("dsf1") && f.lastModified() >= next - 1000);
    assertEquals(1, again2031.length);
    made = new File(again2031[0], "Bilan_simplifie.html");
    // 2031 has no rows, so its own amount is 0 and the 60000 of 2030 becomes the year before; the
    // third cell still reads 60000.
    assertEquals(amounts("Capital (101)", 0, 60000, 60000), cells(Files.readString(made.toPath()), "Capital (101)"));
    made.delete();
    again2031[0].delete();
    // a template that is not there: printed, no page
    long again = System.currentTimeMillis();
    // A template path that does not exist.
    process("Generer la dsf", "2030", "dsfnormal/absent.txt");
    // No output appears, and the 2030 sums are still 60000 and 8000, so the failed run changed no
    // balance row.
    assertEquals(0, new File(".").listFiles(f -> f.getName().startsWith("dsf1") && f.lastModified() >= again - 1000).length);
    assertEquals(List.of("60000|8000"), Poste.rows("select sum(case when imputation like '101%' then credit_cloture - debit_cloture end),"
        + " sum(case when imputation like '41%' then debit_cloture - credit_cloture end) from balance where annee_exercice=2030"));
  }

  /** Rows of 2030 whose imputation begins a longer one go; 2029 keeps its own. */
  @Test(timeout = 120000)
  public void c_duplicateImputations() throws Exception {
    // 401 begins 4011 and 4012 and 41 begins 4111 and 4112, so both of these 2030 rows are
    // removed.
    row("D1", "401", 2030, 0, 3000, 0);
    row("D2", "41", 2030, 8000, 0, 0);
    // 10 begins 1010 in 2029 as well, but only 2030 is processed, so it stays.
    row("D3", "10", 2029, 0, 50000, 0);
    process("Suppression_de_doublons", "2030", "");
    assertEquals(List.of("D3"), Poste.rows("select code from balance where code like 'D%'"));
    // The fourteen rows from start all remain, leaving 15 rows that the next tests count on.
    assertEquals(14, Poste.rows("select code from balance where code not like 'D%'").size());
  }

  /** The exercise year and dates (typed day first) on every row. */
  @Test(timeout = 120000)
  public void d_exerciseStamped() throws Exception {
    // Cleared so the count below sees only this process's messages.
    Poste.messages.clear();
    // Dates are typed day first and stored year first, as the query below expects.
    process("Fixer les champs", "2031", "01/01/2031", "31/12/2031");
    // A single group means every one of the 15 rows carries year 2031 and both dates.
    assertEquals(List.of("2031|2031/01/01|2031/12/31|15"),
        Poste.rows("select annee_exercice, date_debut_exercice, date_fin_exercice, count(*) from balance group by 1, 2, 3"));
    assertEquals(1, Poste.messages.size());
  }

  /** Movements on screen 20 carried onto their accounts (an edit onto its own account), a debit read back in words, their sheet on screen 23. */
  @Test(timeout = 120000)
  public void f_movements() throws Exception {
    // Movements and the two accounts are cleared so their amounts start from nothing.
    Poste.sql("delete from MouvementFinancier");
    Poste.sql("delete from comptes where code in ('512', '401')");
    Poste.sql("insert into comptes (code, libelle) values ('512', 'Banque'), ('401', 'Fournisseurs')");
    Frame s = Poste.screen("Comptabilite", "Mouvements");
    // Each movement posts its amount onto the account named in the Imputation column.
    Poste.add(s, "libelle", "Depot", "code_code_libelle_comptes_Imputation", "512", "debit", 100);
    Poste.add(s, "libelle", "Facture", "code_code_libelle_comptes_Imputation", "401", "credit", 250);
    // Depot puts 100 debit on 512, and Facture puts 250 credit on 401.
    assertEquals(List.of("401|0|250", "512|100|0"), Poste.rows("select code, debit, credit from comptes where code in ('512', '401') order by 1"));
    DataSet ds = Poste.grid(s);
    Poste.onEdt(() -> {
      assertTrue(Poste.locate(ds, "libelle", "Depot"));
      // Raised from 100 to 150; after saving, 512 reads 150 and not 250, so an edit replaces the
      // old amount instead of adding to it.
      ds.setDouble("debit", 150);
      Poste.click(s, "Enregistrer");
    });
    assertEquals(List.of("401|0|250", "512|150|0"), Poste.rows("select code, debit, credit from comptes where code in ('512', '401') order by 1"));
    // The search reloads the rows, so montant_lettre is read as it was stored.
    Poste.click(s, "Rechercher");
    Poste.onEdt(() -> {
      assertTrue(Poste.locate(ds, "libelle", "Depot"));
      // The words are those of the debit, 150, as Convertisseur spells them.
      assertEquals("debit only, read back", Convertisseur.convert(150), ds.getString("montant_lettre"));
    });
    Frame b = Poste.screen("Comptabilite", "Bilan des mouvements");
    DataSet bilan = Poste.grid(b);
    Poste.click(b, "Rechercher");
    Poste.onEdt(() -> {
      // Two movements: 250 credit less 150 debit leaves 100, and a credit surplus reads Crediteur
      // followed by 100 in words.
      assertEquals(2, bilan.getRowCount());
      assertEquals(List.of(250.0, 150.0, 100.0), List.of(bilan.getDouble("TotalCredit"), bilan.getDouble("TotalDebit"), bilan.getDouble("Solde")));
      assertEquals("Crediteur " + Convertisseur.convert(100), bilan.getString("Solde_en_lettres"));
    });
  }

  /** Statements 25 and 28 from the balance reports of the main window. */
  @Test(timeout = 120000)
  public void g_statements25And28() throws Exception {
    Poste.sql("delete from versements");
    // First month: 100 + 200 + 30 + 5 = 335; second: 50 + 0 + 0 + 20 = 70; column totals 150, 200,
    // 30, 25 and 405.
    Poste.sql("insert into versements (mois, pa, airprincipal, airccx, ap) values ('01', 100, 200, 30, 5), ('02', 50, 0, 0, 20)");
    Poste.sql("delete from tableau1");
    Poste.sql("insert into tableau1 (compte, nomencla, cameroun1, cameroun6, code_fournisseur) values ('601', 'N601', 1000, 40, 'F1'), ('602', 'N602', 500, 0, null)");
    for (String t : new String[] {"fournisseur1", "fournisseur2", "tableau2", "type_transport"}) Poste.sql("delete from " + t);
    Poste.sql("insert into fournisseur1 (code_fournisseur, cemac2, ohada3, ohada4) values ('F1', 20, 30, 50)");
    Poste.sql("insert into fournisseur2 (code_fournisseur, cemac7, ohada8, ohada9) values ('F1', 5, 5, 0)");
    Poste.sql("insert into tableau2 (compte, code_transport, etranger) values ('611', 'T1', 60)");
    Poste.sql("insert into type_transport (code_transport, route, fer, eau, air, aux) values ('T1', 10, 20, 0, 5, 5)");
    File dir = new File("reports");
    long before = System.currentTimeMillis() - 1000;
    MenuBar mb = FindForm.getFindForm().getMenuBar();
    // Each report runs twice; made then requires exactly one file per prefix and each page must
    // hold its row once, so a second run replaces its output instead of adding to it.
    for (int run = 0; run < 2; run++) {
      Poste.choose(mb, "Etats predefinis", "VersementEnCoursExoReport");
      Poste.choose(mb, "Etats predefinis", "Etat28Report");
    }
    String p25 = Files.readString(made(dir, "Versements_", before).toPath()), p28 = Files.readString(made(dir, "comptes_de_charges", before).toPath());
    assertEquals(List.of("Janvier", "01", "100.0", "200.0", "30.0", "5.0", "335.0"), cells(p25, "Janvier"));
    assertEquals(1, p25.split("Janvier").length - 1);
    assertEquals(1, p28.split("Achats de marchandises").length - 1);
    // From the third cell on: the four amounts and their total, after the label and month cells.
    assertEquals(List.of("50.0", "0.0", "0.0", "20.0", "70.0"), cells(p25, "Fvrier").subList(2, 7));
    assertEquals(List.of("150.0", "200.0", "30.0", "25.0", "405.0"), cells(p25, "Totaux lignes 01  12").subList(2, 7));
    // by hand: 601's supplier F1: 1000 + 20 + 30 + 50 = 1100, 40 + 5 + 5 + 0 = 50; 611's transport T1: 10 + 20 + 0 + 5 + 5 + 60 = 100
    assertEquals(List.of("601", "Achats de marchandises", "01", "N601", "1000.0", "20.0", "30.0", "50.0", "1100.0", "40.0", "5.0", "5.0", "0.0", "50.0"),
        cells(p28, "601"));
    assertEquals(List.of("611", "Transports sur achats", "07", "10.0", "20.0", "0.0", "5.0", "5.0", "60.0", "100.0"), cells(p28, "611"));
    // 602 has no supplier, so only its account, nomenclature and amount are checked.
    assertEquals(List.of("602", "N602", "500.0"), List.of(cells(p28, "602").get(0), cells(p28, "602").get(3), cells(p28, "602").get(4)));
    // the total lines 06 and 13 sum their lines
    String t = p28.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    assertTrue(t, t.contains(" 06 &nbsp; 1500.0 20.0 30.0 50.0 1600.0 40.0 5.0 5.0 0.0 50.0 ") && t.contains(" 13 10.0 20.0 0.0 5.0 5.0 60.0 100.0 "));
  }

  /**
   * The one file in dir with that prefix that changed since the given time; the test fails, naming
   * the prefix, if there are none or several.
   */
  static File made(File dir, String prefix, long since) {
    File[] f = dir.listFiles(x -> x.getName().startsWith(prefix) && x.lastModified() >= since);
    assertEquals(prefix, 1, f.length);
    return f[0];
  }

  /** Emptied only on confirmation 1. */
  @Test(timeout = 120000)
  public void h_balanceEmptied() throws Exception {
    // Any answer other than 1 keeps the rows, so all 15 remain.
    process("Vider la balance", "oui");
    assertEquals(List.of("15"), Poste.rows("select count(*) from balance"));
    Poste.messages.clear();
    // 1 empties the table and gives exactly one message.
    process("Vider la balance", "1");
    assertEquals(List.of("0"), Poste.rows("select count(*) from balance"));
    assertTrue(Poste.messages.toString(), Poste.messages.size() == 1);
  }
}
