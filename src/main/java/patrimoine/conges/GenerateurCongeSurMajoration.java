/*
 * Menu action that gets the registered leave increase data set and has it generate the leave owed
 * on the basis of increases. Any exception is printed, and its message is shown in an alert
 * dialog.
 */
package patrimoine.conges;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;

import patrimoine.CalendarPlanning;

class GenerateurCongeSurMajoration extends SecureActionListener{
    CalendarPlanning cp;
    LocalFindModule fm;

    GenerateurCongeSurMajoration() {
	super(801,811);
	setLibelle("G\ufffdn\ufffdrer les cong\ufffds sur majoration...");
	setDescription("G\ufffdn\ufffdre les cong\ufffds dus sur la base des majorations l\ufffdgales");
    }

    public void doAction(ActionEvent e){
	try{
	    fm = (LocalFindModule)FindModuleProvider.getFindModule();
	    // The cast assumes that the data set registered under this category is a
	    // MajorationCongeDataSet.
	    MajorationCongeDataSet mcs = (MajorationCongeDataSet)fm.getDataSet(MajorationCongeDataSet.CODE_CATEGORIE);
	    mcs.genereCongeAcquisSurMajoration();
	}
	catch(Exception exp){
	    exp.printStackTrace();
	    Messager.messageDlg("Alerte!",exp.getMessage(),1);
	}
    }
}
