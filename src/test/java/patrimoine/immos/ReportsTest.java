package patrimoine.immos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The reports of category 4 chosen from its report menu. Fiscal year 2022. A: transport (2450) bought 2020, 4406.56
 * written off at the opening, 2400 in 2022. B: equipment (2410) bought 2022/07/01, 2000 in 2022. C: transport (2451)
 * bought 2021, nothing written off, ceded in 2022.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportsTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static String a, b, c;
  static final File DIR = new File("target/immos-reports/reports");

  @BeforeClass
  public static void start() throws Exception {
    Immo.start(DIR);
    Immo.sql("delete from parametre where code in ('date_debut_exercice','date_fin_exercice','designation_entreprise')");
    Immo.sql("delete from tache where code='IM903'");
    Immo.sql("insert into tache (code, objet, date_debut, date_fin, cout) values ('IM903','Vidange','2022/03/01','2022/03/02',150)");
    a = Immo.asset("Camion", "2020/03/01", "L", 60, 12000);
    b = Immo.asset("Tour", "2022/07/01", "D", 60, 10000);
    c = Immo.asset("Voiture", "2021/01/01", "L", 48, 4000);
    for (String[] k : new String[][] {{b, "2410"}, {c, "2451"}}) {
      MaterielDataSet m = Immo.select(k[0]);
      m.setString("CODE_CODE_LIBELLE_COMPTES_COMPTE", k[1]);
      m.post();
    }
    Immo.select(a);
    Immo.run("Générer la dotation annuelle...");
    Immo.run("Générer la dotation annuelle...");
    // the opening of the year: the year-start update of each asset
    for (String k : new String[] {a, b, c}) {
      Immo.select(k);
      Immo.run("Mise a jour debut exercice");
    }
    Immo.materiel().post();
    Immo.select(a);
    Immo.run("Générer la dotation annuelle...");
    Immo.select(b);
    Immo.run("Générer la dotation annuelle...");
    MaterielDataSet m = Immo.select(a);
    m.mds.insertRow(false);
    m.mds.setString("CODE_TACHE", "IM903");
    m.mds.post();
  }

  private static boolean exists(String name) { return new File(DIR, name).exists(); }

  /** The cells of the statement line numbered n, which the page holds once. */
  private static List<String> line(String file, String n) throws Exception {
    String s = Files.readString(new File(DIR, file).toPath());
    Matcher tr = Pattern.compile("(?s)<tr[^>]*>(.*?)</tr>").matcher(s);
    List<String> l = null;
    while (tr.find()) {
      List<String> cells = new ArrayList<>();
      Matcher td = Pattern.compile("(?s)<t[dh][^>]*>(.*?)</t[dh]>").matcher(tr.group(1));
      while (td.find()) cells.add(td.group(1).replaceAll("<[^>]+>", "").trim());
      if (cells.size() > 1 && cells.get(1).equals(n)) {
        assertNull("line " + n + " twice in " + file, l);
        l = cells.subList(2, cells.size());
      }
    }
    if (l == null) throw new AssertionError("no line " + n + " in " + file);
    return l;
  }

  /** Without the fiscal year the statement says so and writes nothing; then the lines. */
  @Test(timeout = 60000)
  public void r1_amortissements() throws Exception {
    Immo.messages.clear();
    Immo.report("Amortissement");
    assertEquals(List.of("date vide"), Immo.messages);
    assertFalse(exists("Amortissements.html"));
    Immo.sql("insert into parametre (code_utilisateur, code, valeur) values (0,'date_debut_exercice','01/01/2022'),"
        + " (0,'date_fin_exercice','31/12/2022'), (0,'designation_entreprise','Transports Ndjock')");
    Immo.report("Amortissement");
    Immo.report("Amortissement"); // chosen twice: the same page
    assertTrue(Files.readString(new File(DIR, "Amortissements.html").toPath()).contains("Transports Ndjock"));
    // opening, dotation, out, closing
    assertEquals(List.of("0.0", "2000.0", "0.0", "2000.0"), line("Amortissements.html", "15"));
    for (String[] l : new String[][] {{"16", "4406.56", "2400.0", "0.0", "6806.56"}, {"17", "4406.56", "4400.0", "0.0", "8806.56"}})
      assertEquals(List.of(l).subList(1, 5), line("Amortissements.html", l[0]).stream().map(v -> String.valueOf(Math.round(Double.parseDouble(v) * 100) / 100d)).toList());
  }

  /** Gross values; B is this year's acquisition. */
  @Test(timeout = 60000)
  public void r2_actifImmobilise() throws Exception {
    Immo.report("Actif immobilise");
    assertEquals(List.of("0.0", "10000.0", "0.0", "0.0", "0.0", "0.0", "10000.0"), line("Actif_Immobilise.html", "13"));
    assertEquals(List.of("16000.0", "0.0", "0.0", "0.0", "0.0", "0.0", "16000.0"), line("Actif_Immobilise.html", "14"));
    // chosen again: the totals count each line once
    Immo.report("Actif immobilise");
    assertEquals(List.of("16000.0", "10000.0", "0.0", "0.0", "0.0", "0.0", "26000.0"), line("Actif_Immobilise.html", "19"));
  }

  /**
   * C ceded 2022/06/30 for 3000, written off to the date 4000 * 545 / 1460 days = 1493.15, net 2506.85,
   * gain 493.15.
   */
  @Test(timeout = 60000)
  public void r3_plusMoinsValues() throws Exception {
    Immo.select(c);
    Immo.run("Cession ou Sortie", "822", "3000", "30/06/2022", "Garage Nord");
    Immo.report("plus_ou_moins_value_de_cession");
    Immo.report("plus_ou_moins_value_de_cession"); // chosen twice: the same page
    List<String> l = line("Plus-values_et_moins-values_de_cession.html", "10");
    // the only cession is tangible: the total, line 15, is line 10 again
    assertEquals(l, line("Plus-values_et_moins-values_de_cession.html", "15"));
    assertEquals(List.of("4000.0", "1493.15", "2506.85", "3000.0", "493.15"), l.stream().map(v -> String.valueOf(Math.round(Double.parseDouble(v) * 100) / 100d)).toList());
  }

  /** The plan and the maintenance history of the current asset. */
  @Test(timeout = 60000)
  public void r4_planAndMaintenanceOfTheAsset() throws Exception {
    Immo.select(a);
    Immo.report("Plan Ammortissement");
    String p = Files.readString(new File(DIR, "Plan_Ammortissement.html").toPath());
    assertTrue(p, p.contains("Camion") && p.contains("2023/12/31") && p.contains("2025/02/28") && !p.contains("2022/12/31"));
    Immo.report("Historique Maintenance");
    String h = Files.readString(new File(DIR, "Historique_Maintenance.html").toPath());
    assertTrue(h, h.contains("Vidange") && h.contains("150"));
  }

  /** The other statements joined to the category write their pages for the fiscal year of the parameters; the unfinished ones are not offered. */
  @Test(timeout = 60000)
  public void r5_otherStatements() throws Exception {
    for (String r : new String[] {"Bien pris en credit bail", "DetImpotResultReport", "ProjAffectResultExcReport",
        "ProjetAffectReseauReport", "ResultComptAvImpotReport"}) Immo.report(r);
    assertEquals(5, DIR.list((d, n) -> n.startsWith("Biens_pris") || n.startsWith("D") || n.startsWith("Projet") || n.startsWith("R")).length);
    String biens = Files.readString(new File(DIR, "Biens_pris_en_credits_bails_et_contrats_assimils.html").toPath());
    // chosen again: each line once
    for (String r : new String[] {"Bien pris en credit bail", "DetImpotResultReport", "ProjAffectResultExcReport",
        "ProjetAffectReseauReport", "ResultComptAvImpotReport"}) Immo.report(r);
    assertEquals(biens, Files.readString(new File(DIR, "Biens_pris_en_credits_bails_et_contrats_assimils.html").toPath()));
    assertEquals(List.of("0.0", "0.0", "0.0"), line("Dtermination_de_l_impt_sur_le_rsultat.html", "02"));
    assertEquals(List.of("0.0"), line("Rsultat_comptable_avant_impt_au_rsultat_fiscal.html", "29"));
    assertEquals("0.0", line("Projet_d_Affectation_du_rsultat_de_l_exercice.html", "07").get(0));
    assertEquals("0.0", line("Projet_d_affectation_du_rsultat_de_l_exercice.html", "07").get(0));
    // the fiscal year of the parameters, 2022: an asset of account 891 bought in 2021 opens it
    MaterielDataSet d = Immo.select(Immo.asset("Coffre", "2021/01/01", "L", 60, 5000));
    d.setString("CODE_CODE_LIBELLE_COMPTES_COMPTE", "891");
    d.post();
    Immo.report("DetImpotResultReport");
    String impot = Files.readString(new File(DIR, "Dtermination_de_l_impt_sur_le_rsultat.html").toPath());
    assertTrue(impot, impot.matches("(?s).*<td>891</td><td>[^<]*</td><td>24</td><td>5000.0</td>.*"));
    java.awt.MenuBar mb = Immo.screen.getMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++) {
      if (!mb.getMenu(i).getLabel().equals("Etats")) continue;
      List<String> l = Immo.labels(mb.getMenu(i)).stream().map(String::trim).toList();
      assertEquals(l.toString(), 10, l.size());
      assertEquals(1, l.stream().filter(x -> x.equals("Historique Maintenance")).count());
      assertFalse(l.contains("ConsoIntermReport") || l.contains("ProdExercReport"));
    }
  }
}
