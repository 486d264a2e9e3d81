/*
 * Makes a given number of copies of the current ticket row. The constructor declares a single
 * integer parameter, Nombre_copies. okPerformed reads that parameter and calls process, which
 * inserts, fills and posts one new row per copy in the ticket dataset.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Variant;
import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

/**
 * Dupliquer un ticket a n nombre fois
 *
 */
public class TicketMassDuplicator extends TraitementAdapter {

    public TicketMassDuplicator(LocalFindModule fm, String libelle) {
        lfm = fm;
        this.fm = fm;
        setLibelle(libelle);
        setProcessListener(new HtmlViewProcessListener(fm));
        // The single parameter is retyped to INT so that okPerformed can read it with getInt(0).
        setParametres(new String[]{"Nombre_copies"}, true);
        getParametres()[0].setDataType(Variant.INT);
    }
    boolean createChild = false;
    LocalFindModule lfm;
    String transfertState;

    {
        transfertState = "1";
    }

    /**
     * {@inheritDoc }
     *
     * @param e
     */
    public void okPerformed(ActionEvent e) {
        try {
            TicketDataSet tds = (TicketDataSet) getDataSet();

            if (tds == null) {
                tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
            // Errors from process are shown through notifyError; rows posted before the failure
            // remain.
            process(getParametersDataSet().getInt(0));
        } catch (Exception e2) {
            notifyError("Erreur!", e2);
            e2.printStackTrace();
        }
    }

    public void process(int nombreCopies) throws Exception {
        TicketDataSet tds = (TicketDataSet) getDataSet();

        if (tds == null) {
            tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        }
        // A closed or empty ticket dataset produces no copies.
        if (!tds.isOpen() || (tds.getRowCount() == 0)) {
        } else {
            // A copy count of zero or less runs no pass. Each pass inserts a row, copies values
            // into it with dittoRow, then posts it under its own key.
            for (int i = 0; i < nombreCopies; i++) {
                tds.insertRow(false);
                tds.dittoRow(false);
                // The code is cleared so that the copy does not keep the original ticket's code.
                tds.setString("code", null);
                tds.post();
            }
        }
    }

    /**
     * Manual test: locates one ticket by code and makes 10 copies of it, so process posts 10 new
     * rows.
     */
    public static void main(String[] args) throws Exception {
        LocalFindModule lfm = MainClass.getFindModule();
        TicketMassDuplicator tmd = new TicketMassDuplicator(lfm, "tt");
        SimpleDataSet sds = (SimpleDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        sds.locateById("1200008517", true);
        tmd.setDataSet(sds);
        tmd.process(10);
        System.exit(0);
    }
}
