/*
 * Runs the category-4 process menu items on assets created in setup. Immo.run fires each item and
 * types its parameters into the parameter window; the ledger tables are then checked with SQL.
 * Methods run in name order and build on each other: p1 posts entries, p2 to p4 change b and c, p5
 * splits b into components that p6 cedes along with it, p7 moves c out of the register, and p8
 * posts what p3 and p6 left. Several tests also check one refused input, through Immo.messages or
 * an exception thrown on post.
 */
package patrimoine.immos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import com.mdalsoft.trees.ui.DefaultTree;
import megasoft.util.TreeObject;
import megasoft.util.ui.ButtonOk;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import patrimoine.immos.ui.FrameSortie;

/** The processes of category 4 run from its process menu on the current asset, each with one mistake it refuses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProcessesTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * All three assets use type L and family F1: a is 12000 over 60 months with acquisition account
   * 4810, b is 3600 over 36 months, and c is 4800 over 48 months.
   */
  static String a, b, c;

  @BeforeClass
  public static void start() throws Exception {
    // Called without a directory, so this class does not move or empty the report directory.
    Immo.start();
    a = Immo.asset("Camion", "2020/03/01", "L", 60, 12000);
    MaterielDataSet m = Immo.select(a);
    // This account becomes the credit side of a's acquisition entry checked in p1.
    m.setString("compte_acquisition", "4810");
    m.post();
    b = Immo.asset("Tour", "2021/07/01", "L", 36, 3600);
    c = Immo.asset("Bureau", "2021/01/01", "L", 48, 4800);
  }

  /**
   * Polls the open windows up to 100 times, 50 ms apart, returning the first showing window of
   * that class, or null after about 5 s.
   */
  private static <T extends Window> T window(Class<T> k) throws Exception {
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows()) if (k.isInstance(w) && w.isShowing()) return k.cast(w);
    return null;
  }

  /** Acquisition and dotation entries, once (the rows are flagged as posted). */
  @Test(timeout = 60000)
  public void p1_entriesOfAcquisitionsAndDotations() throws Exception {
    Immo.select(a);
    Immo.run("Générer la dotation annuelle...");
    // Posting runs twice; the second run must add nothing, because the first flags the rows as
    // posted.
    Immo.run("Generation des ecritures");
    Immo.run("Generation des ecritures");
    // The acquisition debits F1's account 2450 and credits 4810 on the acquisition date, and the
    // dotation credits 2845 and debits 6813. Only acquisition rows carry a date; the replace
    // removes the null shown for the others.
    assertEquals(List.of("2450 12000 0 2020/03/01", "4810 0 12000 2020/03/01", "2845 0 2006.56", "6813 2006.56 0"),
        Immo.rows("select imputation, debit, credit, if(reference like 'acqu%', date_ecriture, null) from ecriture order by cast(code as unsigned)").stream()
            .map(r -> r.replace(" null", "")).toList());
    // Every entry's reference ends with that entry's own code.
    assertEquals(List.of("0"), Immo.rows("select count(*) from ecriture where reference not like concat('%', code)"));
    assertEquals(List.of("1"), Immo.rows("select comptabilise from materiel where code=?", a));
    assertEquals(List.of("1"), Immo.rows("select comptabilise from ammortissement where code_materiel=?", a));
  }

  /** A dotation then a reprise of provision, accounts from the family; a non-numeric amount is refused. */
  @Test(timeout = 60000)
  public void p2_provision() throws Exception {
    Immo.select(b);
    // The last parameter chooses the movement: 1 here and 2 below give the dotation on F1's 2945
    // and 6914 accounts, then the reprise on 2945 and 7914. Dates are typed day first and stored
    // as year/month/day.
    Immo.run("Provision des immobilisations", "500", "15/03/2022", "1");
    Immo.run("Provision des immobilisations", "200", "30/09/2022", "2");
    assertEquals(List.of("2945 0 500 2022/03/15", "6914 500 0 2022/03/15", "2945 200 0 2022/09/30", "7914 0 200 2022/09/30"),
        Immo.rows("select compte, debit, credit, date_creation from provision where code_materiel=? order by cast(code as unsigned)", b));
    Immo.messages.clear();
    // A non-numeric amount is refused with one message naming the amount.
    Immo.run("Provision des immobilisations", "abc", "30/09/2022", "1");
    assertTrue(Immo.messages.toString(), Immo.messages.size() == 1 && Immo.messages.get(0).contains("abc"));
    // The provision is 500 - 200 = 300; the refused run changed neither the asset nor the row
    // count.
    assertEquals(List.of("300"), Immo.rows("select provision from materiel where code=?", b));
    assertEquals(4, Immo.rows("select code from provision").size());
  }

  /** The new gross value and two revaluation rows. */
  @Test(timeout = 60000)
  public void p3_revaluation() throws Exception {
    Immo.select(c);
    // The parameters are the counter account 1060, the date, and the new gross value 6000.
    Immo.run("Revaluation des immobilisations", "1060", "31/12/2022", "6000");
    // The revaluation is 6000 - 4800 = 1200, and the whole new gross value becomes the amount to
    // depreciate.
    assertEquals(List.of("6000 1200 6000"), Immo.rows("select valeur_brute, reevaluation, valeur_a_amortir from materiel where code=?", c));
    // The family account 2450 is debited by 1200 and 1060 is credited by the same amount.
    assertEquals(List.of("2450 1200 0 2022/12/31", "1060 0 1200 2022/12/31"),
        Immo.rows("select compte, debit, credit, date_reevaluation from reevaluation where code_materiel=? order by cast(code as unsigned)", c));
  }

  /** The asset moves to the family of the account; the rows carry the old and the new account. An unknown account is refused. */
  @Test(timeout = 60000)
  public void p4_transfer() throws Exception {
    Immo.select(c);
    Immo.messages.clear();
    // 9999 is no family's account, so the transfer is refused and c stays in F1 with 2450.
    Immo.run("Virement des immobilisations", "9999", "01/01/2023");
    assertTrue(Immo.messages.toString(), Immo.messages.get(0).contains("ne correspond"));
    assertEquals(List.of("F1 2450"), Immo.rows("select code_code_libelle_familleimmo_famille, code_code_libelle_comptes_compte from materiel where code=?", c));
    // 2441 is F2's account, so c moves to F2.
    Immo.run("Virement des immobilisations", "2441", "01/01/2023");
    assertEquals(List.of("F2 2441"), Immo.rows("select code_code_libelle_familleimmo_famille, code_code_libelle_comptes_compte from materiel where code=?", c));
    // The old account row carries the gross value 6000 with no debit, and the new account row
    // carries 6000 as its debit.
    assertEquals(List.of("2450 6000 0 2023/01/01", "2441 6000 6000 2023/01/01"),
        Immo.rows("select compte, valeur_brute, debit, date_virement from virement where code_materiel=? order by cast(code as unsigned)", c));
    // the revaluation was posted first
    assertEquals(List.of("1"), Immo.rows("select distinct comptabilise from reevaluation where code_materiel=?", c));
  }

  /**
   * Two components sharing the amounts, then the nomenclature window shows them and a click shows one;
   * the asset screen's Arbre shows them under their asset.
   */
  @Test(timeout = 60000)
  public void p5_splittingAndNomenclature() throws Exception {
    MaterielDataSet m = Immo.select(b);
    // Splits b into 2 components; b is posted afterwards so its changed row reaches the database.
    Immo.run("Eclatement", "2");
    m.post();
    // The components are labelled Tour 0 and Tour 1, and each takes half of b's amounts: 3600 / 2
    // = 1800 purchase and gross value, and 300 / 2 = 150 provision.
    assertEquals(List.of("Tour 0 1800 1800 150", "Tour 1 1800 1800 150"),
        Immo.rows("select libelle, valeur_achat, valeur_brute, provision from materiel where zoom_code_46_compose=? order by cast(code as unsigned)", b));
    assertEquals(List.of("2"), Immo.rows("select nombre_composants from materiel where code=?", b));
    Immo.run("Afficher nomenclature");
    AfficheNomenclatureImmo w = window(AfficheNomenclatureImmo.class);
    assertNotNull(w);
    JTree t = Immo.find(w.getContentPane(), JTree.class);
    TreeModel tm = t.getModel();
    Object root = tm.getRoot();
    // Node text is the code and the label joined by an underscore.
    assertEquals(b + "_Tour", root.toString());
    assertEquals(2, tm.getChildCount(root));
    Object child = tm.getChild(root, 1);
    TreePath path = new TreePath(new Object[] {root, child});
    // The root is expanded and the child scrolled into view, so getPathBounds below returns bounds
    // for both paths.
    Immo.onEdt(() -> {
      t.expandPath(new TreePath(root));
      t.scrollPathToVisible(path);
    });
    // a click on the root, then on the node (the selection listener reads the lead path, which this JDK sets after it)
    for (TreePath p : new TreePath[] {new TreePath(root), path})
      Immo.onEdt(() -> {
        Rectangle r = t.getPathBounds(p);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
          t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      });
    // Clicking the second node made that component the only current row of m, and its code and
    // label match the node text.
    assertEquals(child.toString(), m.getString("CODE") + "_" + m.getString("LIBELLE"));
    assertEquals(1, m.getRowCount());
    w.dispose();
    assertTrue(Immo.button(Immo.screen, "Arbre").isVisible());
    Immo.onEdt(() -> Immo.click(Immo.button(Immo.screen, "Arbre")));
    // The Arbre button opens a tree window whose root children include b; the children of b's node
    // must be exactly its components, compared sorted.
    DefaultTree d = window(DefaultTree.class);
    DefaultMutableTreeNode r = (DefaultMutableTreeNode) Immo.find(d.getContentPane(), JTree.class).getModel().getRoot();
    DefaultMutableTreeNode n = Collections.list(r.children()).stream().map(DefaultMutableTreeNode.class::cast)
        .filter(x -> b.equals(((TreeObject) x.getUserObject()).getKeyValue())).findFirst().get();
    assertEquals(Immo.rows("select code from materiel where zoom_code_46_compose=?", b).stream().sorted().toList(), Collections.list(n.children()).stream()
        .map(x -> ((TreeObject) ((DefaultMutableTreeNode) x).getUserObject()).getKeyValue()).sorted().toList());
    d.dispose();
  }

  /**
   * Depreciation first brought to the date: 3600 * 364 / 1095 days = 1196.71; gain 1800 - (3600 - 1196.71 -
   * 300) = -303.29. Each component: 1800 * (1800 / 3600) = 900, gain 900 - (1800 - 150) = -750. A date before the
   * last dotation is refused.
   */
  @Test(timeout = 60000)
  public void p6_cession() throws Exception {
    Immo.select(a);
    Immo.messages.clear();
    // 01/01/2020 is before a's last dotation, so the cession is refused; the last message says so,
    // and a's state stays 1.
    Immo.run("Cession ou Sortie", "822", "9000", "01/01/2020", "Garage Nord");
    assertTrue(Immo.messages.toString(), Immo.messages.get(Immo.messages.size() - 1).contains("On ne peut amortir une immo vendue"));
    assertEquals(List.of("1"), Immo.rows("select code_libelle_etat_etat from materiel where code=?", a));
    Immo.select(b);
    Immo.run("Cession ou Sortie", "822", "1800", "30/06/2022", "Garage Nord");
    // State 9 marks the cession; the values match the worked numbers above, with the gain rounded
    // to 2 places.
    assertEquals(List.of("9 2022/06/30 1800 -303.29 Garage Nord 822 1196.71"), Immo.rows("select code_libelle_etat_etat, date_cession, prix_cession,"
        + " round(plus_value, 2), acheteur, compte_resultat_cession, valeur_amortie from materiel where code=?", b));
    // Both components are ceded with b on the same date, each at 900 with a gain of -750.
    assertEquals(List.of("9 2022/06/30 900 -750", "9 2022/06/30 900 -750"),
        Immo.rows("select code_libelle_etat_etat, date_cession, prix_cession, plus_value from materiel where zoom_code_46_compose=?", b));
    // The only depreciation row of b is the one brought to the cession date.
    assertEquals(List.of("2022/06/30 1196.71"), Immo.rows("select date_ammortissement, dotation from ammortissement where code_materiel=?", b));
    // a ceded asset is locked
    MaterielDataSet m = Immo.select(b);
    // A ceded asset rejects any change on post; cancel restores the row, and the database keeps
    // the old label.
    try {
      m.setString("LIBELLE", "Tour revendue");
      m.post();
      fail("ceded asset changed");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Aucune modification autoris"));
      m.cancel();
    }
    assertEquals(List.of("Tour"), Immo.rows("select libelle from materiel where code=?", b));
  }

  /** The asset leaves the register for the disposed assets, with its exit details; no date is refused. */
  @Test(timeout = 60000)
  public void p7_exit() throws Exception {
    // The first pass leaves the date empty and must be refused; the second, with a date, moves c
    // out.
    for (String date : new String[] {"", "15/02/2023"}) {
      Immo.select(c);
      Immo.messages.clear();
      Immo.run("Sortir immobilisation...");
      FrameSortie f = window(FrameSortie.class);
      // The frame's text fields are, in order, the date, the price and the buyer.
      List<TextField> t = Immo.findAll((Container) f, TextField.class);
      Immo.onEdt(() -> {
        t.get(0).setText(date);
        t.get(1).setText("2500");
        t.get(2).setText("Brocante");
        Immo.find((Container) f, ButtonOk.class).doClick();
      });
      // The frame is disposed after each pass, whether or not the exit succeeded.
      f.dispose();
      if (date.isEmpty()) {
        assertEquals(List.of("Vous devez specifier une date"), Immo.messages);
        // After the refusal, exactly one message was shown and c is still in the register.
        assertEquals(1, Immo.rows("select code from materiel where code=?", c).size());
      }
    }
    // c is gone from the register, sits among the disposed assets, and its exit details hold the
    // date converted to year/month/day.
    assertEquals(0, Immo.rows("select code from materiel where code=?", c).size());
    assertEquals(List.of("Bureau"), Immo.rows("select libelle from materielsorti where code=?", c));
    assertEquals(List.of("2023/02/15 2500 Brocante"), Immo.rows("select date_sortie, prix_cession, acheteur from infossortie where code_materiel=?", c));
  }

  /** The cession and the revaluation are posted too. */
  @Test(timeout = 60000)
  public void p8_entriesOfCessions() throws Exception {
    // Runs on whatever asset is current; the check covers the entries of every asset.
    Immo.run("Generation des ecritures");
    assertEquals(List.of("1"), Immo.rows("select cession_comptabilise from materiel where code=?", b));
    // The first three letters of the references must cover acquisitions, dotations, cessions and
    // revaluations.
    List<String> refs = Immo.rows("select distinct left(reference, 3) from ecriture order by 1");
    assertTrue(refs.toString(), refs.containsAll(List.of("acq", "amo", "ces", "ree")));
  }
}
