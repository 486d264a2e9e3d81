/*
 * Paints an analog clock showing the current time into a rectangle. The constructor fits a round
 * face to the smaller side of the rectangle, anchored at its top-left corner. It also fixes the
 * hand lengths and precomputes the positions of the twelve hour labels from the given font
 * metrics. draw reads the system time on each call and paints, in order, the background, the face,
 * the labels and the three hands.
 */
package patrimoine.activites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

public class Horloge{
	private Color couleurSec;
	private Color couleurMin;
	private Color couleurHeure;
	private Color couleurCercle;
	private Color couleurNb;
	private Color couleurFond;
	private Dimension dimension;
	private FontMetrics fm;
	private Point centre;
	private Point debut;

	private int rayon;
	private int diam;
	private Point coordNb[];
	private String txtNb[];

	// rayons des aiguilles
	private int raySec;
	private int rayMin;
	private int rayHeure;

	// constantes trigonometriques
	private double sa = Math.PI/2;
	/**
	 * Radians per second for the second hand (2π/60). rmls divides by 60 more, so the minute hand
	 * turns once in 3600 s, and rhls divides by 12 more, so the hour hand turns once in 43200 s.
	 */
	private double rsls = Math.PI*2/60;
	private double rmls = rsls/60;
	private double rhls = rmls/12;

	// constructeur
	public Horloge(Rectangle r, FontMetrics fm){
		this.fm=fm;
		//initialisation des couleurs
		couleurSec = Color.red;
		couleurMin = Color.black;
		couleurHeure = Color.black;
		couleurCercle = Color.lightGray;
		couleurNb = Color.black;
		couleurFond = Color.white;

		// calculs
		dimension = new Dimension(r.width,r.height);
		// Example: a 200×150 rectangle gives diam 150 and rayon 75, so the centre is at (x+75,
		// y+75), while the background still fills the full 200×150.
		diam = Math.min(r.width,r.height);
		rayon = diam/2;
		debut = new Point(r.x,r.y); // point de départ, PAS LE CENTRE!
		centre = new Point(debut.x + rayon,debut.y + rayon);

		raySec = rayon;
		// The minute hand is 90% of the radius and the hour hand 50%; the second hand uses the
		// full radius.
		rayMin = (int)(rayon * .90);
		rayHeure = (int)(rayon *.50);
		// Labels sit on a circle at 80% of the radius.
		calcPosNum(rayon*8/10);
	}

	public void draw(Graphics g){
		Date d = new Date();
		int s = d.getSeconds();
		int m = d.getMinutes();
		// Hours are reduced to 0–11, so both 15:00 and 3:00 place the hour hand the same way.
		int h = d.getHours() % 12;
		int ms = m*60;
		int hs = h*60*60;


		g.setColor(couleurFond);
		g.fillRect(debut.x,debut.y,dimension.width,dimension.height);

		g.setColor(couleurCercle);
		g.fillOval(debut.x,debut.y,diam,diam);

		g.setColor(couleurNb);
		g.drawOval(debut.x,debut.y,diam,diam);

		// affichage des num
		for (int i=0;i<coordNb.length;i++)
			g.drawString(txtNb[i],coordNb[i].x,coordNb[i].y);

		// affichage des aiguilles
		g.setColor(couleurSec);
		// Subtracting sa puts angle 0 at the top; with screen y growing downward, the angles run
		// clockwise.
		int sx = (int)(Math.cos(s*rsls-sa)*raySec + centre.x);
		int sy = (int)(Math.sin(s*rsls-sa)*raySec + centre.y);
		g.drawLine(centre.x,centre.y,sx,sy);

		g.setColor(couleurMin);
		int mx = (int)(Math.cos((ms+s)*rmls-sa)*rayMin + centre.x);
		int my = (int)(Math.sin((ms+s)*rmls-sa)*rayMin + centre.y);
		g.drawLine(centre.x,centre.y-1,mx,my);
		g.drawLine(centre.x-1,centre.y,mx,my);

		g.setColor(couleurHeure);
		// Example: at 3:00:00 the total is 10800 s; 10800·rhls = π/2, and minus sa gives 0, so cos
		// is 1 and the hand points right, at 3.
		int hx = (int)(Math.cos((hs+ms+s)*rhls-sa)*rayHeure + centre.x);
		int hy = (int)(Math.sin((hs+ms+s)*rhls-sa)*rayHeure + centre.y);
		// Two lines offset by two pixels make the hour hand thicker; the minute hand uses a
		// one-pixel offset.
		g.drawLine(centre.x,centre.y-2,hx,hy);
		g.drawLine(centre.x-2,centre.y,hx,hy);
	}

	private void calcPosNum(int r){
		coordNb = new Point[12];
		txtNb = new String[12];
		// 30° between labels; index 0 holds "12" so that it falls at the top.
		double nda = Math.PI/6;

		txtNb[0] = "12";
		for (int i=1; i<coordNb.length; i++){
			txtNb[i] = Integer.toString(i);
		}

		int ascent = fm.getMaxAscent();
		// Half of the font's maximum line height.
		int h = (fm.getMaxAscent() + fm.getMaxDescent())/2;

		for(int i=0; i<coordNb.length; i++){
			int nx = (int)(Math.cos(i*nda-sa)*r + centre.x);
			int ny = (int)(Math.sin(i*nda-sa)*r + centre.y);
			int w = fm.stringWidth(txtNb[i])/2;
			// Shifted left by half the label width and down by the ascent minus half the line
			// height.
			coordNb[i] = new Point(nx-w,ny+ascent-h);
		}
	}
}
