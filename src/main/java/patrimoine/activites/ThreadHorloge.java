package patrimoine.activites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Frame that redraws a Horloge every delai ms on its own thread, drawing into tmpImage first and
 * then copying that image to the screen.
 */
public class ThreadHorloge
        extends Frame
        implements Runnable {

    private Horloge horloge; // L'animation elle-meme
    private Image tmpImage; // Image de fond
    private Graphics tmpG; // Contexte graphique de l'image de fond
    private Thread animation;
    /*
    "animation" est le Thread responsable de l'animation. Il
    sera defini, entre autre, par la methode start().
    */

    private Dimension dimension; // Dimension de la frame
    private long delai; // Delai entre chaque image
    private FontMetrics fm; // Metrique des caracteres de l'horloge
    private Color couleurFond; // Couleur de l'arriere-plan de l'horloge
    private Font font; // Police de l'horloge
    private int bordure; // Largeur de la bordure autour de l'horloge
    private Rectangle rect; // Rectangle contenant l'horloge

    public ThreadHorloge() { // Constructeur
        setBounds(200, 100, 100, 122); // Position de la frame

        setTitle("Horloge"); // Titre de la frame

        // The frame must be displayable before createImage below, which returns null otherwise and
        // would make getGraphics fail.
        setVisible(true);

        dimension = this.size(); // Grosseur de la frame

        couleurFond = Color.white;
        delai = 100;
        bordure = 6;

        tmpImage = createImage(dimension.width, dimension.height);

        tmpG = tmpImage.getGraphics();

        tmpG.setColor(couleurFond);
        tmpG.fillRect(0, 0, dimension.width, dimension.height);

        // With the 100x122 bounds this gives x=6, y=24, width 94, height 110.
        rect = new Rectangle(bordure,
                bordure * 4,
                dimension.width - bordure,
                dimension.height - 2 * bordure);

        font = new Font("TimesRoman", Font.BOLD, 12);
        tmpG.setFont(font);

        fm = tmpG.getFontMetrics();

        horloge = new Horloge(rect, fm); // Nouvelle horloge
        show();

        start();
    }

    public static void main(String[] args) {
        ThreadHorloge threadHorloge = new ThreadHorloge();
        threadHorloge.invokedStandalone = true;
    }

    public void start() {
        if (animation == null || !animation.isAlive()) {
            animation = new Thread(this);
        }
        animation.start();
    }

    public void run() {
        // The loop ends once animation no longer refers to this thread, for example after destroy
        // sets it to null.
        while (Thread.currentThread() == animation) {
            try {
                repaint();
                animation.sleep(delai);
            } //Suspend de delai millisecondes

            catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overridden so the screen is not cleared first: the clock is drawn into tmpG, then the whole
     * image is copied in one drawImage.
     */
    public void update(Graphics g) {
        horloge.draw(tmpG);
        paint(g);
    }

    public void paint(Graphics g) {
        g.drawImage(tmpImage, 0, 0, this);
    }

    public void stop() {
        if (animation != null && animation.isAlive()) {
            animation.stop(); // Methode Thread.stop()
        }
    }

    /**
     * Setting animation to null ends the run loop at its next check.
     */
    public void destroy() {
        animation = null;
        tmpG.dispose();
    }

    private boolean invokedStandalone = false;
}
