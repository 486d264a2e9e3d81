/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.DataSet;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

/**
 * Process listener showing, in place of the parameters form, the process's choice grid: the
 * process declares fillGridChoiceDataset() and getGridChoiceDataset(); OK of the grid runs its okPerformed.
 */
public class FenetreGrilleProcessListener implements megasoft.util.ProcessListener {
  private final LocalFindModule lfm;
  private final TraitementAdapter process;
  private FenetreGrilleDeDataSet window;

  public FenetreGrilleProcessListener(LocalFindModule lfm, TraitementAdapter p) {
    this.lfm = lfm;
    this.process = p;
  }

  /** Called when p starts: fills and shows the grid; returns true, the grid standing for the form. */
  public boolean processStarting(TraitementAdapter p) {
    TraitementAdapter t = p == null ? process : p;
    try {
      t.getClass().getMethod("fillGridChoiceDataset").invoke(t);
      DataSet choices = (DataSet) t.getClass().getMethod("getGridChoiceDataset").invoke(t);
      if (window != null) window.dispose();
      window = new FenetreGrilleDeDataSet(choices, t);
      window.setTitle(t.getLibelle() == null ? "" : t.getLibelle());
      window.setVisible(true);
    } catch (java.lang.reflect.InvocationTargetException e) {
      t.notifyError(lfm == null ? "Erreur" : lfm.getDefaultResourceValue("erreur"), e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
    } catch (ReflectiveOperationException e) {
      t.notifyError("Erreur", new IllegalStateException(t.getClass().getName() + " n'a pas de grille de choix", e));
    }
    return true;
  }

  public void processEnded(TraitementAdapter p) { }
}
