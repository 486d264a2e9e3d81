/*
 * Opens the courrier form for category 540 whenever a frame is requested.
 */
package mailmanager;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class CourriersFrameAfficheur extends Afficheur
{
    public DecoratedFrame createFrame()
    {
        return new CourrierFrame(540);
    }
}
