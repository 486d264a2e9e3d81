/*
 * Confirms the current ticket by setting its confirm column to "1" and posting it. The label and
 * description come from the find module's resource texts.
 */
package patrimoine.activites;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

public class TicketConfirmer extends TraitementAdapter {

    public TicketConfirmer(LocalFindModule fm) {
        setLibelle(fm.getDefaultResourceValue("confirmer")); 
        setDescription(fm.getDefaultResourceValue("confirme_le_caractere_effectif_de_ce_ticket"));        
    }

    public void doAction(ActionEvent e) {
        try {
            TicketDataSet tds = (TicketDataSet) getDataSet();
            // If no data set is attached, the ticket data set is fetched from the find module by
            // its category code.
            if (tds == null) {
                tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);

            }
            // A closed or empty data set makes the action do nothing. Any other failure is
            // reported through notifyError and printed.
            if (!tds.isOpen()) {
                return;
            }
            if (tds.getRowCount() == 0) {
                return;
            }
            tds.setString("confirm", "1");
            tds.post();
        } catch (Exception e2) {
            notifyError("Erreur!", e2);
            e2.printStackTrace();
        }
    }
}
