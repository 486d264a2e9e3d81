/*
 * Runs the yearly depreciation-allowance generation in its "all" form when its action fires.
 * doAction takes the equipment data set from the shared find module and reads its plan and
 * depreciation data sets. It passes them to PlanAmmortissementDataSet.genereAllDotationAnnuelle
 * with a null first argument.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Dictionnary;

import patrimoine.immos.AmmortissementDataSet;
import patrimoine.immos.MaterielDataSet;
import patrimoine.immos.PlanAmmortissementDataSet;

class GenereAllDotationAnnuelleListener extends SecureActionListener {

  static Dictionnary res = Dictionnary.getDictionnary();

  GenereAllDotationAnnuelleListener() {
    // The category code and 423 are the two values this listener hands to SecureActionListener.
    super(MaterielDataSet.CODE_CATEGORIE, 423);
  }

  public void doAction(ActionEvent e) {
    try {
      LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();

      MaterielDataSet mds = (MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      PlanAmmortissementDataSet pamds = mds.getPlanAmmortissementDataSet();
      AmmortissementDataSet amds = mds.getAmmortissementDataSet();

      pamds.genereAllDotationAnnuelle(null, mds, amds);

    }
    catch (Exception exp) {
      exp.printStackTrace();
      Messager.messageDlg(res.getString("Information_"), exp.getMessage(),
                          1);

    }
  }
}
