/*
 * Works like GenereAllDotationAnnuelleListener, fetching the same three data sets through the find
 * module, but passes a different number to super, prints a trace, and calls genereDotationAnnuelle
 * instead of genereAllDotationAnnuelle.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.dbu;

class GenereDotationAnnuelleListener extends SecureActionListener{
	GenereDotationAnnuelleListener() {
		super(MaterielDataSet.CODE_CATEGORIE, 422);
		setLibelle("Générer la dotation annuelle...");
		setDescription("génère la dotation annuelle pour le matériel séléctionné, en recuperant les données du plan d'amortissement");
	}	
	public void doAction(ActionEvent e) {
		try {
			// Printed before any lookup, so the trace appears even when the lookup then fails.
			dbu.print("doaction");
			LocalFindModule fm = (LocalFindModule)FindModuleProvider.getFindModule();
			MaterielDataSet mds =(MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
			PlanAmmortissementDataSet pamds= mds.getPlanAmmortissementDataSet();
			AmmortissementDataSet amds=mds.getAmmortissementDataSet();
			// As in the all-materials listener, the first argument is null and both data sets come
			// from mds.
			pamds.genereDotationAnnuelle(null,mds,amds);
		} catch(Exception exp) {
			// Exceptions are caught here, printed, and their getMessage() text shown in an
			// information dialog.
			exp.printStackTrace();
			Messager.messageDlg("Information!",exp.getMessage() ,JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
