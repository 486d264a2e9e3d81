/*
 * Generates monthly dotations for every row of the materiel table: doAction loads a fresh
 * MaterielDataSet and passes the stored date, that data set and its amortization data set to
 * genereAllDotationMensuelle. The date arrives through setDateDotation from DotationListener, so
 * that call must come before doAction; until then date is null and is passed on as null.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;

import patrimoine.immos.ui.DotationListener;

class GenereDotationMensuelleListener extends SecureActionListener implements DotationListener{
	/**
	 * Looked up once, when the listener is built, and reused by every doAction.
	 */
	LocalFindModule fm=(LocalFindModule)FindModuleProvider.getFindModule();
	Calendar date;
	GenereDotationMensuelleListener() {
		setLibelle("Générer les dotations mensuelles...");
		setDescription("Génère les dotations mensuelles de tous les matériels");
	}	
	@Override
	public void setDateDotation(Calendar cal){
		date=cal;
	}
	public void doAction(ActionEvent e) {
		try{
			// Built anew on each call instead of using fm.getDataSet as the annual listeners do,
			// so every row of materiel is loaded with Load.ALL.
			MaterielDataSet 	mds = new MaterielDataSet();
			mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel", null, true, Load.ALL));
			mds.executeQuery();
			PlanAmmortissementDataSet pds=mds.getPlanAmmortissementDataSet();
			pds.genereAllDotationMensuelle(date,mds,mds.getAmmortissementDataSet());
		}catch(Exception exp){
			// Shows exp.toString(), which includes the exception class, whereas the annual
			// listeners show only getMessage().
			exp.printStackTrace();
			Messager.messageDlg("Erreur!", exp.toString(), 1);
		}
	}
}
