/*
 * Action in the MassMail group that imports the visite table from the database named by the
 * bdinternet application parameters. doAction reads the datasource, driver, login and password
 * (the last two trimmed), runs the table import, then tells the user it has ended. Any failure,
 * including a missing login or password parameter, is caught and shown as an alert.
 */
package patrimoine.publipostage;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.AppliParameters;
import megasoft.util.Dictionnary;
import megasoft.util.ImporteurTable;
import megasoft.util.TraitementAdapter;

public class ImportateurVisites extends TraitementAdapter {
    public ImportateurVisites(LocalFindModule fm) {
        this.fm = fm;
        setLibelle(Dictionnary.getString(
            "importer_les_visites"));
        Dictionnary.getDictionnary();
        setGroupId(Dictionnary.getString("MassMail"));
    }

    public void doAction(ActionEvent e) {
        try {
            Sender sender = new Sender(fm);
            ImporteurTable it = new ImporteurTable();
            AppliParameters ap = fm.getAppliParameters();
            it.recupereBdData(ap.getParameter("bdinternet.datasource"),
                              ap.getParameter("bdinternet.driver"),
                              ap.getParameter("bdinternet.login").trim(),
                              ap.getParameter("bdinternet.password").trim(),
                              "visite", "0", 3215004, true);
            notifyUser(Dictionnary.getString("Felicitations!"),
                       Dictionnary.getString("fin importation"));
        } catch (Exception exp) {
            exp.printStackTrace();
            notifyError(Dictionnary.getString("Alerte!"), exp);
        }
    }
}
