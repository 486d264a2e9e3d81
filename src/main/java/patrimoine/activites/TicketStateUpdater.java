/*
 * Moves tickets between states in three passes over one shared ticket dataset taken from the find
 * module. First, open tickets whose opening date is later than today go back to waiting. Next,
 * waiting tickets picked by a configurable query are opened. Last, resolved tickets whose category
 * close delay has run out are closed through CloturerTicket. Row limit and caption option on the
 * dataset are changed for the run and put back in the finally block. Per-row failures are gathered
 * and written to a text file.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.Map;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.DefaultCalcFieldManager;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class TicketStateUpdater extends TraitementAdapter {
	/**
	 * Runs one full update with no date given, so each pass takes today's date from the database.
	 */
	private static void test() throws Exception {
		TicketStateUpdater updater = new TicketStateUpdater(MainClass
				.getFindModule());
		updater.updateState(null);

	}

	boolean importType = true;
	Dao dao;

	public TicketStateUpdater(LocalFindModule fm) {
		setLibelle(fm.getDefaultResourceValue("mettre a jour les statuts de tickets"));
		if (fm == null) {
			return;
		}
		this.fm = fm;
	}

	/**
	 * Exits with status 0 only when the update succeeds; a failure prints the stack trace and does
	 * not call System.exit.
	 */
	public static void main(String[] args) {
		try {
			test();
			System.exit(0);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	int tailleLot = 800;

	// prend les tickets dont la date d'ouverture est antérieure ou égale à
	// aujourd'hui, dont d'état est en attente, et qui n'ont aucun antécédent ouvert

	String defaultQuery = "select t.* from "
			+ "ticket"
			+ " t where t."
			+ "code_code_libelle_etatticket_etat"
			+ "='5' and t." + "date_ouverture" + "<=':dbtoday' "
			+ " and not exists " + "(select code from "+"ticket"+" fils where t.code=fils.code_parent "
			+ " and fils." + "code_code_libelle_etatticket_etat" + "<'6' and "
			+ " fils.code_statut_vie='321')"
			+" and not exists (" +
					"select pt.code from antecedentticket pt join ticket antecedent on pt.code_antecedent=antecedent.code where "+
					"(t.code=pt.code_ticket and pt.code_statut_vie='321' and pt.code_type_antecedent='2' and antecedent.code_statut_vie='321' and antecedent.code_code_libelle_etatticket_etat<'6'))"+
					";";

	/**
	 * Picks tickets in state 6 or above whose life status is below 322 and whose category has a
	 * non-zero close delay, when state date plus that many days is before today. Example: a delay
	 * of 10 days passed 12 days ago selects the ticket. The :dbtoday text is replaced before the
	 * query runs.
	 */
	String defaultQueryCloture = "select t.* from "+"ticket"+" t join categorieactivite ca on t.zoom_code_912_nature=ca.code where t."+"code_code_libelle_etatticket_etat"+
">='6' and t.code_statut_vie<'322' "+
"and ca.delai_cloture_resolu is not null and ca.delai_cloture_resolu!=0 and ADDDATE("+
"t."+"date_etat"+
",ca.delai_cloture_resolu)<':dbtoday';";
	
	public String TICKET_HORLOGE = "ticket";

	/**
	 * A null map, or a map without a "dbtoday" entry, leaves the date null, and updateState then
	 * falls back to the database date.
	 */
	public void process(Map params) throws Exception {
		if (params == null) {
			updateState(null);
		} else {
			updateState((String) params.get("dbtoday"));
		}
	}

	public void updateState(String dbToday) throws Exception {

		// The dataset is shared through the find module and reused by all three passes, so the
		// settings changed below must be restored for its other users.
		SimpleDataSet sd = (SimpleDataSet) fm
				.getDataSet(TicketDataSet.CODE_CATEGORIE);

		int defct = DefaultCalcFieldManager.getInstance(fm)
				.getCaptionCalcOption();

		StringBuffer errors = new StringBuffer();
		int mr = sd.getMaxRows();
		int maxlimit = 100000;
		// Lifts the row cap to 100000 so that one fetch can hold a large batch; the old cap saved
		// in mr is restored in finally.
		sd.setMaxRows(maxlimit);
		DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(0);
		try {
			// tickets ouverts dont la date d'ouverture n'est pas encore
			// atteinte : on les remet en attente (code d'état 5).
			sd
					.select(new String[] {
							"date_ouverture", Fticket.Etat }, new String[] {
							">", "=" }, new String[] {
							AwtUtils.getJJMMDate(dbToday == null ? AwtUtils.dbToday(fm) : dbToday), TicketDataSet.OUVERT },
							true);
			sd.first();
			// Processes rows in batches. When a fetch returns fewer rows than the cap, every
			// matching row has been handled and the loop ends. Otherwise refresh re-runs the
			// query; updated rows no longer match, so it returns the next batch. Example: 250000
			// rows give batches of 100000, 100000 and 50000.
			while (sd.getRowCount() != 0) {
				do {
					try {
						sd.setString(Fticket.Etat, TicketDataSet.EN_ATTENTE);
						sd.post();
					} catch (Exception exxx) {
						exxx.printStackTrace();
						errors.append(exxx.getMessage()).append(
								System.getProperty("line.separator"));
						sd.cancel();
					}
				} while (sd.next());
				if (sd.getRowCount() < maxlimit) {
					break;
				}
				sd.refresh();
			}
			sd.close();
			// tickets en attente à ouvrir
			String query = fm.getStringAppliParameter(
					"qo.querytickets.toopen", defaultQuery);
			// A query set in the application parameters replaces the default; in both cases the
			// :dbtoday placeholder is filled by plain text replacement.
			query = query.replace(":dbtoday", dbToday ==null?AwtUtils.dbToday():dbToday);
			sd.setQuery(new QueryDescriptor(fm.getDatabase(), query));
			sd.executeQuery();
			sd.first();
			sd.setRowId("code", true);
			while (sd.getRowCount() != 0) {
				sd.setRowId("code", true);
				do {
					try {
						sd.setString(Fticket.Etat, TicketDataSet.OUVERT);
						sd.post();

					} catch (Exception exxx) {
						exxx.printStackTrace();
						errors.append(exxx.getMessage()).append(
								System.getProperty("line.separator"));
						sd.cancel();
					}
				} while (sd.next());
				if (sd.getRowCount() < maxlimit) {
					break;
				}
				sd.refresh();
			}
			sd.close();

			// tickets résolus dont le délai de clôture est dépassé
			query = fm.getStringAppliParameter(
					"qo.querytickets.toclose", defaultQueryCloture);
			query = query.replace(":dbtoday", dbToday ==null?AwtUtils.dbToday():dbToday);
			sd.setQuery(new QueryDescriptor(fm.getDatabase(), query));
			sd.executeQuery();

			CloturerTicket ct = new CloturerTicket(fm);
			// The closing date passed to cloturer always comes from the database, even when a
			// dbToday value was given.
			String dbtoday = AwtUtils.dbToday(fm);

			// This cast requires the ticket category dataset to be a TicketDataSet; otherwise a
			// ClassCastException aborts the pass.
			TicketDataSet td = (TicketDataSet) sd;

			sd.setRowId("code", true);
			while (sd.getRowCount() != 0) {
				sd.setRowId("code", true);
				do {
					try {
						ct.cloturer(td, null, "322", "", dbtoday, null, null);

					} catch (Exception exxx) {
						exxx.printStackTrace();
						errors.append(exxx.getMessage()).append(
								System.getProperty("line.separator"));
						sd.cancel();
					}
				} while (sd.next());
				if (sd.getRowCount() < maxlimit) {
					break;
				}
				sd.refresh();
			}
			// Errors from all three passes end up here; the file is written only when at least one
			// row failed, and it replaces any earlier file.
			if (errors.length() != 0) {
				PrintWriter pw = new PrintWriter("updateStateTicketsErrors.txt");
				pw.println(errors.toString());
				pw.close();
			}
			sd.close();
		} finally {
			DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(defct);
			sd.setMaxRows(mr);
			// After a normal run the dataset is already closed, so this repositioning only happens
			// when an exception left it open.
			if (sd.isOpen()) {
				sd.locateById("-1", true);
			}
		}
	}

	public void doAction(ActionEvent e) {
		try {
			process(null);
		} catch (Exception e2) {
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}

	}
}
