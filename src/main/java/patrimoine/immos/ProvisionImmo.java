/*
 * Runs a provision operation on equipment from three user-entered parameters. The constructor
 * declares the amount, date and nature parameters and looks up the find module. okPerformed reads
 * their values by index, fetches the equipment dataset by its category code and passes the three
 * strings to its provision method.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

public class ProvisionImmo extends TraitementAdapter {

    LocalFindModule fm;
    MaterielDataSet materiel;
    LocalFindModule lfm;

    public ProvisionImmo() {
        setLibelle("Provision des immobilisations ");
        setDescription("Operation sur les Provisions d'un matriel");
        Parametre p1 = new Parametre("Montant", "Montant de la provision en dotation ou en reprise");
        Parametre p2 = new Parametre("Date", "Date de la provision en dotation ou en reprise");
        Parametre p3 = new Parametre("Nature", "Nature de la provision : en dotation vaut 1 sinon tout autre entier en reprise");
        setParametres(new Parametre[]{p1, p2, p3});
        try {
            lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void okPerformed(ActionEvent e) {
        // Indexes 0 to 2 follow the order of the parameters declared in the constructor.
        String montantProv = this.getParameterValue(0);
        String dateProv = this.getParameterValue(1);
        String natureProv = this.getParameterValue(2);
        try {
            setMateriel((MaterielDataSet) lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
            getMateriel().provision(montantProv, dateProv, natureProv);
        } catch (Exception exp) {
            exp.printStackTrace();
            // Any failure is printed and its message shown in an error dialog; nothing is
            // rethrown.
            Messager.messageDlg("Erreur!", exp.getMessage(), 1);
        }
    }


    public void setMateriel(MaterielDataSet newMateriel) {
        this.materiel = newMateriel;
    }

    public MaterielDataSet getMateriel() {
        return materiel;
    }
}
