/*
 * Logs in once, reads the switch's two label texts from dictionnaire.properties, and finds the
 * Outils item whose label is either text. The tests fire that item and compare Watchers.running()
 * with its label, which names the action the next click performs.
 */
package patrimoine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.MenuItem;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;
import patrimoine.activites.Watchers;

/** Outils > Activer/Desactiver le veilleur switches both watchers (tasks, tickets) and its label. */
public class VeilleurTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static MenuItem item;
  static String on, off;

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
    Properties dico = new Properties();
    dico.load(VeilleurTest.class.getResourceAsStream("/dictionnaire.properties"));
    on = dico.getProperty("Activer_le_veilleur");
    off = dico.getProperty("Desactiver_le_veilleur");
    // If both texts were present the last match would be kept; if neither is present, item stays
    // null.
    for (String l : Desk.labels(Desk.menu("Outils"))) if (l.equals(on) || l.equals(off)) item = Desk.item("Outils", l);
  }

  private static void check(boolean running) throws Exception {
    // The half-second pause gives a switch started by fire time to take effect before the state is
    // read.
    Thread.sleep(500);
    // {1, 1} is expected while running and {0, 0} otherwise. The label then offers the opposite
    // action, off while running.
    assertArrayEquals("watchers (tasks, tickets) running", running ? new int[] {1, 1} : new int[] {0, 0}, Watchers.running());
    assertEquals(running ? off : on, item.getLabel());
  }

  /** The start switches the watchers on (MainClass auto-run, then MyPasswordControler.verify -> activerVeilleur). */
  @Test(timeout = 60000)
  public void watchersRunAfterLogin() throws Exception {
    check(true);
  }

  @Test(timeout = 60000)
  public void theItemTogglesBothWatchersAndItsLabel() throws Exception {
    // The test starts from whatever state it finds and toggles twice, so it ends where it began
    // and the test order doesn't matter.
    boolean was = item.getLabel().equals(off);
    check(was);
    Desk.fire(item);
    check(!was);
    Desk.fire(item);
    check(was);
  }
}
