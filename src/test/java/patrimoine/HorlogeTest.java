/*
 * Tests the activity clock, reading private state of its frames by reflection. The tests run in
 * name order. a_ opens the clock from the Outils menu, binds slot 12 to a new grid row, times it,
 * types notes, and checks the autosaved text and .hor files and that both Enregistrer and Quitter
 * write the grid file. b_ needs the grid file that a_ leaves behind: it copies it into a temporary
 * folder for each standalone main and starts that main in its own JVM. c_ writes spreadsheet clock
 * files and synchronises them into tickets through the tickets screen's menu.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JButton;
import com.borland.dx.dataset.DataSet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import patrimoine.activites.Activite;
import patrimoine.activites.BouttonActivite;
import patrimoine.activites.HorlogeFrame;
import patrimoine.activites.MemoNotesFrame;

/**
 * The activity clock: Outils > Horloge d'activites with its display and autosave threads, saved on Quitter, and
 * notes editor and its grid of activities saved to ./activites.hor; the standalone clocks started from their main
 * over that file.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HorlogeTest {
  /**
   * Relative to the working directory, where the clock writes its grid; a_ leaves it in place for
   * b_, and b_ deletes it.
   */
  static final File GRID = new File("activites.hor");
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  /**
   * getDeclaredField sees only a class's own fields, so the search walks up the superclass chain.
   * setAccessible lets private fields be read. If no class declares the name, it fails with an
   * AssertionError.
   */
  static Object field(Object o, String name) throws Exception {
    for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
      try {
        Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new AssertionError("no field " + name);
  }

  /** The newest autosave text file of the folder, once written. */
  static File autosave(File dir, long after) throws Exception {
    // Polls up to 100 times, 100 ms apart, so it gives up after about 10 s.
    for (int i = 0; i < 100; i++, Thread.sleep(100)) {
      // Looks only in the horloge subfolder, for files named Horloge*.txt; listFiles gives null
      // while that folder does not exist yet.
      File[] l = new File(dir, "horloge").listFiles((d, n) -> n.startsWith("Horloge") && n.endsWith(".txt"));
      // A file modified up to one second before the start time still counts.
      if (l != null) for (File f : l) if (f.lastModified() >= after - 1000 && new File(f.getPath() + ".hor").exists()) return f; // .hor follows the whole text
    }
    return null;
  }

  @Test(timeout = 60000)
  public void a_theClockTimesASlotBoundToAGridRow() throws Exception {
    // Deleted first, so the length checks below prove this run wrote the file.
    GRID.delete();
    long t0 = System.currentTimeMillis();
    Desk.fire(Desk.item("Outils", "Horloge d'activites"));
    HorlogeFrame f = Desk.window(HorlogeFrame.class, w -> true, 10000);
    assertNotNull("no clock", f);
    Object ha = field(f, "hA");
    List<BouttonActivite> slots = Desk.findAll(f, BouttonActivite.class);
    // The clock shows 60 slot buttons; index 12 is the one under test.
    assertEquals(60, slots.size());
    BouttonActivite slot = slots.get(12);
    Object fa = field(ha, "fa");
    // The grid's dataset is reached through fa's getDataSet by reflection.
    DataSet grid = (DataSet) fa.getClass().getMethod("getDataSet").invoke(fa);
    // Adds a grid row labelled dossier, then clicks the slot once with checkbox1 on and once with
    // it off. Afterwards the slot reads its index joined to that row's libelle.
    Desk.onEdt(() -> {
      grid.insertRow(false);
      grid.setString("libelle", "dossier");
      grid.post();
      ((Checkbox) field(ha, "checkbox1")).setState(true);
      slot.doClick();
      ((Checkbox) field(ha, "checkbox1")).setState(false);
      slot.doClick();
    });
    assertEquals("12-dossier", slot.getText());
    // Sleeps long enough for the current activity to build up at least one whole second.
    Thread.sleep(2500);
    Activite a = (Activite) ha.getClass().getMethod("getCurrentActivity").invoke(ha);
    assertNotNull(a);
    assertTrue("seconds timed: " + a.getDureeTotale(), a.getDureeTotale() >= 1);
    // The running-time label must read h:mm:ss with seconds from 01 to 09, so fewer than ten
    // seconds have passed.
    assertTrue(((Label) field(ha, "dureeActiviteCouranteLabel")).getText().matches("\\d+:\\d\\d:0[1-9]"));
    MemoNotesFrame notes = (MemoNotesFrame) field(ha, "memoNotesFrame");
    // Opens the notes editor, types the text, and calls the OK button's listeners directly with a
    // null event.
    Desk.onEdt(() -> {
      Desk.click((Button) field(ha, "btnNotes"));
      ((java.awt.TextComponent) field(notes, "textAreaControl1")).setText("appel du client");
      Object ok = field(notes, "buttonControl1");
      for (java.awt.event.ActionListener l : ((Button) ok).getActionListeners()) l.actionPerformed(null);
    });
    assertEquals("appel du client", a.getNotes());
    // The autosave has one line per slot, 60 in all, and slot 0 starts with zero minutes.
    File saved = autosave(new File("."), t0);
    assertNotNull("no autosave", saved);
    List<String> lines = Files.readAllLines(saved.toPath());
    assertEquals(60, lines.size());
    assertTrue(lines.get(0), lines.get(0).matches("0   0   Minutes .*"));
    assertTrue(new File(saved.getPath() + ".hor").exists());
    // Enregistrer on the grid frame must write the grid file.
    Desk.onEdt(() -> Desk.click((Button) field(fa, "btnEnregistrer")));
    assertTrue("grid not saved", GRID.length() > 0);
    // Deleted again, so the check after Quitter proves that Quitter wrote it.
    GRID.delete();
    // 65 s timed, then Quitter saves before the clock closes
    Object iv = field(a, "currentIntervalle");
    ((java.util.Date) field(iv, "debut")).setTime(((java.util.Date) field(iv, "debut")).getTime() - 65000);
    // Cleared so the only message captured is the Quitter confirmation.
    Desk.messages.clear();
    Desk.onEdt(() -> Desk.click(Desk.button(f, "Quitter")));
    assertEquals("its question in words", List.of("Voulez-vous vraiment quitter ?"), Desk.messages);
    assertTrue(Files.readAllLines(saved.toPath()).get(12), Files.readAllLines(saved.toPath()).get(12).matches(".*   1   Minutes .*"));
    assertTrue("grid not saved on Quitter", GRID.length() > 0);
    // The autosave files are removed, but the grid file stays for b_.
    saved.delete();
    new File(saved.getPath() + ".hor").delete();
  }

  /** Each standalone clock opens from its main; the two activity clocks autosave at once. */
  @Test(timeout = 90000)
  public void b_theStandaloneClocksStart() throws Exception {
    // Skips rather than fails when a_ has not left the grid file, for example when this test runs
    // alone.
    org.junit.Assume.assumeTrue("needs the grid saved by a_", GRID.exists());
    // Child JVMs run with the test's own classpath and Java home.
    String cp = System.getProperty("java.class.path"), java = System.getProperty("java.home") + "/bin/java";
    for (String main : new String[] {"patrimoine.activites.HorlogeFrame", "patrimoine.activites.HorlogeFrameEssai", "patrimoine.activites.ThreadHorloge"}) {
      // Each main gets its own temporary folder with a copy of the grid, so the autosaves of the
      // different runs never mix.
      File dir = Files.createTempDirectory("clock").toFile();
      Files.copy(GRID.toPath(), new File(dir, GRID.getName()).toPath());
      long t0 = System.currentTimeMillis();
      // Output and errors go to out.txt, whose text is shown in the failure messages.
      Process p = new ProcessBuilder(java, "-cp", cp, main).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
      try {
        // ThreadHorloge only has to still be running after 3 s; the other two mains must autosave
        // a 60-line file.
        if (main.endsWith("ThreadHorloge")) {
          Thread.sleep(3000);
          assertTrue(main + " ended: " + new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), p.isAlive());
        } else {
          File saved = autosave(dir, t0);
          assertNotNull(main + " did not autosave: " + new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), saved);
          assertEquals(60, Files.readAllLines(saved.toPath()).size());
        }
      } finally {
        // The process is killed and awaited before the next main starts.
        p.destroyForcibly().waitFor();
      }
    }
    GRID.delete();
  }

  /**
   * Searches depth-first through sub-menus for the first item whose label starts with the prefix;
   * returns null if none does.
   */
  static java.awt.MenuItem item(java.awt.Menu m, String prefix) {
    for (int i = 0; i < m.getItemCount(); i++) {
      java.awt.MenuItem it = m.getItem(i);
      if (it instanceof java.awt.Menu) {
        java.awt.MenuItem x = item((java.awt.Menu) it, prefix);
        if (x != null) return x;
      } else if (it.getLabel().startsWith(prefix)) return it;
    }
    return null;
  }

  /**
   * Fires the synchronisation item, fills parameter 0 with the file and parameter 1 with "1", then
   * presses OK.
   */
  static void synchronise(java.awt.Frame tickets, String file) throws Exception {
    java.awt.MenuBar mb = tickets.getMenuBar();
    java.awt.MenuItem it = null;
    // Stops at the first menu that holds the item.
    for (int i = 0; i < mb.getMenuCount() && it == null; i++) it = item(mb.getMenu(i), "Synchroniser un fichier horloge");
    assertNotNull("no synchronisation process", it);
    Desk.fire(it);
    megasoft.util.ui.ParametersFrame p = Desk.window(megasoft.util.ui.ParametersFrame.class, w -> true, 10000);
    assertNotNull("no parameters", p);
    Desk.onEdt(() -> {
      p.set(0, file);
      p.set(1, "1");
      for (JButton b : Desk.findAll(p, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /**
   * Counts the tickets whose libelle starts with the prefix.
   */
  static int tickets(String prefix) throws Exception {
    try (java.sql.Connection c = Desk.db(); java.sql.PreparedStatement ps = c.prepareStatement("select count(*) from ticket where libelle like ?")) {
      ps.setString(1, prefix + "%");
      java.sql.ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
  }

  /** The tickets' process synchronises spreadsheet clock files (sheet activites) into tickets, each file its own rows, a good file after a bad one too; a file of another kind changes nothing. */
  @Test(timeout = 90000)
  public void c_spreadsheetClockFilesBecomeTickets() throws Exception {
    // A prefix of up to five digits plus a space keeps this run's tickets apart from any others.
    String lib = "XL" + System.nanoTime() % 100000 + " ";
    // One .xlsx file is plain text rather than a workbook, and one is a text clock file; both must
    // create no ticket.
    File bad = File.createTempFile("horloge", ".xlsx"), txt = File.createTempFile("horloge", ".txt");
    File[] xlsx = {File.createTempFile("horloge", ".xlsx"), File.createTempFile("horloge", ".xlsx")};
    Files.write(txt.toPath(), List.of(lib + "texte 5   Minutes"));
    Files.write(bad.toPath(), List.of("pas un classeur"));
    // The header cells take the column names of the activity dataset.
    String[] names = ((com.borland.dx.dataset.TableDataSet) patrimoine.activites.FenetreActivite.createDataSet()).getColumnNames(34);
    for (int x = 0; x < 2; x++) try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook()) {
      org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("activites");
      org.apache.poi.ss.usermodel.Row h = sheet.createRow(0);
      for (int c = 0; c < names.length; c++) h.createCell(c).setCellValue(names[c]);
      // Each workbook gets two rows with k = 2x + r: rows 1 and 2 in the first file, rows 3 and 4
      // in the second. The libelles therefore run from lib1 to lib4.
      for (int r = 1; r <= 2; r++) {
        org.apache.poi.ss.usermodel.Row row = sheet.createRow(r);
        for (int c = 0; c < names.length; c++) {
          String n = names[c], k = "" + (2 * x + r);
          // Only code, path, libelle, id, tempsSynchro, parent and the state column get a cell;
          // every other column is left without one.
          String v = n.equals("code") || n.equals("path") ? k : n.equals("libelle") ? lib + k : n.equals("id") ? "5"
              : n.equals("tempsSynchro") || n.equals("parent") ? "0" : n.equals("code_code_libelle_etatticket_etat") ? "1" : null;
          if (v != null) row.createCell(c).setCellValue(v);
        }
      }
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(xlsx[x])) {
        wb.write(o);
      }
    }
    Desk.fire(Desk.item("Tickets", "Tickets"));
    java.awt.Frame t = Desk.window(java.awt.Frame.class, w -> w.getMenuBar() != null && "Tickets".equals(w.getTitle()), 20000);
    assertNotNull("no tickets screen", t);
    synchronise(t, txt.getPath());
    synchronise(t, bad.getPath());
    // Gives the two rejected files a second to act before the count must still be zero.
    Thread.sleep(1000);
    assertEquals(0, tickets(lib));
    for (int x = 0; x < 2; x++) {
      synchronise(t, xlsx[x].getPath());
      // Waits up to about 10 s for the count to reach 2, then 4, so each file is seen adding its
      // own two rows.
      for (int i = 0; i < 100 && tickets(lib) < 2 * x + 2; i++) Thread.sleep(100);
    }
    Thread.sleep(500);
    // All four labels must be present, in sorted order and with no duplicates.
    assertEquals(List.of(lib + "1", lib + "2", lib + "3", lib + "4"), Desk.rows("select libelle from ticket where libelle like ? order by libelle", lib + "%"));
    Desk.sql("delete from ticket where libelle like ?", lib + "%");
    for (File f : new File[] {bad, txt, xlsx[0], xlsx[1]}) f.delete();
  }
}
