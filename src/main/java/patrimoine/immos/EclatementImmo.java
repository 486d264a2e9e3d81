package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

public class EclatementImmo
    extends TraitementAdapter {

	LocalFindModule lfm;
  public EclatementImmo() {
    setLibelle("Eclatement");
    	    setDescription("On eclate le materiel actuellement"+
    	    		"selectionne. Ce traitement transforme une "+
    	    		"immobilisation qui n'avait pas de composant "+
    	    		"en immobilisation avec composants.") ;
    // The single parameter is read back at index 0 in okPerformed, trimmed and parsed as an int
    // count of components.
    setParametres(new Parametre[] {
                  new Parametre(
                      "Nombre de composants",
                      "Nombre de composants du bien après clatement")
    });
    try {
			lfm = (LocalFindModule)FindModuleProvider.getFindModule();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
  }

  public void okPerformed(ActionEvent e) {

	  try {
		  // Data set 4 of the find module is taken as the current material; if it holds another
		  // type, the cast fails and the error is reported to the user in a dialog.
		  setMateriel(  (MaterielDataSet) lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE)); 	    	  
	
			// A non-numeric count throws NumberFormatException, which is reported in a dialog.
			// NonComposeException has its own dialog message; other errors get a generic one.
			getMateriel().eclatement(Integer.parseInt(getParameterValue(0).trim()) ) ;
	} catch (NonComposeException e2) {
		Messager.messageDlg("Erreur!" , "Ce materiel n'a pas de composant" , 1) ;
	} catch (Exception e1) {
		e1.printStackTrace();
		Messager.messageDlg("Erreur!" , "L'eclatement n'a pas pu etre effectue (verifier le nombre de composants)" , 1) ;
	}
	
  }

  public void setMateriel(MaterielDataSet newMateriel) {
    materiel = newMateriel;
  }
  
  public MaterielDataSet getMateriel() {
    return materiel;
  }
  private MaterielDataSet materiel;

}
