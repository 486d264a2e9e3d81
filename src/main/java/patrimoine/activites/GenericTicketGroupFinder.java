/*
 * Lists the rows of a configurable table or view that match the current user, then loads into a
 * dataset the tickets still below a state threshold that match both the user and a value taken
 * from the chosen row. fillGridChoiceDataset fills dsres through findGroup, the grid or HTML
 * listener shows dsres via getGridChoiceDataset, and okPerformed then reads the selected row's
 * dsresOtherField and calls findUnclosedTicket. The Dao and Table handles are created on first use
 * and reused across calls.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.util.FenetreGrilleDeDataSet;
import com.mdalsoft.util.FenetreGrilleProcessListener;
import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.TraitementAdapter;

/**
 * finds the unclosed tickets of the group chosen in a grid
 *
 */
public class GenericTicketGroupFinder	extends TraitementAdapter {
	Table table;

	/**
	 * Sets both lfm and fm to the same module, resolves label and description through resources,
	 * and picks an HTML listener in web mode or a grid window listener otherwise.
	 */
	public GenericTicketGroupFinder(LocalFindModule fm, String lib, String desc, String field,  String tablename, String ticketOtherfield, String viewOtherField)throws Exception {
		this.lfm=fm; this.fm=fm;
		this.setLibelle(fm.getDefaultResourceValue(lib));
		this.setDescription(fm.getDefaultResourceValue(desc));
		this.setGroupId(fm.getDefaultResourceValue("Recherche"));
		myField = field; tableName = tablename;
		otherField=ticketOtherfield; dsresOtherField = viewOtherField;
		if (FindModuleProvider.isWebMode())
			this.setProcessListener(new HtmlViewProcessListener(fm));
		else
			this.setProcessListener(new FenetreGrilleProcessListener(fm, this));
	}

	/**
	 * Defaults that the constructor always overwrites with its arguments.
	 */
	String myField = "code_responsable", otherField = "code_demandeur", dsresOtherField="code_demandeur";
	DataSet dsres;
	Table ticketTable;
	LocalFindModule lfm;
	Dao dao;
	FenetreGrilleDeDataSet fgd;
	String myValue;
	public DataSet getDsRes() {
		return dsres;
	}
	public static void main(String[] args)throws Exception{
		
	}
	String tableName;

	void findUnclosedTicket(DataSet tds, String field, String value, String otherField, String otherValue) throws Exception{
		// A dataset linked to a master is left untouched, so its detail rows are not replaced by
		// this query.
		if (tds.getMasterLink() != null) return;
		if (dao == null)
			dao = lfm.createDao();
		if (ticketTable==null)
			ticketTable = Table.getTable("ticket");
		// Tickets whose activation date is after today are excluded through the date_activation
		// condition.
		LogicalTerm lt=null; String auj = AwtUtils.getJJMMDate(AwtUtils.dbToday());
		// The state upper bound is "6" for vueticketdemandeurs and "7" for every other table; the
		// four conditions are passed together in one term on the ticket table.
		if (tableName.equalsIgnoreCase("vueticketdemandeurs"))
			lt = LT.getLogicalTerm(new String[]{"code_code_libelle_etatticket_etat", field, otherField, "date_activation"}, new String[]{"<", "=", "=", "<="}, new String[]{"6", value, otherValue, auj}, "ticket");
		else
			lt = LT.getLogicalTerm(new String[]{"code_code_libelle_etatticket_etat", field, otherField, "date_activation"}, new String[]{"<", "=", "=", "<="}, new String[]{"7", value, otherValue, auj}, "ticket");
		dao.executeQuery(tds, lt, ticketTable, false);
	}
	
	public void fillGridChoiceDataset() throws Exception {
		// The user's Code_personne is fetched only on the first call and kept in myValue.
		if (myValue ==null) myValue = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
		findGroup(this.myField, myValue);
	}
	public DataSet getGridChoiceDataset() {
		return getDsRes();
	}

	void findGroup(String field, String value) throws Exception{
		if (dao == null)
			dao = lfm.createDao();
		if (table==null)
			table = Table.getTable(tableName);
		if (dsres==null)
			dsres = new QueryDataSet();
		// One equality condition on field against tableName, run into dsres.
		LogicalTerm lt = LT.getLogicalTerm(new String[]{field}, new String[]{"="}, new String[]{value}, tableName);
		dao.executeQuery(dsres, lt, table, false);
	}

	public void okPerformed(ActionEvent e) {
		try{
			DataSet tds = this.getDataSet();
			// When no dataset was supplied, a module dataset is used instead.
			if (tds==null) tds = lfm.getDataSet(3219011);
			// Requires dsres to have been filled and positioned on the chosen row; if dsres is
			// null, the resulting exception is reported through notifyError.
			findUnclosedTicket(tds, myField, myValue, otherField, dsres.getString(dsresOtherField));
		} catch (Exception e2) {
			this.notifyError("Erreur!", e2);e2.printStackTrace();
		}
	}

	public void cancelPerformed(ActionEvent e) {
		
	}

	public void doAction(ActionEvent e) {
		try {
			// doAction behaves like okPerformed, which already catches its own exceptions.
			this.okPerformed(e);;
		} catch (Exception e2) {
			this.notifyError("Erreur!", e2);e2.printStackTrace();
		}
	}

	
}
