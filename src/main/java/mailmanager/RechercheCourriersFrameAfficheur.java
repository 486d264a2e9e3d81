/*
 * Creates a new CourrierFrame with code 540 on each createFrame call.
 */
package mailmanager;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class RechercheCourriersFrameAfficheur extends Afficheur {
    public DecoratedFrame createFrame() {
        return new CourrierFrame(540);
    }
}
