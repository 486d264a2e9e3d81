/*
 * Runs an equipment revaluation from three user parameters: the revaluation account, the date and
 * the new gross value. okPerformed reads the values as strings and fetches the equipment dataset
 * by category code through the find module looked up in the constructor. It then passes the three
 * strings to that dataset's reevaluation method. The materiel and reevaluation fields are
 * reachable through their getters and setters.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

public class ReevaluationImmos extends TraitementAdapter {

  LocalFindModule lfm;
  private MaterielDataSet materiel;
  private ReevaluationDataSet reevaluation;

  public ReevaluationImmos() {
    setLibelle("Revaluation des immobilisations ");
    setDescription("Revaluation d'un matriel");
    Parametre p1 = new Parametre("Compte de Reevaluation",
                                 "Numero de compte du compte qui sera mouvemente du fait de cette reevaluation");
    Parametre p2 = new Parametre("Date de Reevaluation",
                                 "Date de Reevaluation du materiel en cours");
    Parametre p3 = new Parametre("Prix de Reevaluation",
                                 "Nouvelle valeur brute du materiel apres reevalution");
    
    setParametres(new Parametre[] { p1, p2, p3 });
    try {
      
        lfm = (LocalFindModule) FindModuleProvider.
            getFindModule();
    } catch (Exception e) {

        e.printStackTrace();
    }
  }

  public void okPerformed(ActionEvent e) {
      // Values come back as strings in declaration order, and the price is passed on without
      // parsing.
      String compteReevaluation = this.getParameterValue(0);
      String dateReevaluation = this.getParameterValue(1);
      String valeurReevaluation = this.getParameterValue(2);

      getReevaluation();

      try {
          // The equipment dataset is fetched again on every confirmation, which replaces whatever
          // setMateriel held before.
          setMateriel((MaterielDataSet) lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));

          getMateriel().reevaluation(compteReevaluation, dateReevaluation,
                                     valeurReevaluation);



      } catch (Exception exp) {

          // Errors are printed and shown to the user in a dialog.
          exp.printStackTrace();
          // The dialog text appends the exception's string form to a fixed prefix.
          Messager.messageDlg("Erreur!", "Echec de la reevaluation : " + exp, 1);

      }

  }



  public void setMateriel(MaterielDataSet newMateriel) {
    this.materiel = newMateriel;
  }

  public MaterielDataSet getMateriel() {
    return materiel;


  }

  public void setReevaluation(ReevaluationDataSet newReevaluation) {
    this.reevaluation = newReevaluation;
  }

  public ReevaluationDataSet getReevaluation() {
    return reevaluation;
  }


}
