/*
 * Opens the chronometre from the Outils menu and enters one minute. It then checks that the
 * minutes window hides and that the red elapsed sector grows between two screen captures. Finally
 * it shortens the private delay by reflection and checks that the window hides and its animation
 * thread ends.
 */
package patrimoine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import org.junit.BeforeClass;
import org.junit.Test;
import patrimoine.activites.ThreadChrono;

/** Outils > Chronometre d'activite asks for minutes, then a window counts them down each second and hides at the end. */
public class ChronoTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    // Without a display the test is skipped; the login gives the main window whose menu bar
    // Desk.item searches.
    Desk.assumeDisplay();
    Desk.login();
  }

  /** Pixels of the elapsed (red) sector on screen. */
  private static int elapsed(Rectangle r) throws Exception {
    // The capture takes whatever is drawn in that screen area, including any window covering the
    // chronometre.
    BufferedImage img = new Robot().createScreenCapture(r);
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++) {
        int p = img.getRGB(x, y), red = (p >> 16) & 255, green = (p >> 8) & 255, blue = p & 255;
        // A pixel counts only when strongly red with little green and blue: (230, 20, 30) counts,
        // (230, 120, 30) does not.
        if (red > 200 && green < 60 && blue < 60) n++;
      }
    return n;
  }

  @Test(timeout = 60000)
  public void theChronometreCountsDownEachSecond() throws Exception {
    Desk.fire(Desk.item("Outils", "Chronometre d'activite"));
    ChronoFrame f = Desk.window(ChronoFrame.class, w -> true, 5000);
    assertNotNull("no minutes window", f);
    Desk.onEdt(() -> {
      f.textField.setText("1");
      Desk.click(f.button);
    });
    ThreadChrono t = Desk.window(ThreadChrono.class, w -> true, 5000);
    assertNotNull("no chronometre window", t);
    assertFalse(f.isVisible());
    Rectangle r = t.getBounds();
    // The 2.5 s between the two captures lets at least two one-second ticks pass, so the sector
    // has to grow.
    Thread.sleep(1500);
    int a = elapsed(r);
    Thread.sleep(2500);
    int b = elapsed(r);
    assertTrue("elapsed sector did not grow: " + a + " then " + b + " pixels", b > a);
    // Both fields are private: delai is shortened below, and animation is the thread whose end is
    // awaited.
    java.lang.reflect.Field d = ThreadChrono.class.getDeclaredField("delai"), th = ThreadChrono.class.getDeclaredField("animation");
    d.setAccessible(true);
    th.setAccessible(true);
    d.setLong(t, 10); // the rest of the minute runs fast
    // Polls at most 100 times every 100 ms, about 10 s, and stops as soon as the window no longer
    // shows.
    for (int i = 0; i < 100 && t.isShowing(); i++) Thread.sleep(100);
    assertFalse("the window stays at the end of the minute", t.isShowing());
    ((Thread) th.get(t)).join(2000);
    assertFalse("the loop goes on", ((Thread) th.get(t)).isAlive());
    t.dispose();
  }
}
