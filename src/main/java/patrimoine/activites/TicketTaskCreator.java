/*
 * Creates one task from the current ticket row. It copies the responsible person, opening date,
 * planned duration, label and nature category into a new row of the ticket's task dataset, then
 * posts it.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

public class TicketTaskCreator extends TraitementAdapter {
	LocalFindModule lfm;

	public TicketTaskCreator(LocalFindModule fm) {
		lfm = fm;
		this.fm = fm;
		setLibelle(fm.getDefaultResourceValue("creer_une_tache_de_ce_ticket"));

	}

	public void doAction(ActionEvent e) {
		try {
			TicketDataSet tds = (TicketDataSet) getDataSet();
			// With no dataset attached to the action, the ticket dataset registered in the find
			// module is used.
			if (tds == null) {
				tds = (TicketDataSet) lfm
						.getDataSet(TicketDataSet.CODE_CATEGORIE);
			}
			if (!tds.isOpen()) {
				return;
			}
			if (tds.getRowCount() == 0) {
				return;
			}
			DataSet tache = tds.getTacheDataSet();
			if (!tache.isOpen()) {
				tache.open();
			}
			tache.insertRow(false);
			tache.setString("code_responsable", tds
					.getString("code_responsable"));
			// The start date is left unset when the ticket has no opening date.
			if (!lfm.estVide(tds.getString("date_ouverture")))
			tache.setString("date_debut", tds.getString("date_ouverture"));
			tache.setInt("duree_prevue", tds.getInt("duree_prevue"));
			tache.setString("objet", tds.getString("libelle"));
			tache.setString("zoom_code_912_Categorie", tds
					.getString("zoom_code_912_nature"));
			tache.post();
			notifyUserCorrectProcessEnd();
		} catch (Exception e2) {
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}

	}
}
