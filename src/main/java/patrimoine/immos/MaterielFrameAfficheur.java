/*
 * Opens the materiel form for category 4 when a frame is requested.
 */
package patrimoine.immos;

import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

 class MaterielFrameAfficheur extends Afficheur {
  public DecoratedFrame createFrame () {
   return new MaterielFrame(4);
  }
 }
