/*
 * Defines a batch action that performs the start-of-fiscal-year update on equipment records. The
 * constructor obtains the local find module. Each doAction call uses it to fetch the equipment
 * dataset by category code, keeps that dataset in a field, and calls its majDebtExo routine. Any
 * exception goes to a French error dialog and is not rethrown.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

public class MAJImmo extends TraitementAdapter {
	
	LocalFindModule lfm;
	
	private MaterielDataSet materiel;
	
	public MAJImmo() {
		this.setLibelle("Mise a jour debut exercice");
		this.setDescription("On effectue les mises a jour   faire sur chaque materiel lors d'un debut d'exercice.");
		try {
			// If this lookup or cast fails, lfm stays null, and doAction's call on it then ends in
			// the catch block and the error dialog.
			lfm=(LocalFindModule) FindModuleProvider.getFindModule();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
		public void doAction(ActionEvent e) {
			 
			try {
				
				// The dataset is stored before use, so getMateriel returns the same instance that
				// the update runs on.
				this.setMateriel((MaterielDataSet) lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
							
				getMateriel().majDebtExo();
				
				
			} catch(Exception e1) {
				e1.printStackTrace();
				Messager.messageDlg("Erreur!",
						"La mise a jour debut exercice n'a pas pu etre effectuee : " + e1, 1);
			}
		}
		
		
		
		public void setMateriel(MaterielDataSet newMateriel){
			materiel = newMateriel;
		}
		
		public MaterielDataSet getMateriel() {
			return materiel;
		}
	
   
}
