/*
 * Launches the clock window in test mode, not stand-alone, and discards startup exceptions.
 */
package patrimoine.activites;

public class HorlogeFrameEssai {

	public HorlogeFrameEssai() {
	}

	public static void main(String[] args) {
		HorlogeFrame hf;
		try {
			hf = new HorlogeFrame(true);
			hf.setVisible(true);
		} catch (Exception e) {
		}
	}
}
