/*
 * Provides an action listener that fetches the material data set the find module holds under
 * MaterielDataSet.CODE_CATEGORIE, takes that data set's plan and amortization data sets, and hands
 * all three to PlanAmmortissementDataSet.genereAllDotationAnnuelle.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;

class GenereAllDotationAnnuelleListener extends SecureActionListener{
	GenereAllDotationAnnuelleListener() {
		super(MaterielDataSet.CODE_CATEGORIE, 423);
		setLibelle("Générer les dotations annuelles");
		setDescription("Génère les dotations annuelles pour tous les matériels");
	}	
	public void doAction(ActionEvent e) {
		try {
			LocalFindModule fm = (LocalFindModule)FindModuleProvider.getFindModule();
			MaterielDataSet mds =(MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
			PlanAmmortissementDataSet pamds= mds.getPlanAmmortissementDataSet();
			AmmortissementDataSet amds=mds.getAmmortissementDataSet();
			// The first argument is passed as null; the material and amortization data sets both
			// come from the same mds.
			pamds.genereAllDotationAnnuelle(null,mds,amds);
		} catch(Exception exp) {
			// Any Exception is printed and its message shown in an information dialog, so none
			// leaves doAction.
			exp.printStackTrace();
			Messager.messageDlg("Information!",exp.getMessage() ,JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
