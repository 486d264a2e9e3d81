/*
 * Display helper whose createFrame methods open a history frame for form code 1010710, optionally
 * on a given data set.
 */
package mailmanager;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class HistoriquesFrameAfficheur extends Afficheur {
	public DecoratedFrame createFrame() {
		return new Historiqueframe(1010710);
	}
	/**
	 * The method <b>createFrame</b>
	 * @param ds DataSet
	 */
	public DecoratedFrame createFrame(DataSet ds) {
		return new Historiqueframe(ds,1010710);
	}
}
