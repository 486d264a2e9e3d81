/*
 * Secured action that asks for a year and a month and generates the acquired leave for that month
 * through the leave dataset. doAction looks up the find module, caches the CongeDataSet on first
 * use, and shows a ParametersFrame bound to this object. The frame calls back okPerformed or
 * cancelPerformed through Validable, and okPerformed needs the frame and dataset that doAction
 * set.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Afficheur;
import megasoft.util.Dictionnary;
import megasoft.util.Validable;
import megasoft.util.ui.ParametersFrame;

import patrimoine.conges.CongeDataSet;

class GenerateurCongeMensuel extends SecureActionListener
    implements Validable {
    static Dictionnary res = Dictionnary.getDictionnary();
    CalendarPlanning cp;
    LocalFindModule fm;
    ParametersFrame f;
    CongeDataSet cds;

    GenerateurCongeMensuel() {
        super(CongeDataSet.CODE_CATEGORIE, 810);
    }

    public void doAction(ActionEvent e)  {
        try {
            fm = (LocalFindModule) FindModuleProvider.getFindModule();
            // Only the next line depends on the null check; the title, labels and a new frame are
            // built on every action.
            if (cds==null)
              cds = (CongeDataSet)fm.getDataSet(CongeDataSet.CODE_CATEGORIE);
              String titre = res.getString("Parametres");
              String[] libelles={res.getString("Annee"),res.getString("Mois")};
              f= new ParametersFrame(titre, libelles, this);
              Afficheur.showCenteredFrame(f, true);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    /**
     * Genere les conges acquis pour l'annee et le mois saisis.
     */
    public void okPerformed(ActionEvent e) {
      try {
        String an=f.get(0);
        // A blank year or month returns without generating anything. A non-numeric value throws
        // NumberFormatException, which goes to the error dialog below.
        if (an==null || an.trim().length()==0) return;
        int annee=Integer.parseInt(an.trim());
        String mois=f.get(1);
        if (mois==null || mois.trim().length()==0) return;
        int mmois=Integer.parseInt(mois.trim());
        // The month is passed first, then the year.
        cds.genereCongeAcquisSurMois(mmois, annee);
      } catch (Exception exp) {
        exp.printStackTrace();
        Messager.messageDlg(res.getString(("Erreur_")),exp.getMessage(),1);
        // Only the failure path disposes the frame here.
        f.dispose();
      }
    }

    /**
     * Cancel does nothing in this class.
     */
    public void cancelPerformed(ActionEvent e) {
    }
}
