/*
 * Action that imports addresses from a file whose path is its single parameter. okPerformed builds
 * an HtDtBdd over that file and the module's database and runs TestDonnees on it; failures are
 * reported to the user.
 */
package patrimoine.publipostage;

import prideria.HtDtBdd;
import prideria.TestDonnees;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

public class ImporteurAdresses extends TraitementAdapter {
  public ImporteurAdresses(LocalFindModule fm) {
    try {
      this.fm = fm;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    setLibelle(Dictionnary.getDefaultResourceValue("Importer_les_adresses")
               );
    setDescription("msgrc.importspamadresses");
    setParametres(Dictionnary.getDefaultResourceValue(new String[]{
        "chemin_fichier"}, fm));
  }

  public void okPerformed(ActionEvent e) {
    try {
      // A missing parameter value throws here and is reported as an error.
      String file = getParameterValue(0).trim();
      Hashtable ht = new Hashtable();
      HtDtBdd sauven = new HtDtBdd(file, fm.getDatabase());
      TestDonnees testDonnees1 = new TestDonnees();
      testDonnees1.execute(sauven);
    }catch (Exception exp) {
      notifyError("Erreur!", exp);
    }
  }
}
