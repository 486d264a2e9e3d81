/*
 * Creates a new Historiqueframe with code 1010710 on each call, optionally built around a given
 * DataSet.
 */
package mailmanager;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class RechercheHistoriquesFrameAfficheur extends Afficheur {
    public DecoratedFrame createFrame() {
        return new Historiqueframe(1010710);
    }
    public DecoratedFrame createFrame(DataSet ds) {
        return new Historiqueframe(ds,1010710);
    }
}
