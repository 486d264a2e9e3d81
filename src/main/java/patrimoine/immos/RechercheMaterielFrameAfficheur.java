/*
 * Supplies the frame this Afficheur displays: a new MaterielFrame built with 46.
 */
package patrimoine.immos;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class RechercheMaterielFrameAfficheur extends Afficheur{

  public DecoratedFrame createFrame(){
    return new MaterielFrame(46);
  }
}
