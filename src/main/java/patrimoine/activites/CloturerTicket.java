/*
 * Closes the current ticket row with a state, status, reason, date and time, then pushes a state
 * value to the element the ticket is linked to. okPerformed reads the dialog parameters and calls
 * cloturer. cloturer validates the state, writes the status fields, fills a missing date or time
 * with the current ones and calls closeData. The pushed value starts as statut, and the field
 * comes from an application parameter named after the linked category's table. An active
 * transition line on the ticket replaces both.
 */
package patrimoine.activites;

import com.mdalsoft.security.transition.ffiles.Ftransitionline;
import com.mdalsoft.util.HtmlAddProcessListener;
import com.mdalsoft.util.MdalUtils;

import java.awt.event.ActionEvent;

import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class CloturerTicket extends TraitementAdapter {

	/**
	 * Parameter name under which the dialog holds the status passed to cloturer.
	 */
	public static final String STATUT_TICKET = "code_code_designation_statutticket_statut";

	public CloturerTicket(LocalFindModule fm) {
		lfm = fm;
		this.fm = fm;
		setLibelle(trans("cloturer ticket"));
		setProcessListener(new HtmlAddProcessListener(fm));
		setParametres(new String[] { Fticket.Etat, STATUT_TICKET, "motif_statut",
				"date_cloture", "heure_cloture", "memo_commentaires" }, true);
	}

	boolean createChild = false;
	LocalFindModule lfm;
	String transfertState = "1";// On etat transfert
	SimpleDataSet transitionLine;
	Dao dao;

	public void okPerformed(java.awt.event.ActionEvent e) {
		try {
			// test personne
			SimpleDataSet personne = new SimpleDataSet(lfm, "personne", false);
			personne.locateById("12112492", true);
			personne.getString("code_statut_vie");
			// Prefers the processing's own data set, else the ticket category data set of the find
			// module.
			TicketDataSet tds = (TicketDataSet) getDataSet();
			if (tds == null)
				tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);

			cloturer(tds, getParametersDataSet().getString(Fticket.Etat),
					getParametersDataSet().getString(STATUT_TICKET),
					getParametersDataSet().getString("motif_statut"),
					getParametersDataSet().getString("date_cloture"),
					getParametersDataSet().getString("heure_cloture"),
					getParametersDataSet().getString("memo_commentaires"));

			// statut de la personne
			personne.getString("code_statut_vie");
		} catch (Exception e2) {
			// Errors are shown to the user and printed, not rethrown.
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {
		LocalFindModule lfm = MainClass.getFindModule();
		lfm.getDataSet(-5);
		// Runs cloturer once on a located ticket row in batch mode, with today's date as the
		// closing date.
		TicketDataSet tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
		tds.setBatchMode(true);
		tds.locateById("1200008191", true);
		CloturerTicket ct = new CloturerTicket(lfm);
		ct.cloturer(tds, "6", "322", "", AwtUtils.dbToday(lfm), null, null);
	}

	/**
	 * Cloturer un ticket
	 * 
	 * @throws Exception
	 */
	public void cloturer(TicketDataSet tds, String etat, String statut,
			String motifStatut, String date_cloture, String heure_cloture,
			String comments) throws Exception {
		// A closed or empty data set returns without action.
		if (!tds.isOpen())
			return;
		if (tds.getRowCount() == 0)
			return;
		String tetat = tds.getString(Fticket.Etat);
		if (tetat == null)
			tetat = "";
		if (tetat.equals("7"))
			throw new Exception("Impossible de cloturer un ticket ferm\u00e9");
		// Si l'etat demande differe de l'etat courant
		if (!lfm.estVide(etat) && !tetat.equalsIgnoreCase(etat)) {
			// A different requested state is applied first, together with a fixed life status, so
			// the checks below test the new state.
			tds.setString("code_statut_vie", "321");
			tds.setString(Fticket.Etat, etat);
			tetat = etat;
		}
		if (lfm.estVide(tetat))
			throw new Exception("Specifier un etat avant de cloturer");

		// String order applies: "6" and "7" pass and "5" fails, and so does "10", because "1"
		// sorts before "6".
		if (tetat.compareTo("6") < 0)
			throw new Exception(
					"Impossible de cloturer un ticket sans preciser un etat de terminaison");
		String par = tds.getString("code");
		// Statut
		String stateField = null, stateValue = null;
		if (!lfm.estVide(statut)) {
			tds.setString("code_statut", statut);
			// Default value for the linked element's state field; a transition line may replace
			// it.
			stateValue = statut;
		}
		if (!lfm.estVide(motifStatut))
			tds.setString("motif_statut", motifStatut);

		if (!lfm.estVide(etat))
			tds.setString(Fticket.Etat, etat);

		// Date et heure de cloture par defaut
		if (lfm.estVide(date_cloture))
			date_cloture = AwtUtils.dbToday();
		// A missing date or time defaults to today and to the current hour from the module timer.
		if (lfm.estVide(heure_cloture)) {
			heure_cloture = MdalUtils.getHour(LocalFindModule.getTimer().currentTimeMillis());
		}
		tds.closeData(date_cloture, heure_cloture, motifStatut, comments);
		Table t = null;
		// The main element's type names a category whose table is needed for the fallback field
		// name.
		int type = tds.getInt("type_element__principal");
		if (type != 0) {
			Categorie c = Categorie.get(type + "", lfm);
			if (c != null)
				t = c.getTable();
		}
		int ep = tds.getInt("element__principal");
		if (ep != 0) {
			// Chercher d'autres champs lies
			int trans = tds.getInt("code_transition");
			// An active transition line supplies both the audited field and its new value.
			if (trans != 0) {
				if (transitionLine == null)
					transitionLine = new SimpleDataSet(lfm, "transitionline", false);
				transitionLine.select("codeobjet", new String[] { trans + "" });
				if (transitionLine.getRowCount() != 0 && transitionLine.isActiveData()) {
					stateField = transitionLine
							.getString(Ftransitionline.Champ_audite);
					stateValue = transitionLine
							.getString(Ftransitionline.Valeur_modifiee);
				}
			}
			// The fallback field comes from the parameter "statefield." plus the table label in
			// lower case.
			if (stateField == null && t != null)
				stateField = lfm.getAppliParameters().getParameter(
						"statefield." + t.getLibelle().toLowerCase());
		}

		// The update needs a field, a value, a linked element and its table, and a matching row;
		// it reuses the close date, time, reason and comments.
		if (stateField != null && stateValue != null && ep != 0 && t != null) {
			try {
				SimpleDataSet sp = (SimpleDataSet) lfm.getDataSet(type);
				sp.select("codeobjet", new String[] { ep + "" });
				if (sp.getRowCount() != 0)
					sp.updateAuditableField(stateField, stateValue, date_cloture,
							heure_cloture, motifStatut, comments, true);
			} catch (Exception ig) {
				// Propagation
				throw ig;
			}

		}
	}
}
