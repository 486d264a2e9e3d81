/*
 * Menu action that asks for a year and a month in a parameters frame, then has the leave data set
 * generate the leave acquired over that month. doAction opens the frame with this object as its
 * Validable, and okPerformed reads the two fields back.
 */
package patrimoine.conges;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Afficheur;
import megasoft.util.Validable;
import megasoft.util.ui.ParametersFrame;

import patrimoine.CalendarPlanning;

class GenerateurCongeMensuel extends SecureActionListener implements Validable{
    CalendarPlanning cp;
    LocalFindModule fm;
    ParametersFrame f;

    GenerateurCongeMensuel() {
	super(801,810);
	setLibelle("G\ufffdn\ufffdrer les acquis mensuels...");
	setDescription("G\ufffdn\ufffdre les cong\ufffds acquis au cours du mois pour l'ensemble des travailleurs");
    }

    CongeDataSet cds;
    public void doAction(ActionEvent e){
	try{
	    fm = (LocalFindModule)FindModuleProvider.getFindModule();
	    // The data set is fetched once and kept, so later runs reuse it.
	    if(cds == null)
		cds = (CongeDataSet)fm.getDataSet(CongeDataSet.CODE_CATEGORIE);
	    //demander l'annee et le mois
	    f = new ParametersFrame("Param\ufffdtres",new String[]{"Ann\ufffde","Mois"},this);
	    Afficheur.showCenteredFrame(f,true);
	}
	catch(Exception exp){
	    exp.printStackTrace();
	}
    }

    public void okPerformed(ActionEvent e){
	try{
	    String an = f.get(0);
	    // An empty year or month field ends the action without generating anything.
	    if(an == null || an.trim().length()==0)
		return;
	    int annee = Integer.parseInt(an.trim());

	    String mois = f.get(1);
	    if(mois == null || mois.trim().length()==0)
		return;
	    int mmois = Integer.parseInt(mois.trim());
	    // The month comes first in this call. A non-numeric field throws NumberFormatException,
	    // which is shown in the dialog below before the frame is disposed.
	    cds.genereCongeAcquisSurMois(mmois,annee);
	}
	catch(Exception exp){
	    exp.printStackTrace();
	    Messager.messageDlg("Erreur!",exp.getMessage(),1);
	    f.dispose();
	}
   }
 public void cancelPerformed(ActionEvent e){
 }
}
