/*
 * Package-private Afficheur whose createFrame builds a new BalanceFrame on the balance category on
 * each call, like BalanceFrameAfficheur.
 */
package patrimoine.comptabilite;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class RechercheBalanceFrameAfficheur extends Afficheur {
    public RechercheBalanceFrameAfficheur() {
    }

    private int codeCategorie = BalanceDataSet.CODE_CATEGORIE;

    public DecoratedFrame createFrame() {
        return new BalanceFrame(codeCategorie);
    }
}
