/*
 * Runs the yearly depreciation-allowance generation when its action fires. It fetches the
 * equipment data set from the shared find module and passes its plan and depreciation data sets to
 * genereDotationAnnuelle with a null first argument. Apart from the 422 value, the debug trace and
 * the method called, it is the same as GenereAllDotationAnnuelleListener.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Dictionnary;
import megasoft.util.dbu;

import patrimoine.immos.AmmortissementDataSet;
import patrimoine.immos.MaterielDataSet;
import patrimoine.immos.PlanAmmortissementDataSet;

class GenereDotationAnnuelleListener extends SecureActionListener {

  static Dictionnary res = Dictionnary.getDictionnary();

  GenereDotationAnnuelleListener() {
    super(MaterielDataSet.CODE_CATEGORIE, 422);
  }

  public void doAction(ActionEvent e) {
    try {
      // Debug trace marking entry into the handler.
      dbu.print("doaction");
      LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();

      MaterielDataSet mds = (MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      PlanAmmortissementDataSet pamds = mds.getPlanAmmortissementDataSet();
      AmmortissementDataSet amds = mds.getAmmortissementDataSet();

      pamds.genereDotationAnnuelle(null, mds, amds);

    }
    catch (Exception exp) {
      // Errors are printed and shown under the Information_ title instead of being rethrown.
      exp.printStackTrace();
      Messager.messageDlg(res.getString("Information_"), exp.getMessage(),
                          1);

    }
  }
}
