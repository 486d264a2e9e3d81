/*
 * Describes a ticket tree for the current user. The roots are level 1 tickets in state 6; each
 * level links child code_parent to parent code and shows libelle.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.LocalFindModule;
import megasoft.util.TreeDescriptor;

public class TicketTreeDescriptor extends TreeDescriptor {

	public QueryDescriptor getInitialisationQuery(LocalFindModule lfm) {
		// The user code is concatenated into the SQL without quotes.
		String req = "select * from ticket where niveau=1 and code_responsable="
				+ lfm.getUser().getUserCode() + " and "+"code_code_libelle_etatticket_etat"
				+ "='6'";
		return new QueryDescriptor(lfm.getDatabase(), req);
	}

	public TicketTreeDescriptor() {
		this.setLevelField("niveau");
		this.setName("Tickets");
		this.setTreeRepresentationType(1);
	}

	@Override
	public String getKeyField(int n) {
		return "code";
	}

	public String getCaptionColumnName(int n) {
		return "libelle";
	}

	public String getLevelQueryTableName(int n) {
		return "ticket";

	}

	public String getDetailQueryField(int n) {
		return "code_parent";
	}

	public String getMasterQueryField(int n) {
		return "code";
	}
}
