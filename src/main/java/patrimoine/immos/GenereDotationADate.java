package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.TraitementAdapter;

class GenereDotationADate extends TraitementAdapter{
	GenereDotationADate() {
		setLibelle("Generer dotation à date");
		setDescription("Génère les dotations à la date passée en paramètre, à partir de la date de dernier ammortissement de chaque bien, pour tous les biens affichés à l'écran");
		setParametres(new String[]{"Date dotation"});
	}	
	public void okPerformed(ActionEvent e) {
		// The parameter text is reversed by AwtUtils.reverse before it becomes a calendar. Any
		// exception, including a bad date, ends the action and is reported in a message.
		try {
			LocalFindModule lfm=(LocalFindModule)FindModuleProvider.getFindModule();
			MaterielDataSet mds=(MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
			mds.getAmmortissementDataSet().genereAllDotation(AwtUtils.getCalendar(AwtUtils.reverse(getParameterValue(0))),mds);
		}catch(Exception exp){
			exp.printStackTrace();
			Messager.messageDlg("Erreur!", "Génération des dotations impossible : "+exp.getMessage(), 1);
		}
	}
}
