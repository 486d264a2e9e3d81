/*
 * Treatment that moves an asset to another account. Its two parameters, the transfer account and
 * the date, are read in okPerformed, which takes the shared asset data set from the find module
 * and calls its virement. If that call raises ComposeException, the user is asked whether to
 * detach the asset from its composite; unless the dialog returns 8, the composite link is cleared
 * and posted and the transfer retried.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

/**
 * <p>Titre : Virement des immobilisations d'un compte  aun autre
 */
public class VirementImmos extends TraitementAdapter {
  LocalFindModule fm;
  MaterielDataSet materiel;
  LocalFindModule lfm;
  VirementDataSet virement;

  public VirementImmos() {
    setLibelle("Virement des immobilisations ");
    setDescription("Virement  poste  poste d'un matriel");
    // Labels are read in this order by getParameterValue(0) and getParameterValue(1) in
    // okPerformed.
    setParametres( new String[]{"Code compte resultat virement", "date de virement"} );

    try
    {
      lfm=(LocalFindModule)FindModuleProvider.getFindModule();
    }
     catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void okPerformed(ActionEvent e){
    String compteVirement=getParameterValue(0);
    String dateVirement=getParameterValue(1);
    String compteImmo;
    this.getVirement();
    MaterielDataSet m;
    try
    {
       setMateriel((MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
       m=this.getMateriel();
       compteImmo=m.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
       m.virement(compteVirement,dateVirement);
    }
    catch(ComposeException e1)
    {
      // Any reply other than 8 clears zoom_code_46_compose, posts it and retries the transfer;
      // errors from the retry are shown and end the action.
      int i=Messager.messageDlg("Information!","Ce materiel est un composant. Vous devez d'abord le detacher de son compose. Voulez-vous que nous le fassions  votre place? ",9);
      if(i==8)
         return;
      try
      {
        setMateriel((MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
        m=this.getMateriel();
        compteImmo=m.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
        m.setString("zoom_code_46_compose","");
        m.post();
        m.virement(compteVirement,dateVirement);
      }
      catch(Exception exp1)
      {
        Messager.messageDlg("Erreur!",exp1.getMessage(),1);
        return;
      }

     }
      catch(Exception exp)
      {
        // Any other failure is printed and shown to the user.
        exp.printStackTrace();
        Messager.messageDlg("Erreur!",exp.getMessage(),1);
        return;
      }

  }

  public void setMateriel(MaterielDataSet m)
  {
    this.materiel=m;
  }

  public MaterielDataSet getMateriel()
  {
    return this.materiel;
  }

  public void setVirement(VirementDataSet v)
  {
    this.virement=v;
  }

  public VirementDataSet getVirement()
  {
    return this.virement;
  }

}
