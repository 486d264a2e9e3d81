/*
 * Runs Annuaire jobs from their screens after one login and checks their results in the database,
 * in a PDF or in the table shown. Every test tags its rows with a prefix built from nanoTime and
 * deletes them in a finally block, so a failed run leaves nothing behind. Jobs are started from a
 * screen menu, their parameters are filled through JobDesk.params, and their effects are waited
 * for with JobDesk.await. This is needed because they complete after the click returns. The
 * keyboard tests type into JTable cells and check the names the completion offers.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** Annuaire jobs from the screens: persons and their letters (3219923), products (510, 511), addresses and their import (3). */
public class AnnuaireTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  /** Persons typed on their screen; courriers generated (Type 3: one per person; empty: merged with the model) and letters printed with the model chosen. */
  @Test(timeout = 120000)
  public void personsGetTheirCourriersAndTheLettersOfTheChosenModel() throws Exception {
    // The model code is 700000000 plus nanoTime modulo 100000000, a nine-digit number unique to
    // the run.
    String p = "T7" + System.nanoTime(), model = String.valueOf(700000000 + System.nanoTime() % 100000000);
    JobDesk.update("insert into modelecourrier (code, objet, memo_message) values (?, 'Offre', ?)", model,
        "<Lparag> |titreDirigeant| </parag> Bonjour |interpellationDirigeant| voici notre offre " + p);
    try {
      Frame s = JobDesk.open("Annuaire", "Personnes et entreprises");
      JobDesk.addRows(s,
          new String[] {"nom", p + " Alpha", "e_mail", "alpha@" + p + ".cm", "titredirigeant", "Directeur Alpha", "interpellationdirigeant", "Cher Alpha"},
          new String[] {"nom", p + " Beta", "e_mail", "beta@" + p + ".cm", "titredirigeant", "Directeur Beta", "interpellationdirigeant", "Chere Beta"});
      assertEquals(List.of(List.of("alpha@" + p + ".cm"), List.of("beta@" + p + ".cm")),
          JobDesk.rows("select e_mail from personne where nom like ? order by nom", p + "%"));
      // The screen is searched on the prefix, and exactly two courriers are expected per job, one
      // for each of the two persons found.
      JobDesk.search(s, "nom", p);

      JobDesk.menu(s, "Generation des courriers");
      JobDesk.params(null, "moi@ici.cm", "Offre " + p, model, p, "3", "3219923", "17/12/2026");
      JobDesk.await("courriers", () -> JobDesk.rows("select 1 from courrier where lot_publipostage=?", p).size() == 2);
      // With type 3, each person gets a courrier carrying their e-mail as recipient, the model
      // code and their titredirigeant.
      assertEquals(List.of(List.of("alpha@" + p + ".cm", model, "Directeur Alpha"), List.of("beta@" + p + ".cm", model, "Directeur Beta")),
          JobDesk.rows("select memo_destinataire, zoom_code_541_modele, titredirigeant from courrier where lot_publipostage=? order by memo_destinataire", p));

      JobDesk.menu(s, "Generation des courriers");
      // With an empty type and batch p + "m", the memo_message is merged. For Alpha,
      // "|titreDirigeant|" becomes "Directeur Alpha" and "|interpellationDirigeant|" becomes "Cher
      // Alpha".
      JobDesk.params(null, "moi@ici.cm", "Offre " + p, model, p + "m", "", "3219923", "17/12/2026");
      JobDesk.await("merged courriers", () -> JobDesk.rows("select 1 from courrier where lot_publipostage=?", p + "m").size() == 2);
      assertEquals(List.of(List.of("alpha@" + p + ".cm", "<Lparag> Directeur Alpha </parag> Bonjour Cher Alpha voici notre offre " + p),
          List.of("beta@" + p + ".cm", "<Lparag> Directeur Beta </parag> Bonjour Chere Beta voici notre offre " + p)),
          JobDesk.rows("select memo_destinataire, memo_message from courrier where lot_publipostage=? order by memo_destinataire", p + "m"));

      File pdf = new File("courriers/courrier1.pdf");
      // The old file is deleted and the messages cleared, so the checks below see only what this
      // job produces.
      pdf.delete();
      Desk.messages.clear();
      JobDesk.menu(s, "Impression des courriers");
      JobDesk.params(null, p, "");
      JobDesk.await("message", () -> !Desk.messages.isEmpty());
      assertEquals(List.of("Choisissez un modele de courrier."), Desk.messages);
      // Without a model the job stops at its message and writes no letter.
      assertTrue("no letter without model", !pdf.exists());

      JobDesk.menu(s, "Impression des courriers");
      JobDesk.params(null, p, model);
      JobDesk.await("letters", () -> pdf.length() > 0);
      PdfReader r = new PdfReader(pdf.getPath());
      // One page per person, each with that person's merged title and greeting.
      assertEquals(2, r.getNumberOfPages());
      String one = new PdfTextExtractor(r).getTextFromPage(1), two = new PdfTextExtractor(r).getTextFromPage(2);
      if (one.contains("Beta")) { String t = one; one = two; two = t; } // the rows come in the order of their keys
      assertTrue(one, one.contains("Directeur Alpha") && one.contains("Cher Alpha") && one.contains("offre " + p));
      assertTrue(two, two.contains("Directeur Beta") && two.contains("Chere Beta") && two.contains("offre " + p));
      s.dispose();
    } finally {
      JobDesk.update("delete from courrier where lot_publipostage in (?, ?)", p, p + "m");
      JobDesk.update("delete from personne where nom like ?", p + "%");
      JobDesk.update("delete from modelecourrier where code=?", model);
    }
  }

  /**
   * A new person's name is completed from the names known, by keys: the start typed offers the name; a click on
   * another cell keeps the start typed, as a plain cell does; Tab takes the one highlighted and the typing goes on in the next cell.
   */
  @Test(timeout = 60000)
  public void aNewPersonsNameIsCompleted() throws Exception {
    // A shorter prefix than the other tests, typed key by key into the name cell.
    String p = "T7" + System.nanoTime() % 1000000;
    try {
      Frame s = JobDesk.open("Annuaire", "Personnes et entreprises");
      JobDesk.addRows(s, new String[] {"nom", p + " Kamga"});
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = JobDesk.dataSet(s);
      // View column indices of nom and prenoms in the JTable, used to click their cells.
      int nom = JobDesk.column(t, ds, "nom"), prenoms = JobDesk.column(t, ds, "prenoms");
      for (String[] r : new String[][] {{" Ka", "Anne"}, {" Kam", "Paul"}}) {
        Desk.onEdt(() -> Desk.click(Desk.button(s, "Nouveau")));
        // Waits until the table shows the row just added before clicking into it.
        JobDesk.await("the new row shown", () -> t.getRowCount() > ds.getRow());
        Desk.clickCell(t, ds.getRow(), nom);
        Desk.type(p + r[0]);
        assertEquals(List.of(p + " Kamga"), Desk.offered());
        // For the first row, a click on the prenoms cell leaves "p Ka" as typed. For the second,
        // Down highlights the offer and Tab takes "p Kamga", then typing continues in prenoms.
        if (r[1].equals("Anne")) Desk.clickCell(t, ds.getRow(), prenoms);
        else {
          Desk.keys(KeyEvent.VK_DOWN);
          Desk.keys(KeyEvent.VK_TAB);
        }
        Desk.type(r[1]);
        Desk.keys(KeyEvent.VK_TAB);
      }
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Enregistrer")));
      // The existing "p Kamga" row has no first name, so coalesce shows it as an empty string; the
      // order is by name, then first name.
      assertEquals(List.of(List.of(p + " Ka", "Anne"), List.of(p + " Kamga", ""), List.of(p + " Kamga", "Paul")),
          JobDesk.rows("select nom, coalesce(prenoms, '') from personne where nom like ? order by 1, 2", p + " %"));
      s.dispose();
    } finally {
      JobDesk.update("delete from personne where nom like ?", p + "%");
    }
  }

  /**
   * Products typed on their screen, each with its company chosen by the first name typed in the lookup of
   * its Entreprise cell (keyboard), which then shows the name; information rows on the product information screen.
   */
  @Test(timeout = 120000)
  public void productsAndTheirInformation() throws Exception {
    String p = "T7" + System.nanoTime();
    try {
      // Two companies whose first names start with the prefix, so typing the prefix and a first
      // name in the lookup finds exactly one of them.
      JobDesk.addRows(JobDesk.open("Annuaire", "Personnes et entreprises"), new String[] {"nom", "Durand", "prenoms", p + "paul"},
          new String[] {"nom", "Dupont", "prenoms", p + "marie"});
      Frame s = JobDesk.open("Annuaire", "Produits");
      JTable t = Desk.find(s, JTable.class);
      DataSet ds = JobDesk.dataSet(s);
      for (String[] r : new String[][] {{" logiciel", "paul"}, {" service", "marie"}}) {
        Desk.onEdt(() -> {
          Desk.click(Desk.button(s, "Nouveau"));
          // The libelle is set through the table model at the current row of the dataset.
          t.getModel().setValueAt(p + r[0], ds.getRow(), JobDesk.column(t, ds, "libelle"));
        });
        Desk.clickCell(t, ds.getRow(), JobDesk.column(t, ds, "zoom_code_13_entreprise"));
        Desk.type(p + r[1]);
        Desk.keys(java.awt.event.KeyEvent.VK_DOWN);
        // Down selects the first match of the typed first name and Enter takes it as the
        // Entreprise.
        Desk.keys(java.awt.event.KeyEvent.VK_ENTER);
      }
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Enregistrer")));
      assertEquals(List.of(List.of(p + " logiciel", "Durand"), List.of(p + " service", "Dupont")), JobDesk.rows("select p.libelle, e.nom from produit p"
          + " join personne e on e.code=p.zoom_code_13_entreprise where p.libelle like ? order by 1", p + "%"));
      // The lookup's calculated libelle column shows the chosen company; for the last row,
      // "Dupont" followed by its first name.
      int name = JobDesk.column(t, ds, ((megasoft.search.LocalFindModule) megasoft.search.FindModuleProvider.getFindModule()).getLibelleCalcColumn("zoom_code_13_entreprise"));
      assertEquals("Dupont " + p + "marie", String.valueOf(t.getModel().getValueAt(ds.getRow(), name)).trim());
      // Product codes ordered by libelle, so the first is the logiciel, the second the service.
      List<List<String>> products = JobDesk.rows("select code from produit where libelle like ? order by libelle", p + "%");
      Frame i = JobDesk.open("Annuaire", "Informations produits");
      JobDesk.addRows(i, new String[] {"zoom_code_510_produit", products.get(0).get(0), "memo_observations", p + " a"},
          new String[] {"zoom_code_510_produit", products.get(1).get(0), "memo_observations", p + " b"});
      assertEquals(List.of(List.of(p + " logiciel", p + " a"), List.of(p + " service", p + " b")),
          JobDesk.rows("select p.libelle, i.memo_observations from infosproduits i join produit p on p.code=i.zoom_code_510_produit where p.libelle like ? order by 1", p + "%"));
    } finally {
      // A multi-table delete removes the information rows through their product before the
      // products go.
      JobDesk.update("delete i from infosproduits i join produit p on p.code=i.zoom_code_510_produit where p.libelle like ?", p + "%");
      JobDesk.update("delete from produit where libelle like ?", p + "%");
      JobDesk.update("delete from personne where prenoms like ?", p + "%");
    }
  }

  /** The addresses of mail headers imported from the address screen into the directory; a missing file imports nothing. */
  @Test(timeout = 120000)
  public void mailHeaderAddressesAreImported() throws Exception {
    String p = "t7" + System.nanoTime();
    File f = File.createTempFile("entetes", ".txt");
    // Four distinct addresses: Jean appears twice, and "faux" has a domain without a dot. The
    // expected rows keep Jean once and mark faux with valid_email 0.
    java.nio.file.Files.write(f.toPath(), ("From: Jean Dupont <jean@" + p + ".cm>\nTo: \"Marie Claire\" <marie@" + p + ".cm>, Paul <paul@" + p + ".cm>\n"
        + "Cc: Jean Dupont <jean@" + p + ".cm>; faux <faux@" + p + ">\n").getBytes("UTF-8"));
    try {
      Frame s = JobDesk.open("Annuaire", "Adresses");
      JobDesk.menu(s, "Importer les adresses");
      // A file that does not exist imports nothing; a second is waited before checking, as there
      // is nothing to wait for.
      JobDesk.params(null, f.getPath() + ".absent");
      Thread.sleep(1000);
      assertEquals(List.of(), JobDesk.rows("select nom from personne where e_mail like ?", "%" + p + "%"));
      JobDesk.menu(s, "Importer les adresses");
      JobDesk.params(null, f.getPath());
      // Waits until the four addresses of the file are imported.
      JobDesk.await("imported", () -> JobDesk.rows("select 1 from personne where e_mail like ?", "%" + p + "%").size() == 4);
      assertEquals(List.of(List.of("faux", "faux@" + p, "0"), List.of("Jean Dupont", "jean@" + p + ".cm", "1"), List.of("Marie Claire", "marie@" + p + ".cm", "1"),
          List.of("Paul", "paul@" + p + ".cm", "1")), JobDesk.rows("select nom, e_mail, valid_email from personne where e_mail like ? order by nom", "%" + p + "%"));
    } finally {
      JobDesk.update("delete from personne where e_mail like ?", "%" + p + "%");
      f.delete();
    }
  }
}
