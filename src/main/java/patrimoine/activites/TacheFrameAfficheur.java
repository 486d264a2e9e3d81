/*
 * Displayer that creates task form frames and passes a dataset through when given one, so the
 * frame does not load its default.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.DecoratedFrame;

import megasoft.util.Afficheur;

class TacheFrameAfficheur extends Afficheur {

  public DecoratedFrame createFrame()  {
    return new TacheFrame();
  }

  public DecoratedFrame createFrame(DataSet ds)  {
    return  new TacheFrame(ds) ;
  }
}
