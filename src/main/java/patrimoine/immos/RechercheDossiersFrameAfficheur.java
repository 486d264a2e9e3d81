/*
 * Supplies the frame this Afficheur displays: a new EntrepriseFrame built with 13.
 */
package patrimoine.immos;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class RechercheDossiersFrameAfficheur extends Afficheur{

  public DecoratedFrame createFrame(){
    return new EntrepriseFrame(13);
  }
}
