/*
 * On its action, takes the leave data set from the shared find module, wraps it in a new
 * CongesChart and plots it. It reports any failure in a dialog titled Erreur_.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Dictionnary;
import megasoft.util.dbu;

import patrimoine.conges.CongeDataSet;
import patrimoine.conges.CongesChart;

class GenereGraphCongeListener extends SecureActionListener {

  static Dictionnary res = Dictionnary.getDictionnary();

  GenereGraphCongeListener() {
    super(CongeDataSet.CODE_CATEGORIE, 813);

  }

  public void doAction(ActionEvent e) {
    try {
      dbu.print("doaction");
      LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();
      CongeDataSet cds = (CongeDataSet)fm.getDataSet(CongeDataSet.CODE_CATEGORIE);
      // A new chart is built on each action, so each plot reads the data set as it is at click
      // time.
      CongesChart cc = new CongesChart(cds);
      cc.plot();

    }
    catch (Exception exp) {
      // The failure is printed and its message shown, so a bad data set does not break the caller.
      exp.printStackTrace();
      Messager.messageDlg(res.getString("Erreur_"), exp.getMessage(),
                          1);

    }
  }
}
