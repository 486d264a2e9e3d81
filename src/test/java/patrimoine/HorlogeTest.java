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
 * The activity clock: Outils > Horloge d'activites (ACT-11) with its display and autosave threads (ACT-12) and
 * notes editor (ACT-M27) and its grid of activities saved to ./activites.hor (ACT-13); the standalone clocks
 * started from their main over that file (ACT-14, ACT-15, ACT-M26).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HorlogeTest {
  static final File GRID = new File("activites.hor");
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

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
    for (int i = 0; i < 100; i++, Thread.sleep(100)) {
      File[] l = new File(dir, "horloge").listFiles((d, n) -> n.startsWith("Horloge") && n.endsWith(".txt"));
      if (l != null) for (File f : l) if (f.lastModified() >= after - 1000 && f.length() > 0) return f;
    }
    return null;
  }

  @Test(timeout = 60000)
  public void a_theClockTimesASlotBoundToAGridRow() throws Exception {
    GRID.delete();
    long t0 = System.currentTimeMillis();
    Desk.fire(Desk.item("Outils", "Horloge d'activites"));
    HorlogeFrame f = Desk.window(HorlogeFrame.class, w -> true, 10000);
    assertNotNull("no clock", f);
    Object ha = field(f, "hA");
    List<BouttonActivite> slots = Desk.findAll(f, BouttonActivite.class);
    assertEquals(60, slots.size());
    BouttonActivite slot = slots.get(12);
    Object fa = field(ha, "fa");
    DataSet grid = (DataSet) fa.getClass().getMethod("getDataSet").invoke(fa);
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
    Thread.sleep(2500);
    Activite a = (Activite) ha.getClass().getMethod("getCurrentActivity").invoke(ha);
    assertNotNull(a);
    assertTrue("seconds timed: " + a.getDureeTotale(), a.getDureeTotale() >= 1);
    assertTrue(((Label) field(ha, "dureeActiviteCouranteLabel")).getText().matches("\\d+:\\d\\d:0[1-9]"));
    MemoNotesFrame notes = (MemoNotesFrame) field(ha, "memoNotesFrame");
    Desk.onEdt(() -> {
      Desk.click((Button) field(ha, "btnNotes"));
      ((java.awt.TextComponent) field(notes, "textAreaControl1")).setText("appel du client");
      Object ok = field(notes, "buttonControl1");
      for (java.awt.event.ActionListener l : ((Button) ok).getActionListeners()) l.actionPerformed(null);
    });
    assertEquals("appel du client", a.getNotes());
    File saved = autosave(new File("."), t0);
    assertNotNull("no autosave", saved);
    List<String> lines = Files.readAllLines(saved.toPath());
    assertEquals(60, lines.size());
    assertTrue(lines.get(0), lines.get(0).matches("0   0   Minutes .*"));
    assertTrue(new File(saved.getPath() + ".hor").exists());
    saved.delete();
    new File(saved.getPath() + ".hor").delete();
    Desk.onEdt(() -> Desk.click((Button) field(fa, "btnEnregistrer")));
    assertTrue("grid not saved", GRID.length() > 0);
    f.dispose();
  }

  /** ACT-14, ACT-15, ACT-M26: each standalone clock opens from its main; the two activity clocks autosave at once. */
  @Test(timeout = 90000)
  public void b_theStandaloneClocksStart() throws Exception {
    org.junit.Assume.assumeTrue("needs the grid saved by a_", GRID.exists());
    String cp = System.getProperty("java.class.path"), java = System.getProperty("java.home") + "/bin/java";
    for (String main : new String[] {"patrimoine.activites.HorlogeFrame", "patrimoine.activites.HorlogeFrameEssai", "patrimoine.activites.ThreadHorloge"}) {
      File dir = Files.createTempDirectory("clock").toFile();
      Files.copy(GRID.toPath(), new File(dir, GRID.getName()).toPath());
      long t0 = System.currentTimeMillis();
      Process p = new ProcessBuilder(java, "-cp", cp, main).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
      try {
        if (main.endsWith("ThreadHorloge")) {
          Thread.sleep(3000);
          assertTrue(main + " ended: " + new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), p.isAlive());
        } else {
          File saved = autosave(dir, t0);
          assertNotNull(main + " did not autosave: " + new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), saved);
          assertEquals(60, Files.readAllLines(saved.toPath()).size());
        }
      } finally {
        p.destroyForcibly().waitFor();
      }
    }
    GRID.delete();
  }
}
