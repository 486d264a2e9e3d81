/*
 * Tests the letter campaign processes against a live database and a scratch Internet database that
 * is built from db/internet.sql and dropped again at the end. start creates the scratch database,
 * points the Internet datasource parameter of user 1 at it, logs in and opens the Courriers
 * screen, which every test then drives through Poste.run. Before each test, models wipes every row
 * whose key or subject starts with T10 and inserts two letter models, their two state rules and
 * two letters due for a reminder. inet reads the scratch database through the same connection
 * helper.
 */
package patrimoine.publipostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The campaign processes of the Courriers screen (540) and of the letter models (541): reminders, site visits, the
 * uploads to and the import from the Internet database (here a scratch database on this machine).
 */
public class CampagneTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Without ERP_DB set, this gives bderpdemo_t10inet; the suffix keeps the scratch database apart
   * from the working one.
   */
  static final String INET = System.getenv().getOrDefault("ERP_DB", "bderpdemo") + "_t10inet";
  static Frame screen;

  @BeforeClass
  public static void start() throws Exception {
    // Removes T10 rows left by a run that stopped before end.
    clean();
    // Dropped and created again so no tables or rows from an earlier run remain.
    Poste.sql("drop database if exists " + INET);
    Poste.sql("create database " + INET);
    try (Connection c = Poste.db()) {
      c.setCatalog(INET);
      // Comment lines are stripped before the split on semicolons, so a semicolon inside a comment
      // does not cut a statement; blank pieces, such as the one after the last semicolon, are
      // skipped.
      for (String st : Files.readString(Path.of("db", "internet.sql")).replaceAll("(?m)^--.*$", "").split(";"))
        if (!st.isBlank()) c.createStatement().executeUpdate(st);
    }
    // replace overwrites an earlier value of this key for user 1; it is written before login and
    // before the screen opens.
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'bdinternet.datasource', ?)", "jdbc:mysql://127.0.0.1:3306/" + INET);
    Poste.login();
    screen = Poste.open("Courrier", "Courriers");
  }

  @AfterClass
  public static void end() throws Exception {
    clean();
    // Deletes every parameter of user 1, the datasource written in start included.
    Poste.sql("delete from parametre where code_utilisateur=1");
    Poste.sql("drop database if exists " + INET);
  }

  /**
   * Each delete matches only the T10 prefix used by the test data, so other rows of these tables
   * stay.
   */
  static void clean() throws Exception {
    Poste.sql("delete from courrier where objet like 'T10%'");
    Poste.sql("delete from modelecourrier where code like 'T10%'");
    Poste.sql("delete from etatmodelecourrier where code like 'T10%'");
    Poste.sql("delete from visite where lien_visite like 'T10%'");
  }

  /** Two letters of model T10M1, sent and due for a reminder; after them, model T10M2. */
  @Before
  public void models() throws Exception {
    clean();
    Poste.messages.clear();
    Poste.sql("insert into modelecourrier (code, objet, memo_message, memo_destinataires) values"
        + " ('T10M1', 'T10 offre', 'Bonjour', 'id'), ('T10M2', 'T10 suite |objet|', 'Suite : |memo_message|', 'id')");
    // State 11 of T10M1 leads to T10M2 after 3, state 112 after 2; both rules point to the same
    // next model.
    Poste.sql("insert into etatmodelecourrier (code, code_modele, code_code_libelle_etatcourrier_etat, modele_courrier_suivant, delai, date_derniere_maj) values"
        + " ('T10E1', 'T10M1', '11', 'T10M2', 3, '2999/01/01'), ('T10E2', 'T10M1', '112', 'T10M2', 2, '2999/01/01')");
    // The reminder date lies far in the past, so both letters are due on the first reminder run.
    for (String c : new String[] {"T10C1", "T10C2"})
      Poste.sql("insert into courrier (code, objet, memo_message, expediteur, memo_destinataire, zoom_code_541_modele, code_code_libelle_etatcourrier_etat,"
          + " date_relance) values (?, 'T10 offre', 'Bonjour', 'courrier@loopback.test', ?, 'T10M1', '11', '2000/01/01')", c, c + "@loopback.test");
  }

  static List<String> states() throws Exception {
    // Only letters coded T10C are listed, in code order, so the follow-ups never show here.
    return Poste.list("select concat(code, ' ', code_code_libelle_etatcourrier_etat) from courrier where code like 'T10C%' order by code");
  }

  static List<String> followUps() throws Exception {
    // The LIKE pattern keeps only T10M2 letters whose subject merged an original T10 offre
    // subject; the later T10 fin letters do not match.
    return Poste.list("select concat(memo_destinataire, ' ', code_code_libelle_etatcourrier_etat, ' ', trim(memo_message)) from courrier"
        + " where objet like 'T10 suite%T10 offre' order by memo_destinataire");
  }

  /** Each letter due for a reminder gets its follow-up letter (next model) and is marked reminded (9); the chain goes on to T10M4. */
  @Test(timeout = 60000)
  public void remindersAreCreated() throws Exception {
    Poste.sql("insert into modelecourrier (code, objet, memo_message, memo_destinataires) values ('T10M4', 'T10 fin', 'Fin', 'id')");
    // This rule has no date_derniere_maj, unlike the ones inserted by models.
    Poste.sql("insert into etatmodelecourrier (code, code_modele, code_code_libelle_etatcourrier_etat, modele_courrier_suivant, delai) values ('T10E4', 'T10M2', '11', 'T10M4', 3)");
    Poste.run(screen, "Creer les relances");
    assertEquals(List.of("T10C1@loopback.test 0 Suite :  Bonjour", "T10C2@loopback.test 0 Suite :  Bonjour"), followUps());
    assertEquals(List.of("T10C1 9", "T10C2 9"), states());
    // The new follow-ups (state 0) are turned into due state-11 letters, so the second run reminds
    // them and makes T10M4 letters.
    Poste.sql("update courrier set code_code_libelle_etatcourrier_etat='11', date_relance='2000/01/01' where code_code_libelle_etatcourrier_etat='0' and objet like 'T10%'");
    Poste.run(screen, "Creer les relances");
    // The originals stay at 9 and are not reminded again: six letters, two per model.
    assertEquals(List.of("T10M1 9", "T10M1 9", "T10M2 9", "T10M2 9", "T10M4 0", "T10M4 0"),
        Poste.list("select concat(zoom_code_541_modele, ' ', code_code_libelle_etatcourrier_etat) from courrier where objet like 'T10%' order by 1"));
  }

  /**
   * A visit sets the state of its letter and creates the follow-up of the next model, and the reminders then
   * leave that letter alone (the other one, not visited, gets its reminder); a visit of an unknown letter is only marked.
   */
  @Test(timeout = 60000)
  public void visitsAreProcessed() throws Exception {
    // T10XX matches no letter, which exercises the unknown-letter branch.
    Poste.sql("insert into visite (date_visite, lien_visite, report_effectue, etat_modele, courrier) values"
        + " ('2026/12/01', 'T10 v1', '0', '112', 'T10C1'), ('2026/12/01', 'T10 v3', '0', '112', 'T10XX')");
    Poste.run(screen, "Traiter les visites");
    assertEquals(List.of("T10C1 112", "T10C2 11"), states());
    assertEquals(List.of("T10M2"), Poste.list("select zoom_code_541_modele from courrier where objet like 'T10 suite%T10 offre'"));
    // Ordered by link: v1, processed, gets 1; v3, whose letter is unknown, gets 2.
    assertEquals(List.of("1", "2"), Poste.list("select report_effectue from visite where lien_visite like 'T10%' order by lien_visite"));
    Poste.run(screen, "Creer les relances");
    // Still one follow-up per letter: T10C1 has the one from its visit, T10C2 gets one from the
    // reminder.
    assertEquals(List.of("T10C1@loopback.test 0 Suite :  Bonjour", "T10C2@loopback.test 0 Suite :  Bonjour"), followUps());
    assertEquals(List.of("T10C1 112", "T10C2 9"), states());
  }

  /**
   * The visits recorded on the Internet database are copied here; with a wrong password there, none. Imported again,
   * only the new ones come: a visit already processed stays so.
   */
  @Test(timeout = 60000)
  public void visitsAreImported() throws Exception {
    try (Connection c = Poste.db()) {
      c.setCatalog(INET);
      // Emptied first so only the two visits below can be imported.
      c.createStatement().executeUpdate("delete from visite");
      c.createStatement().executeUpdate("insert into visite (code, date_visite, lien_visite, report_effectue, etat_modele, courrier) values"
          + " (910001, '2026/12/01', 'T10 i1', '0', '112', 'T10C1'), (910002, '2026/12/02', 'T10 i2', '0', '112', 'T10C2')");
    }
    // The wrong password is put into the in-memory parameters only, and set back right after the
    // run, before the asserts.
    Poste.fm.getAppliParameters().putParameter("bdinternet.password", "faux");
    Poste.run(screen, "Importer les visites");
    Poste.fm.getAppliParameters().putParameter("bdinternet.password", "CHANGE_ME");
    // The failed connection yields exactly one message and copies nothing.
    assertEquals(1, Poste.messages.size());
    assertEquals(List.of(), Poste.list("select code from visite where lien_visite like 'T10 i%'"));
    Poste.run(screen, "Importer les visites");
    // The imported visits keep their Internet codes.
    assertEquals(List.of("910001 T10C1", "910002 T10C2"), Poste.list("select concat(code, ' ', courrier) from visite where lien_visite like 'T10 i%' order by code"));
    // imported again with a new visit, those processed keep their mark: each visited letter is followed up once
    Poste.run(screen, "Traiter les visites");
    try (Connection c = Poste.db()) {
      c.setCatalog(INET);
      c.createStatement().executeUpdate("insert into visite (code, date_visite, lien_visite, report_effectue, etat_modele, courrier) values"
          + " (910003, '2026/12/03', 'T10 i3', '0', '112', 'T10XX')");
    }
    Poste.run(screen, "Importer les visites");
    // The import does not overwrite the processed mark of the first two; only 910003 arrives,
    // unmarked.
    assertEquals(List.of("910001 1", "910002 1", "910003 0"), Poste.list("select concat(code, ' ', report_effectue) from visite where lien_visite like 'T10 i%' order by code"));
    Poste.run(screen, "Traiter les visites");
    // 910003 names an unknown letter, so processing it adds no follow-up: still two.
    assertEquals(List.of("T10C1@loopback.test 0 Suite :  Bonjour", "T10C2@loopback.test 0 Suite :  Bonjour"), followUps());
  }

  /** The letters shown are copied to the Internet database; a wrong password there copies nothing. */
  @Test(timeout = 60000)
  public void shownLettersAreUploaded() throws Exception {
    // The search leaves only the two T10 offre letters shown, so only they can be uploaded.
    Poste.search(screen, "objet", "T10 offre");
    // Here the password goes through the parameter table, so initParameters must reload it for the
    // run to see it.
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'bdinternet.password', 'faux')");
    Poste.fm.getAppliParameters().initParameters(Poste.fm);
    Poste.run(screen, "Envoyer les courriers sur Internet");
    assertEquals(1, Poste.messages.size());
    // Deleting it and reloading restores the parameters that held before the wrong value.
    Poste.sql("delete from parametre where code_utilisateur=1 and code='bdinternet.password'");
    Poste.fm.getAppliParameters().initParameters(Poste.fm);
    assertEquals(List.of(), inet("select code from courrier"));
    Poste.run(screen, "Envoyer les courriers sur Internet");
    assertEquals(List.of("T10C1 T10 offre", "T10C2 T10 offre"), inet("select concat(code, ' ', objet) from courrier order by code"));
  }

  /** The model states changed since their last upload are copied, with their state and next model, and stamped. */
  @Test(timeout = 60000)
  public void modelStatesAreUploaded() throws Exception {
    Frame models = Poste.open("Publipostage", "Modèles de courrier");
    try {
      Poste.run(models, "Envoyer les etats de modeles sur Internet");
      // The Internet table uses other column names than the local one for the state and the next
      // model.
      assertEquals(List.of("T10E1 11 T10M2", "T10E2 112 T10M2"), inet("select concat(code, ' ', code_code_libelle_etatcourrier_etatcourrier, ' ',"
          + " zoom_code_3215002_Suivant) from etatmodelecourrier where code like 'T10%' order by code"));
      assertEquals(List.of(megasoft.util.AwtUtils.dbToday()), Poste.list("select distinct date_dernier_upload from etatmodelecourrier where code like 'T10%'"));
    } finally {
      // Disposed in finally so a failing assert leaves no window open for later tests.
      models.dispose();
    }
  }

  /** The tables are created on an empty Internet database; a second run is refused with a message. */
  @Test(timeout = 60000)
  public void internetTablesAreCreated() throws Exception {
    try (Connection c = Poste.db()) {
      c.setCatalog(INET);
      // Dropping the three tables makes the creation start from an empty database.
      for (String t : new String[] {"courrier", "etatmodelecourrier", "visite"}) c.createStatement().executeUpdate("drop table " + t);
    }
    Frame models = Poste.open("Publipostage", "Modèles de courrier");
    try {
      Poste.run(models, "Creer les tables sur Internet");
      assertEquals(List.of("courrier", "etatmodelecourrier", "visite"), inet("show tables"));
      // Cleared so the refusal of the second run is message 0.
      Poste.messages.clear();
      Poste.run(models, "Creer les tables sur Internet");
      assertTrue(Poste.messages.toString(), Poste.messages.get(0).contains("exists"));
    } finally {
      models.dispose();
    }
  }

  /** The letters shown, from the current one, are merged with their model (else the one typed) into one PDF, a page each. */
  @Test(timeout = 60000)
  public void lettersArePrintedToPdf() throws Exception {
    // T10L merges the date and the letter reference; T10L2 is the model typed in the run, used for
    // T10P2, which has no model.
    Poste.sql("insert into modelecourrier (code, objet, memo_message) values ('T10L', 'T10 lettre', '<Rparag> |date| </parag> Votre reference |ref| merci fin'), ('T10L2', 'T10 lettre', 'Seconde |ref| fin')");
    Poste.sql("insert into courrier (code, objet, zoom_code_541_modele) values ('T10P1', 'T10 lettre', 'T10L'), ('T10P2', 'T10 lettre', null)");
    Poste.search(screen, "objet", "T10 lettre");
    File pdf = new File("courriers", "courrier1.pdf");
    // Deleted first, so a file read below can only come from this run.
    pdf.delete();
    Poste.run(screen, "Impression des courriers", "", "T10L2");
    try {
      com.lowagie.text.pdf.PdfReader r = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
      assertEquals(2, r.getNumberOfPages());
      com.lowagie.text.pdf.parser.PdfTextExtractor x = new com.lowagie.text.pdf.parser.PdfTextExtractor(r);
      // Whitespace is collapsed because text extraction breaks lines and spaces as laid out on the
      // page.
      String p1 = x.getTextFromPage(1).replaceAll("\\s+", " ").trim();
      // The page starts with today's date from |date| and ends with |ref| replaced by the letter
      // code.
      assertTrue(p1, p1.startsWith(megasoft.util.AwtUtils.today()) && p1.endsWith("Votre reference T10P1 merci fin"));
      assertTrue(x.getTextFromPage(2).contains("Seconde T10P2"));
      r.close();
    } finally {
      pdf.delete();
      // The directory delete succeeds only if it is left empty.
      pdf.getParentFile().delete();
    }
  }

  /** A model merged with each row of a data set gives one waiting letter per row, with its tracking link. */
  @Test(timeout = 60000)
  public void mailsAreGeneratedFromAModel() throws Exception {
    Poste.sql("insert into modelecourrier (code, objet, memo_message, delai_relance) values ('T10M3', 'T10 pour |nom|', 'Bonjour |nom|, voir |link 112|', 3)");
    Poste.sql("insert into etatmodelecourrier (code, code_modele, code_code_libelle_etatcourrier_etat) values ('T10E3', 'T10M3', '112')");
    Poste.sql("replace into selectionadresses (code, nom, e_mail) values (1001, 'T10 A', 'a@loopback.test'), (1002, 'T10 B', 'b@loopback.test')");
    Poste.fm.getAppliParameters().putParameter("msgrc.racineprogrammeweb", "http://127.0.0.1/visite");
    // Lists selectionadresses rows with code above 1000, which includes the two contacts inserted
    // just before.
    com.borland.dx.dataset.DataSet contacts = Poste.fm.createDao().list(Poste.fm.createDao().createDataSet(), "selectionadresses", "code", ">", "1000", true);
    DataSetMailGenerator g = new DataSetMailGenerator();
    try {
      // first then do-while visits each row once; it relies on the two rows inserted above.
      contacts.first();
      do {
        // A fresh map per row; the data set it carries is positioned on the current contact.
        java.util.HashMap<String, Object> hm = new java.util.HashMap<>();
        hm.put("findmodule:", Poste.fm);
        hm.put("dataset:", contacts);
        hm.put("model:", "T10M3");
        hm.put("to:", contacts.getString("e_mail"));
        hm.put("from:", "courrier@loopback.test");
        hm.put("attachfiles:", Boolean.FALSE);
        g.generateMail(hm);
      } while (contacts.next());
      List<String> l = Poste.list("select concat(objet, ' / ', memo_message, ' / ', memo_destinataire, ' ', code_code_libelle_etatcourrier_etat, ' ', code)"
          + " from courrier where objet like 'T10 pour%' order by objet");
      assertEquals(2, l.size());
      for (int i = 0; i < 2; i++) {
        // The letter code is the last space-separated token of the concat, which ends with code.
        String n = i == 0 ? "T10 A" : "T10 B", code = l.get(i).substring(l.get(i).lastIndexOf(' ') + 1);
        // The link is the web root with the model, the letter code and state 112 as parameters; it
        // sits between two spaces in the merged text.
        assertEquals("T10 pour " + n + " / Bonjour " + n + ", voir  http://127.0.0.1/visite?mc=T10M3&cc=" + code + "&e=112  / "
            + (i == 0 ? "a" : "b") + "@loopback.test 0 " + code, l.get(i));
      }
    } finally {
      // Runs even on a failed assert, so the contacts do not stay for the next run.
      Poste.sql("delete from selectionadresses where code in (1001, 1002)");
    }
  }

  static List<String> inet(String sql) throws Exception {
    // String.replace prefixes every " from ", e.g. "select code from courrier" becomes "select
    // code from bderpdemo_t10inet.courrier"; show tables is pointed at the scratch database.
    return Poste.list(sql.replace(" from ", " from " + INET + ".").replace("show tables", "show tables from " + INET));
  }
}
