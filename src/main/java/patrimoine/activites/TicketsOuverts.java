/*
 * Runs a search for tickets in a given state whose responsible person is the current user. The
 * rows are loaded into the ticket dataset and shown through an HTML view listener.
 */
package patrimoine.activites;

import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;

import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.Dao;
import megasoft.util.TraitementAdapter;

/**
 * Recherche les tickets de l'utilisateur courant qui sont dans l'état donné.
 */
public class TicketsOuverts extends TraitementAdapter {
		private String myValue;
	Table table;

	/**
	 * Uses the default description resource key for the open tickets search.
	 */
	public TicketsOuverts(LocalFindModule fm, String lib, String state
			) {
		this(fm, lib, "qo.desc.affiche_mes_tickets_ouverts",state);
	}

	public TicketsOuverts(LocalFindModule fm, String lib, String desc, String state
			) {
		lfm = fm;

		this.fm = fm;
		setLibelle(fm.getDefaultResourceValue(lib));
		setDescription(fm.getDefaultResourceValue(desc));
		setGroupId(fm.getDefaultResourceValue("Recherche"));
		setProcessListener(new HtmlViewProcessListener(fm));
		stateValue = state;
	}
	String myField="code_responsable";
	
	String stateValue = TicketDataSet.OUVERT;
	LocalFindModule lfm;
Dao dao;
	void findUnclosedTicket(TicketDataSet tds) throws Exception {
		// A dataset bound to a master link is left untouched, so its master-detail contents are
		// not replaced by this search.
		if (tds.getMasterLink() != null) {
			return;
		}
		// The DAO, table and user code are created on first use and then cached for the life of
		// this action.
		if (dao == null) {
			dao = lfm.createDao();
		}
		if (table == null) {
			table = Table.getTable("ticket");
		}
		if (myValue == null) {
			myValue = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
		}
		// Both conditions must hold: state equal to stateValue and myField equal to the user's
		// Code_personne.
		LogicalTerm lt = LT.getLogicalTerm(new String[] { "code_code_libelle_etatticket_etat", myField },
				new String[] { "=", "=" }, new String[] { stateValue,
						myValue }, "ticket");
		dao.executeQuery(tds, lt, table, false);
	}

	public void doAction(ActionEvent e) {
		try {
			TicketDataSet tds = (TicketDataSet) getDataSet();
			if (tds == null) {
				tds = (TicketDataSet) lfm
						.getDataSet(TicketDataSet.CODE_CATEGORIE);
			}
			findUnclosedTicket(tds);
		} catch (Exception e2) {
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}
	}
}
