/*
 * Small window that runs its own thread, redrawing a Chronometre into an off-screen image every
 * second and repainting from that image; when the chronometer's minute reaches the target given to
 * the constructor, the window hides and the thread stops.
 */
package patrimoine.activites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class ThreadChrono
    extends JFrame
    implements Runnable {
  private Chronometre chronometre;
  private Image tmpImage;
  private Graphics tmpG;
  private Thread animation;
  private Dimension dimension;
  private long delai;
  private FontMetrics fm;
  private Color couleurFond;
  private Font font;
  private int bordure;
  private Rectangle rect;
  private int minute;

  /**
   * The frame is made visible before createImage because AWT returns no image for a component that
   * is not yet displayable. With the 100 by 122 size and a border of 6, the drawing area starts at
   * 6,24 and is 94 wide by 110 high.
   */
  public ThreadChrono(int minutesarg) {
    setBounds(200, 100, 100, 122);
    setTitle("Chronom\ufffdtre");
    setVisible(true);

    dimension = this.size();
    couleurFond = Color.white;
    delai = 1000;
    bordure = 6;
    tmpImage = createImage(dimension.width, dimension.height);
    tmpG = tmpImage.getGraphics();
    tmpG.setColor(couleurFond);
    tmpG.fillRect(0, 0, dimension.width, dimension.height);
    rect = new Rectangle(bordure, bordure * 4, dimension.width - bordure, dimension.height - 2 * bordure);

    font = new Font("TimesRoman", Font.BOLD, 12);
    tmpG.setFont(font);
    fm = tmpG.getFontMetrics();
    chronometre = null;
    chronometre = new Chronometre(rect, fm, minutesarg);
    this.show();
    this.start(minutesarg);

  }

  /**
   * A new thread is created only when none exists or the last one has ended, because starting a
   * thread that is still alive throws IllegalThreadStateException.
   */
  public void start(int m) {
    minute = m;
    if (animation == null || !animation.isAlive())
      animation = new Thread(this);

    animation.start();
  }

  /**
   * The loop runs while this thread is still the one stored in animation, so destroy ends it at
   * the next check by setting that field to null; an interrupted sleep is printed and the loop
   * goes on.
   */
  public void run() {
    while (Thread.currentThread() == animation) {
      if (minute == chronometre.getMinute()) {
        this.setVisible(false);
        this.stop();
      }
      else
        try {
        chronometre.draw(tmpG);
        repaint();
        Thread.sleep(delai);
      }
      catch (InterruptedException e) {
        e.printStackTrace();

      }
    }
  }

  /**
   * Copies the off-screen image (drawn by run each second), skipping AWT's default background
   * clear in update, which would make the display flicker.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    g.drawImage(tmpImage, 0, 0, this);
  }

  public void stop() {
    if (animation != null && animation.isAlive())
      animation.stop();
  }

  public void destroy() {
    animation = null;
    tmpG.dispose();
  }

  private boolean invokedStandalone = false;
}
