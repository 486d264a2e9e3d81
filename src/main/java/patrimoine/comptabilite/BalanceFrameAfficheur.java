/*
 * Supplies createFrame, which builds a new BalanceFrame for the balance category on each call.
 */
package patrimoine.comptabilite;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class BalanceFrameAfficheur extends Afficheur{
    public BalanceFrameAfficheur(){
    }

private int codeCategorie=BalanceDataSet.CODE_CATEGORIE;

  public DecoratedFrame createFrame() {
    return new BalanceFrame(codeCategorie);
  }
    
}
