package patrimoine.immos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import com.mdalsoft.trees.ui.DefaultTree;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import megasoft.util.ui.DataPanel;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The asset register (category 4) and its depreciation: the plan built when an asset gets its value, then the
 * annual dotations and the dotation to a date run from the processes of the category. Every amount below is
 * worked out by hand from the rules of the code (see each test).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static String a, b;

  @BeforeClass
  public static void start() throws Exception {
    Immo.start();
    // Linear over 60 months from 2020/03/01: ends 2025/02/28, rate 12/60 = 0.2.
    a = Immo.asset("Camion", "2020/03/01", "L", 60, 12000);
    // Degressive over 60 months from 2021/07/01: ends 2025/12/31 (5 calendar years), rate 2/5 = 0.4.
    b = Immo.asset("Tour", "2021/07/01", "D", 60, 10000);
  }

  private static List<String> plan(String code) throws Exception {
    return Immo.rows("select date_ammortissement, dotation, cumul, valeur from planammortissement where code_materiel=? order by date_ammortissement", code);
  }

  /**
   * The account is the family's. Linear: 2020 takes 12000*0.2*306/366 (days from 1 March, included, of a leap year) = 2006.56,
   * full years 2400, the last year the rest (393.44). Degressive: 2021 takes 6/12 of 10000*0.4 = 2000, then 0.4 of what
   * is left (3200, 1920) until the straight line over the years left is larger (2880/2 = 1440, then 1440).
   */
  @Test(timeout = 60000)
  public void a1_planBuiltWhenTheAssetGetsItsValue() throws Exception {
    assertEquals(List.of("2020/12/31 2006.56 2006.56 12000", "2021/12/31 2400 4406.56 9993.44", "2022/12/31 2400 6806.56 7593.44",
        "2023/12/31 2400 9206.56 5193.44", "2024/12/31 2400 11606.56 2793.44", "2025/02/28 393.44 12000 393.44"), plan(a));
    assertEquals(List.of("2021/12/31 2000 2000 10000", "2022/12/31 3200 5200 8000", "2023/12/31 1920 7120 4800",
        "2024/12/31 1440 8560 2880", "2025/12/31 1440 10000 1440"), plan(b));
    assertEquals(List.of("Camion 12000 12000 2020/03/01 2025/02/28 2450", "Tour 10000 10000 2021/07/01 2025/12/31 2450"),
        Immo.rows("select libelle, valeur_brute, valeur_a_amortir, date_debut_amortissement, date_fin_amortissement,"
            + " code_code_libelle_comptes_compte from materiel order by code+0"));
  }

  /** The state "ceded" may only be set by the cession process; the row keeps its state. */
  @Test(timeout = 60000)
  public void a2_cededStateRefusedOutsideTheCession() throws Exception {
    MaterielDataSet m = Immo.select(a);
    try {
      m.setString("CODE_LIBELLE_ETAT_ETAT", ValeurEtatMateriel.CESSION);
      m.post();
      fail("state changed");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Vous ne pouvez passer en cession que par le traitement de cession"));
    }
    assertEquals("1", m.getString("CODE_LIBELLE_ETAT_ETAT"));
    m.cancel();
    assertEquals(List.of("1"), Immo.rows("select code_libelle_etat_etat from materiel where code=?", a));
  }

  /** The first plan row of the current asset moves to its depreciation entries. */
  @Test(timeout = 60000)
  public void a3_annualDotationOfTheCurrentAsset() throws Exception {
    Immo.select(a);
    Immo.run("Générer la dotation annuelle...");
    assertEquals(List.of("2020/12/31 2006.56 2006.56 12000"),
        Immo.rows("select date_ammortissement, dotation, cumul, valeur from ammortissement where code_materiel=?", a));
    assertEquals(5, plan(a).size());
    assertEquals(List.of("2006.56 2020/12/31"), Immo.rows("select valeur_amortie, date_dernier_amortissement from materiel where code=?", a));
  }

  /** Every asset shown gets its next plan row. */
  @Test(timeout = 60000)
  public void a4_annualDotationsOfAllAssets() throws Exception {
    Immo.run("Générer les dotations annuelles");
    assertEquals(List.of(a + " 2020/12/31 2006.56", a + " 2021/12/31 2400", b + " 2021/12/31 2000"),
        Immo.rows("select code_materiel, date_ammortissement, dotation from ammortissement order by code_materiel+0, date_ammortissement"));
    assertEquals(List.of("4406.56 2021/12/31", "2000 2021/12/31"),
        Immo.rows("select cast(round(valeur_amortie, 2) as double), date_dernier_amortissement from materiel order by code+0"));
  }

  /**
   * Linear, blocked at 2021/12/31: 12000 * 181 days / 1825 days of the plan = 1190.14. Degressive,
   * blocked: the year count starts again at the blocking year, so it is a first year: 6/12 of 8000 * 0.4 = 1600.
   */
  @Test(timeout = 60000)
  public void a5_dotationToADate() throws Exception {
    Immo.run("Generer dotation à date", "30/06/2022");
    assertEquals(List.of(a + " 1190.14", b + " 1600"),
        Immo.rows("select code_materiel, dotation from ammortissement where date_ammortissement='2022/06/30' order by code_materiel+0"));
    assertEquals(List.of("5596.7 2022/06/30", "3600 2022/06/30"),
        Immo.rows("select valeur_amortie, date_dernier_amortissement from materiel order by code+0"));
  }

  /** A component's amounts are added to the asset it is part of. */
  @Test(timeout = 60000)
  public void a6_componentValuesAddedToItsAsset() throws Exception {
    MaterielDataSet m = Immo.materiel();
    m.insertRow(false);
    m.setString("LIBELLE", "Moteur");
    m.setString("zoom_code_46_compose", a);
    m.setString("DATE_ACQUISITION", "2020/03/01");
    m.setString("CODE_DETENTEUR", "1");
    m.setString("code_code_libelle_familleimmo_Famille", "F1");
    m.setString("ZOOM_CODE_41_LOCAL", "L1");
    m.setString("CODE_PROPRIETAIRE", "1");
    m.setString("code_libelle_typeacquisition_typeacquisition", "achat");
    m.setDouble("VALEUR_ACHAT", 3000);
    m.post();
    assertEquals(List.of("15000 15000 2"), Immo.rows("select valeur_achat, valeur_brute, nombre_composants from materiel where code=?", a));
  }

  /**
   * Category 4 and its search (menu Immobilisations) open the asset form on the register, each of its buttons
   * on a 1280 px wide screen (Arbre, clicked there, opens the tree); the search shows its fields when opened first, and
   * after Rechercher those of the asset chosen in its grid.
   */
  @Test(timeout = 60000)
  public void a7_assetForm() throws Exception {
    DataSet s = Immo.fm.getDataSet(MaterielDataSet.CODE_RECHERCHE);
    assertSame(s, Immo.find(Immo.search, GridControl.class).getDataSet());
    assertTrue(Immo.findAll(Immo.search, JLabel.class).stream().anyMatch(l -> s.getColumn("CODE").getCaption().equals(l.getText())));
    Immo.fire(Immo.item("Immobilisations", "Immobilisations"));
    MaterielFrame g = Immo.window(MaterielFrame.class, w -> w != Immo.screen, 20000);
    Immo.fire(Immo.item("Immobilisations", "Recherche d'immobilisations"));
    MaterielFrame f = Immo.window(MaterielFrame.class, w -> w != Immo.screen && w != g, 20000);
    assertEquals("Immobilisations", f.getTitle());
    for (MaterielFrame w : List.of(g, f))
      Immo.onEdt(() -> {
        for (Component b : Immo.findAll(w, Component.class))
          if ((b instanceof Button || b instanceof JButton && SwingUtilities.getAncestorOfClass(JScrollBar.class, b) == null) && b.isShowing())
            assertTrue(b.toString(), b.getLocationOnScreen().x < 1280);
      });
    Immo.onEdt(g::dispose);
    Immo.clickOn(Immo.button(f, "Arbre"));
    Immo.onEdt(Immo.window(DefaultTree.class, w -> true, 10000)::dispose);
    Immo.clickOn(Immo.button(f, "Rechercher"));
    JTable t = Immo.find(f, JTable.class);
    for (int i = 0; i < 50 && t.getRowCount() < 2; i++) Thread.sleep(100); // the grid shows the rows found
    Immo.clickCell(t, 0, 0);
    for (int r = 0; r < 2; r++, Immo.keys(KeyEvent.VK_DOWN))
      assertEquals(Immo.rows("select code, libelle from materiel where code=?", t.getValueAt(r, 0)), List.of(field(f, "Code") + " " + field(f, "Libelle")));
    Immo.onEdt(f::dispose);
    assertEquals("Immobilisations", Immo.screen.getTitle());
  }

  /** The text of the form's field of that caption. */
  private static String field(Frame f, String caption) {
    for (DataPanel p : Immo.findAll(f, DataPanel.class))
      for (int i = 0; i + 1 < p.getComponentCount(); i++)
        if (p.getComponent(i) instanceof JLabel && caption.equals(((JLabel) p.getComponent(i)).getText())) return ((JTextField) p.getComponent(i + 1)).getText();
    throw new AssertionError("no field " + caption);
  }

  /**
   * Blocked: B (degressive, written off 3600 to 2022/06/30) gets a purchase value of 12000. The plan is
   * replayed on 12000 to the blocking year (2400, then 3840: 5760 left in theory), the 8400 really left gives the
   * factor 1 + 2640 / 5760; 2023: 0.4 * 5760 = 2304 -> 3360; 2024: straight line 3456 / 2 = 1728 -> 2520; the last
   * year takes what is left, 2520.
   */
  @Test(timeout = 60000)
  public void a8_planRewrittenFromTheBlockedValue() throws Exception {
    MaterielDataSet m = Immo.select(b);
    m.setDouble("VALEUR_ACHAT", 12000);
    m.post();
    assertEquals(List.of("2023/12/31 3360 6960 8400", "2024/12/31 2520 9480 5040", "2025/12/31 2520 12000 2520"), plan(b));
  }

  private static List<String> residuals(String code) throws Exception {
    return Immo.rows("select date_ammortissement, dotation, cast(round(valeur_residuelle, 2) as double) from planammortissement where code_materiel=? order by date_ammortissement", code);
  }

  /**
   * The plan follows the end of depreciation, computed from the type, the start and the duration;
   * each row keeps its value less its dotation. 10000 from 2021/07/01 (184 days to the year end, 1 July included). Linear
   * over 60 months: 2000 a year, 2021 takes 2000 * 184/365 = 1008.22, the last year (ending 2026/06/30) the rest. 48
   * months: 2500 a year, 1260.27 in 2021, ends 2025/06/30. Start moved to 2021/08/01 (153 days): 1047.95, ends
   * 2025/07/31. 6000 typed before the duration, 36 months: 2000 a year. 6000 from 2026/07/01 over 60 months: 1200 a
   * year, 1200 * 184/365 = 604.93 in 2026, 1200 * 181/365 = 595.07 to 2031/06/30: 6000 in all. Its plan keys cross a
   * power of ten (..., 99, 100, ...), so the plan read again comes in another order than the dates'; two annual dotations
   * take 2026, then 2027.
   */
  @Test(timeout = 60000)
  public void a9_planFollowsTheEndOfDepreciation() throws Exception {
    String c = Immo.asset("Presse", "2021/07/01", "D", 60, 10000);
    MaterielDataSet m = Immo.select(c);
    m.setString("CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT", "L");
    m.post();
    assertEquals(List.of("2021/12/31 1008.22 8991.78", "2022/12/31 2000 6991.78", "2023/12/31 2000 4991.78", "2024/12/31 2000 2991.78",
        "2025/12/31 2000 991.78", "2026/06/30 991.78 0"), residuals(c));
    m.setInt("DUREE_AMORTISSEMENT", 48);
    m.post();
    assertEquals(List.of("2021/12/31 1260.27 8739.73", "2022/12/31 2500 6239.73", "2023/12/31 2500 3739.73", "2024/12/31 2500 1239.73",
        "2025/06/30 1239.73 0"), residuals(c));
    m.setString("DATE_DEBUT_AMORTISSEMENT", "2021/08/01");
    m.post();
    assertEquals(List.of("2021/12/31 1047.95 8952.05", "2022/12/31 2500 6452.05", "2023/12/31 2500 3952.05", "2024/12/31 2500 1452.05",
        "2025/07/31 1452.05 0"), residuals(c));
    assertEquals(List.of("2025/07/31"), Immo.rows("select date_fin_amortissement from materiel where code=?", c));
    assertFalse(m.getColumn("DATE_FIN_AMORTISSEMENT").isEditable());
    String d = Immo.asset("Scie", "2021/07/01", "L", 0, 6000);
    Immo.select(d).setInt("DUREE_AMORTISSEMENT", 36);
    m.post();
    assertEquals(List.of("2021/12/31 1008.22 4991.78", "2022/12/31 2000 2991.78", "2023/12/31 2000 991.78", "2024/06/30 991.78 0"), residuals(d));
    Immo.sql("update compteur set valeur=power(10, length(valeur+3))-3 where nomtable='planammortissement'");
    String e = Immo.asset("Four", "2026/07/01", "L", 60, 6000);
    assertEquals(List.of("2026/12/31 604.93 5395.07", "2027/12/31 1200 4195.07", "2028/12/31 1200 2995.07", "2029/12/31 1200 1795.07",
        "2030/12/31 1200 595.07", "2031/06/30 595.07 0"), residuals(e));
    assertEquals(List.of("6000"), Immo.rows("select cast(round(sum(dotation), 2) as double) from planammortissement where code_materiel=?", e));
    Immo.materiel().executeQuery(); // the register read again, as a new session reads it: each plan from its table
    Immo.select(e);
    Immo.run("Générer la dotation annuelle...");
    Immo.run("Générer la dotation annuelle...");
    assertEquals(List.of("2026/12/31 604.93", "2027/12/31 1200"),
        Immo.rows("select date_ammortissement, dotation from ammortissement where code_materiel=? order by date_ammortissement", e));
  }
}
