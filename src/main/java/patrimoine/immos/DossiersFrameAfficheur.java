/*
 * Supplies an enterprise frame for category 13 whenever the display needs one.
 */
package patrimoine.immos;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class DossiersFrameAfficheur extends Afficheur {
    public DecoratedFrame createFrame() {
        return new EntrepriseFrame(13);
    }
}
