/*
 * A user-run task that reads a year and passes it, as a string, to the shared GenerateurEtats
 * supprimeDoublonsBalance method.
 */
package patrimoine.comptabilite;

import java.awt.event.ActionEvent;

import megasoft.util.TraitementAdapter;

public class SuppresseurDoublons extends TraitementAdapter
{
  GenerateurEtats ge;

  public SuppresseurDoublons(GenerateurEtats ge)
  {
    this.ge=ge;
    setLibelle("Suppression_de_doublons");
    setDescription("description_suppression_doublon");
    setParametres(new String[]{"annee","supprimer_ou_detecter"});
  }

  public void okPerformed(ActionEvent e)
  {
    // A non-numeric year throws here, before the try block, so notifyError does not report it.
    int annee=Integer.parseInt(getParameterValue(0).trim());

    // Failures are printed and shown to the user.
    try{ge.supprimeDoublonsBalance(""+annee);}
    catch(Exception exp){exp.printStackTrace();notifyError("Erreur!",exp);}
  }
}
