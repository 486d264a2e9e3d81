/*
 * Drives the Documents screen through JobDesk against the database. Each test writes files in a
 * temporary folder, inserts or types document rows, runs a menu job with its parameters, then
 * waits until the database, the files or the message boxes captured by Desk show the result. Rows
 * carry the prefix P, or a path under dir, so the class cleanup deletes only this run's rows. All
 * tests share the one screen opened before them; the statistics test opens its own screen and
 * disposes it.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Document jobs (71) from the Documents screen: rows from files, opening, full-text search, image conversion, indexing, folder difference. */
public class DocumentsTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * The nanosecond clock makes P differ from one run to the next, so the like patterns of the
   * cleanup match only this run's names and support code.
   */
  static final String P = "T7" + System.nanoTime();
  static File dir;
  static Frame screen;

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
    dir = Files.createTempDirectory("docs7").toFile();
    screen = JobDesk.open("Annuaire", "Documents");
  }

  @AfterClass
  public static void clean() throws Exception {
    // dir stays null when start stopped before creating it, for instance with no display, and then
    // nothing is deleted.
    if (dir == null) return;
    // P% catches rows named by the tests; dir% catches rows typed on the screen or loaded by the
    // indexing, whose file or upload path lies under the temporary folder.
    JobDesk.update("delete from document where nom like ? or chemin_fichier like ? or chemin_upload_fichier like ?", P + "%", dir + "%", dir + "%");
    // folderIsIndexed gives its documentindexe rows P as their support code.
    JobDesk.update("delete from documentindexe where code_support_sauvegarde=?", P);
  }

  static File file(String name, String text) throws Exception {
    File f = new File(dir, name);
    // Missing parent folders are created, so a name such as "fichiers/deux.txt" can be written at
    // once.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  /** A document row of file f, named P + name. */
  static void row(String name, File f) throws Exception {
    // The code is 60000000 plus the clock modulo 10000000, so it lies between 60000000 and
    // 69999999: a clock ending in 1234567 gives 61234567.
    JobDesk.update("insert into document (code, nom, chemin_fichier) values (?, ?, ?)", 60000000L + System.nanoTime() % 10000000L, P + name, f.getPath());
  }

  /** The rows shown on the screen after searching nom. */
  static DataSet shown(String nom) throws Exception {
    JobDesk.search(screen, "nom", nom);
    return JobDesk.dataSet(screen);
  }

  static List<String> names(DataSet ds) {
    List<String> l = new ArrayList<>();
    // goToRow moves the data set's current row, so the row that is current changes as the names
    // are read.
    for (int i = 0; i < ds.getRowCount(); i++) {
      ds.goToRow(i);
      l.add(ds.getString("nom"));
    }
    // Sorting makes the comparison independent of the order the screen shows.
    l.sort(null);
    return l;
  }

  /** Rows typed with their file take size, date and name from it; the current one opens; a missing file is said. */
  @Test(timeout = 120000)
  public void rowsTakeTheirFileFactsAndOpen() throws Exception {
    File a = file("fichiers/un_fichier.txt", "alpha bravo"), b = file("fichiers/deux.txt", "charlie");
    JobDesk.addRows(screen, new String[] {"chemin_fichier", a.getPath()}, new String[] {"chemin_fichier", b.getPath()});
    // The sizes are the UTF-8 byte counts: "charlie" is 7 and "alpha bravo" is 11. The underscore
    // of un_fichier.txt is expected as a space in nom. Only rows whose date was filled are kept.
    assertEquals(List.of(List.of("deux.txt", "7"), List.of("un fichier.txt", "11")),
        JobDesk.rows("select nom, taille from document where chemin_fichier like ? and date_derniere_modification is not null order by nom", dir + "/fichiers/%"));

    PrintStream out = System.out;
    ByteArrayOutputStream seen = new ByteArrayOutputStream();
    // Opening a document is detected by its path appearing on standard output, so the output goes
    // to a buffer; the finally block restores it even when the wait fails.
    System.setOut(new PrintStream(seen, true));
    try {
      JobDesk.search(screen, "chemin_fichier", a.getPath());
      JobDesk.menu(screen, "Consulter le document");
      JobDesk.await("opened", () -> seen.toString().contains(a.getPath()));
    } finally {
      System.setOut(out);
    }
    assertTrue(a.delete());
    // Earlier messages are cleared so that get(0) is the one shown for the deleted file.
    Desk.messages.clear();
    JobDesk.menu(screen, "Consulter le document");
    JobDesk.await("message", () -> !Desk.messages.isEmpty());
    assertTrue(Desk.messages.toString(), Desk.messages.get(0).contains("introuvable"));
  }

  /** The full-text search shows the documents whose file holds the words; no match is said and the rows stay. */
  @Test(timeout = 120000)
  public void fullTextSearchShowsTheDocumentsHoldingTheWords() throws Exception {
    // Both files hold P, but only the first also holds budget, so a search for P and budget
    // matches it alone.
    row("recherche un", file("recherche/un.txt", "rapport annuel " + P + " budget"));
    row("recherche deux", file("recherche/deux.txt", "compte rendu " + P));
    JobDesk.menu(screen, "Recherche avanceee");
    JobDesk.params(null, P + " budget");
    JobDesk.await("search", () -> names(JobDesk.dataSet(screen)).equals(List.of(P + "recherche un")));
    JobDesk.menu(screen, "Recherche avanceee");
    JobDesk.params(null, P + " budget absent");
    JobDesk.await("message", () -> Desk.messages.contains("Pas de resultat correspondant"));
    // After a search with no match, the screen keeps the rows of the previous search.
    assertEquals(List.of(P + "recherche un"), names(JobDesk.dataSet(screen)));
  }

  /** The image of the current document is converted to the format given; a file that is no image is said. */
  @Test(timeout = 120000)
  public void imageOfTheCurrentDocumentIsConverted() throws Exception {
    File png = new File(dir, "conversion/image.png");
    png.getParentFile().mkdirs();
    // A blank 4×3 image; the width read back from the jpg shows that the conversion kept the
    // picture.
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
    row("conversion image", png);
    row("conversion texte", file("conversion/texte.txt", "pas une image"));
    // Searching the common start of both names shows 2 rows, which proves both exist; the full
    // name then leaves only the image row to convert.
    DataSet two = shown(P + "conversion");
    assertEquals(2, two.getRowCount());
    shown(P + "conversion image");
    JobDesk.menu(screen, "Convertir l'image");
    JobDesk.params(null, "jpg");
    File jpg = new File(dir, "conversion/image.jpg");
    // The converted file is written next to the source, with the same base name and the format
    // given as extension.
    JobDesk.await("jpg", () -> jpg.length() > 0);
    assertEquals(4, ImageIO.read(jpg).getWidth());
    shown(P + "conversion texte");
    Desk.messages.clear();
    JobDesk.menu(screen, "Convertir l'image");
    JobDesk.params(null, "jpg");
    JobDesk.await("message", () -> !Desk.messages.isEmpty());
    assertTrue(Desk.messages.toString(), Desk.messages.get(0).contains("pas une image"));
    assertFalse(new File(dir, "conversion/texte.jpg").exists());
  }

  static List<List<String>> indexed(String table, String col) throws Exception {
    // The rows are sorted by their text, so the comparison ignores the order in which the indexing
    // threads insert them.
    List<List<String>> l = JobDesk.rows("select nom, type, " + col + " from " + table + " where code_support_sauvegarde=?", P);
    l.sort(java.util.Comparator.comparing(Object::toString));
    return l;
  }

  /** The statistics of documents count the files and their size, with the totals over the rows found. */
  @Test(timeout = 120000)
  public void documentStatistics() throws Exception {
    // The codes d and d + 1 lie between 70000000 and 79999999, apart from the range used by row.
    long d = 70000000L + System.nanoTime() % 10000000L;
    JobDesk.update("insert into document (code, nom, taille) values (?, ?, 10), (?, ?, 25)", d, P + "stats a", d + 1, P + "stats b");
    Frame s = JobDesk.open("Annuaire", "Statistiques des documents");
    try {
      JobDesk.search(s, null, null);
      // Count and sum are taken over the whole table, since the cumuls on the screen cover every
      // row, not only this run's.
      List<String> all = JobDesk.rows("select count(*), sum(taille) from document").get(0);
      assertTrue(Double.parseDouble(all.get(0)) >= 2);
      // Waits until the screen shows one row per document row.
      JobDesk.await("statistics", () -> JobDesk.dataSet(s).getRowCount() == Integer.parseInt(all.get(0)));
      DataSet ds = JobDesk.dataSet(s);
      // Moves to the row of code d, the one inserted with size 10.
      for (ds.first(); !String.valueOf(d).equals(ds.getString("code")); ) ds.next();
      // one row per code; the cumuls are over all the rows
      assertEquals("1.0 10.0 " + Double.parseDouble(all.get(0)) + " " + Double.parseDouble(all.get(1)),
          ds.getDouble("total") + " " + ds.getDouble("volume") + " " + ds.getDouble("cumul_fichiers") + " " + ds.getDouble("cumul_volume"));
    } finally {
      s.dispose();
    }
  }

  /** A folder indexed into documentindexe (files, folders, zip entries; its sub-folders by threads at once), again without doubles, then loaded into document; a bad depth is said. */
  @Test(timeout = 120000)
  public void folderIsIndexed() throws Exception {
    File root = new File(dir, "index");
    file("index/x.txt", "x");
    file("index/sub/y.txt", "y");
    File zip = new File(root, "z.zip");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
      z.putNextEntry(new ZipEntry("e1.txt"));
      z.write(1);
      z.putNextEntry(new ZipEntry("e2.doc"));
      z.write(2);
      // a name too long for its column is skipped, and the indexing goes on
      z.putNextEntry(new ZipEntry("a/".repeat(130) + "e3.txt"));
      z.write(3);
    }
    // Each expected row is name, type and path: zip entries carry the zip's path, folders have
    // type DIR, and the root itself is listed.
    List<List<String>> expected = new ArrayList<>(List.of(List.of("index", "DIR", root.getPath()), List.of("e1.txt", "txt", zip.getPath()),
        List.of("e2.doc", "doc", zip.getPath()), List.of("sub", "DIR", root + "/sub"), List.of("x.txt", "txt", root + "/x.txt"),
        List.of("y.txt", "txt", root + "/sub/y.txt"), List.of("z.zip", "zip", zip.getPath())));
    // Six sub-folders of four files each, so there are several sub-folders for the threads;
    // expected then has 7 + 6 + 24 = 37 rows.
    for (int d = 0; d < 6; d++) {
      expected.add(List.of("d" + d, "DIR", root + "/d" + d));
      for (int f = 0; f < 4; f++) expected.add(List.of("f" + d + f + ".txt", "txt", file("index/d" + d + "/f" + d + f + ".txt", "f").getPath()));
    }
    expected.sort(java.util.Comparator.comparing(Object::toString));
    // a sibling folder whose name begins with this one's keeps its rows
    JobDesk.update("insert into documentindexe (code, nom, type, chemin_fichier, code_support_sauvegarde) values (?, 'q.txt', 'txt', ?, ?)",
        71000000L + System.nanoTime() % 10000000L, root + "b/q.txt", P);
    List<List<String>> indexe = new ArrayList<>(expected);
    // q.txt lies under root + "b", a sibling folder, and must still be there after root is
    // indexed.
    indexe.add(List.of("q.txt", "txt", root + "b/q.txt"));
    indexe.sort(java.util.Comparator.comparing(Object::toString));
    // The second run over the same folder must leave exactly the same rows, with no doubles.
    for (int run = 0; run < 2; run++) {
      JobDesk.menu(screen, "Indexer un disque");
      // The third value is the depth. The empty last value keeps the rows in documentindexe,
      // whereas "1" below also loads them into document.
      JobDesk.params("Param\u00e8tres", P, root.getPath(), "5", "1", "non", "");
      JobDesk.await("index", () -> indexed("documentindexe", "chemin_fichier").equals(indexe));
      // A pause and a second check, so that rows added late by threads still running would show up
      // as doubles.
      Thread.sleep(500);
      assertEquals(indexe, indexed("documentindexe", "chemin_fichier"));
    }
    Desk.messages.clear();
    JobDesk.menu(screen, "Indexer un disque");
    // "cinq" is the bad depth: a message is expected, and nothing reaches document.
    JobDesk.params("Param\u00e8tres", P, root.getPath(), "cinq", "1", "non", "1");
    JobDesk.await("message", () -> !Desk.messages.isEmpty());
    assertEquals(List.of(), indexed("document", "chemin_upload_fichier"));
    JobDesk.menu(screen, "Indexer un disque");
    JobDesk.params("Param\u00e8tres", P, root.getPath(), "5", "1", "non", "1");
    // Loaded rows hold their path in chemin_upload_fichier; q.txt is not among them because it
    // lies outside root.
    JobDesk.await("loaded", () -> indexed("document", "chemin_upload_fichier").equals(expected));
    // the key counter of document is moved past the rows loaded once the indexing ends
    JobDesk.await("counter", () -> !JobDesk.rows("select 1 from compteur where nomtable='document' and valeur >= (select max(code) from document)").isEmpty());
  }

  /** Files changed since the date move into the target tree, also from an old folder; a bad date is said and nothing moves. */
  @Test(timeout = 120000)
  public void changedFilesMoveToTheTargetTree() throws Exception {
    // Four hundred days back, well before the 30-day limit used below.
    long old = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;
    File src = new File(dir, "difference/src"), dst = new File(dir, "difference/dst");
    File keep = file("difference/src/ancien.txt", "a"), inOld = file("difference/src/vieux/nouveau.txt", "n"), keep2 = file("difference/src/vieux/ancien2.txt", "b");
    File fresh = file("difference/src/neuf.txt", "f");
    // Creating files changes their folders' dates, so src and vieux are set old too. nouveau.txt
    // stays new inside the old folder vieux.
    for (File f : new File[] {keep, keep2, new File(src, "vieux"), src}) f.setLastModified(old);
    dst.mkdirs();
    String since = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
    Desk.messages.clear();
    JobDesk.menu(screen, "Faire la difference de dossiers");
    // "hier" does not fit the dd/MM/yyyy format: a message is expected and no file moves.
    JobDesk.params(null, src.getPath(), dst.getPath(), "hier");
    JobDesk.await("message", () -> !Desk.messages.isEmpty());
    assertTrue(fresh.exists() && inOld.exists());
    JobDesk.menu(screen, "Faire la difference de dossiers");
    JobDesk.params(null, src.getPath(), dst.getPath(), since);
    // Moved files keep their path below src inside dst.
    File movedInOld = new File(dst, "src/vieux/nouveau.txt"), moved = new File(dst, "src/neuf.txt");
    JobDesk.await("moved", () -> movedInOld.exists() && moved.exists());
    assertFalse(fresh.exists() || inOld.exists());
    assertTrue(keep.exists() && keep2.exists());
    // Files older than the date are neither moved nor copied.
    assertFalse(new File(dst, "src/ancien.txt").exists() || new File(dst, "src/vieux/ancien2.txt").exists());
  }
}
