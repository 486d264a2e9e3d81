/*
 * Secured action that fetches the majoration dataset registered under its category and asks it to
 * generate the periodic majorations. Any failure is printed and shown in an alert dialog with the
 * exception message.
 */
package patrimoine;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.Dictionnary;

import patrimoine.conges.MajorationCongeDataSet;

class GenerateurMajoration extends SecureActionListener {
    static Dictionnary res = Dictionnary.getDictionnary();
    CalendarPlanning cp;
    LocalFindModule fm;

    GenerateurMajoration() {
        super(801, 812);
    }

    public void doAction(ActionEvent e)  {
        try {
            fm = (LocalFindModule) FindModuleProvider.getFindModule();
            // The cast assumes the category holds a MajorationCongeDataSet; otherwise the
            // ClassCastException goes to the dialog.
            MajorationCongeDataSet mcs = (MajorationCongeDataSet)
                fm.getDataSet(MajorationCongeDataSet.CODE_CATEGORIE);
            mcs.genereMajorationPeriodique();
        }
        catch (Exception exp) {
            exp.printStackTrace();
            Messager.messageDlg(res.getString(("Alerte_")),exp.getMessage(),1);
        }
    }
}
