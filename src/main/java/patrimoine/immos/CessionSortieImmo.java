/*
 * Runs the disposal of an asset from four user parameters once the user confirms. If the asset
 * turns out to be a component, it offers to detach it from its compound and then retries the same
 * disposal.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

/**
 * Cession ou sortie d'une immobilisation
 */
public class CessionSortieImmo extends TraitementAdapter
{
   LocalFindModule lfm;
    private MaterielDataSet materiel;

    public CessionSortieImmo()
   {
        setLibelle("Cession ou Sortie");
        setDescription("Cree pour une immobilisation donnee une cession ou une sortie . lors de la passation des paramtres, le compte resultat de cession dsigne le compte de trsorerie  considerer lors de la gnration de l'acriture comptable associe");
          try{
           // If the find module cannot be obtained, the error is only printed and lfm stays null.
           lfm=(LocalFindModule)FindModuleProvider.getFindModule();
        }catch (Exception e) {e.printStackTrace();}
        
        // Order matters here: okPerformed reads these values back by index 0 to 3.
        setParametres(new String[]{"Compte de produit de la cession","Prix de cession","Date de cession","Nom acheteur"});
   }

   public void okPerformed(ActionEvent e)
   {
       String compteCession=getParameterValue(0);
        String prixCession=getParameterValue(1);
        String dateCession=getParameterValue(2);
        String nomAchet=getParameterValue(3);
       try
       {
           // Returns with nothing changed when the dialog answers 8.
           int i=Messager.messageDlg("Information!", "La cession d'un bien est un traitement irrversible. Voulez-vous vraiement ceder ce bien?", 9);
           if(i==8)
               return;
           // The dataset is stored before cession is called, so the ComposeException handler below
           // works on this same dataset.
           setMateriel((MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
           getMateriel().cession(compteCession,prixCession,dateCession,nomAchet);
       }
       catch(ComposeException ce)
       {
           int i=Messager.messageDlg("Information!", "Ce materiel est un composant. Vous devez d'abord le detacher de son compose. Voulez-vous que nous le fassions  votre place? ", 9);
           if(i==8)
               return;

           try
           {
               // Clearing zoom_code_46_compose and posting detaches the component; the cession
               // call is then retried with the same four parameters.
               materiel.setString("zoom_code_46_compose", "");
               materiel.post();
               materiel.cession(compteCession,prixCession,dateCession,nomAchet);
           }
           catch(Exception ex1){
               // A second failure is reported and ends the action without another retry.
               Messager.messageDlg("Erreur!",ex1.getMessage(), 1);
               return;
           }

       }
       catch(Exception exp)
       {
           exp.printStackTrace();
           Messager.messageDlg("Erreur!",exp.getMessage(), 1);
       }
   }

   /**
     * @param newMateriel The materiel to set.
     */
    public void setMateriel(MaterielDataSet newMateriel) {
        this.materiel = newMateriel;
    }
   /**
     * @return Returns the materiel.
     */
    public MaterielDataSet getMateriel() {
        return materiel;
    }
}
