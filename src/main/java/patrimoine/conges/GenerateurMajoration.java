/*
 * Menu action that gets the registered leave increase data set and has it generate the periodic
 * increases. Failures are printed and their message is shown in an alert dialog instead of being
 * thrown.
 */
package patrimoine.conges;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;

import patrimoine.CalendarPlanning;

class GenerateurMajoration extends SecureActionListener{
    CalendarPlanning cp;
    LocalFindModule fm;

    GenerateurMajoration() {
	super(801,812);
	setLibelle("G\ufffdn\ufffdrer les majorations p\ufffdriodiques...");
	setDescription("G\ufffdn\ufffdre les majorations p\ufffdriodiques. On peut citer par exemple les majorations d'anciennet\ufffd qui augmentent de deux jours tous les cinq ans. Pour plus d'infos, voir docs cong\ufffds");
    }

    public void doAction(ActionEvent e){
	try{
	    fm = (LocalFindModule)FindModuleProvider.getFindModule();
	    MajorationCongeDataSet mcs = (MajorationCongeDataSet)fm.getDataSet(MajorationCongeDataSet.CODE_CATEGORIE);
	    // This call is the only difference from GenerateurCongeSurMajoration, and both use the
	    // same data set.
	    mcs.genereMajorationPeriodique();
	}
	catch(Exception exp){
	    exp.printStackTrace();
	    Messager.messageDlg("Alerte!",exp.getMessage(),1);
	}
    }
}
