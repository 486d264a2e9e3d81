/*
 * Paints a circular dial whose red sector grows clockwise from the top by one tick per draw call,
 * with the labels 0, 1/4, 1/2 and 3/4 at the quarters. The constructor fixes the geometry from the
 * rectangle and places the labels once. draw advances the tick counters, repaints everything and
 * keeps the count that getMinute returns.
 */
package patrimoine.activites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Chronometre {
	private Color couleurSec, couleurMin, 
	couleurHeure, couleurCercle , couleurNb,
	 couleurFond;
	private Dimension dimension;
	private FontMetrics fm;
	private Point centre,debut;
	private int rayon, diam;
	private Point[] coordNb;
	private String[] txtNb;
	private int rayMin;
	private double sa=Math.PI/2, rmls;
	private int minute=0;
	private int seconde=0 , s=0 , m=0, ms=0;
		

		public Chronometre(Rectangle rect, FontMetrics fm, int secondes) {
			this.fm = fm;
			// Radians per tick: with secondes 60 this is PI/1800, so 3600 ticks sweep a full turn.
			rmls = Math.PI / (60*secondes/2); 
			couleurMin = Color.black;
			couleurCercle = Color.cyan;
			couleurNb = Color.black;
			couleurFond = Color.white;
			dimension = new Dimension(rect.width, rect.height);
			diam = Math.min(rect.width, rect.height);
			rayon = diam / 2;
			debut = new Point(rect.x, rect.y);
			centre = new Point(debut.x + rayon, debut.y + rayon);
			rayMin = rayon;
			calcPosNum(rayon * 8 / 10);
		}

	 public void draw(Graphics g) {

		// Seconds run from 1 to 60 and then back to 0; each arrival at 60 adds a minute.
		if (s == 60) {
			seconde = 0;
		} else {
			seconde++;
		}

		s = seconde ;
		if (s == 60) {
			if (m == 60) {
				m = 0;
			} else {
				m++;
			}
			minute++;
		}
		ms = m * 60;

		g.setColor(couleurFond);
		g.fillRect(debut.x, debut.y, dimension.width, dimension.height);
		g.setColor(couleurCercle);
		g.fillOval(debut.x, debut.y, diam, diam);
		g.setColor(couleurNb);
		g.drawOval(debut.x, debut.y, diam, diam);
		for (int i = 0; i < coordNb.length; i++) {
			g.drawString(txtNb[i], coordNb[i].x, coordNb[i].y);
		}

		g.setColor(couleurMin);

		int mx = (int) (Math.cos((ms + s) * rmls - sa) * rayMin + centre.x);
		int my = (int) (Math.sin((ms + s) * rmls - sa) * rayMin + centre.y);

		g.setColor(Color.red);
		// The extent works out to minus the elapsed angle in degrees, so the sector sweeps
		// clockwise from 90 degrees, the top.
		g.fillArc(debut.x, debut.y, diam, diam, 90,
				-90 - (int) (((ms + s) * rmls - sa) * (180 / Math.PI)));

		// The labels are drawn again so they stay visible over the red sector.
		g.setColor(couleurNb);
		for (int i = 0; i < coordNb.length; i++) {
			g.drawString(txtNb[i], coordNb[i].x, coordNb[i].y);
		}
	}

	public int getMinute() {
		return minute;
	}

	 private void calcPosNum(int r) {
	 coordNb = new Point[4];
	 txtNb = new String[4];
	 double nda = Math.PI / 2;
	 txtNb[0] = "0";
	 txtNb[1] = "1/4";
	 txtNb[2] = "1/2";
	 txtNb[3] = "3/4";
		
	 int a = fm.getMaxAscent();
	 int h = (fm.getMaxAscent() + fm.getMaxDescent()) / 2;
	 for (int i = 0; i < coordNb.length; i++) {
	 // Subtracting PI/2 puts label 0 at the top, then right, bottom and left, at 80% of the
	 // radius; each label is centred on its point.
	 int nx = (int) (Math.cos(i * nda - sa) * r + centre.x);
	 int ny = (int) (Math.sin(i * nda - sa) * r + centre.y);
	 int w = fm.stringWidth(txtNb[i]) / 2;
	 coordNb[i] = new Point(nx - w, ny + a - h);
	 }
	 }
}
