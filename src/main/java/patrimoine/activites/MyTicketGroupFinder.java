/*
 * Two-step search: doAction queries a view or table for rows whose myField equals the user's
 * Code_personne and shows them in a grid window. okPerformed then loads into the TicketDataSet the
 * open tickets that match both that person and the other-field value of the grid dataset's current
 * row. dsres, the Dao and both Table objects are created on first use and kept, so doAction must
 * run before okPerformed.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.util.FenetreGrilleDeDataSet;
import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;

import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.TraitementAdapter;

public class MyTicketGroupFinder
    extends TraitementAdapter {
  /**
   * Table for tableName, queried by findGroup; ticketTable serves the ticket query.
   */
  Table table;
  String tableName;
  public MyTicketGroupFinder(LocalFindModule fm, String lib, String desc, String field,
                             String tablename, String ticketOtherfield, String viewOtherField) {
    lfm = fm;
    this.fm = fm;
    setLibelle(fm.getDefaultResourceValue(lib));
    setDescription(fm.getDefaultResourceValue(desc));
    setGroupId(fm.getDefaultResourceValue("Recherche"));
    myField = field;
    tableName = tablename;
    otherField = ticketOtherfield;
    dsresOtherField = viewOtherField;
    setProcessListener(new HtmlViewProcessListener(fm));
  }

  /**
   * These defaults are always replaced by the constructor's arguments.
   */
  String myField = "code_responsable";
  String otherField = "code_demandeur";
  String dsresOtherField = "code_demandeur";
  DataSet dsres;
  Table ticketTable;
  LocalFindModule lfm;
  Dao dao;
  FenetreGrilleDeDataSet fgd;
  /**
   * The user's Code_personne, read once by the first doAction and reused after that.
   */
  String myValue;

  public DataSet getDsRes() {
    return dsres;
  }

  /**
   * Runs MainTestTickets2's setup, group-finder test and teardown outside JUnit.
   */
  public static void main(String[] args) throws Exception {
    MainTestTickets2 mtt = new MainTestTickets2();
    mtt.setUp();
    mtt.testMyTicketGroupFinder();
    mtt.tearDown();
  }

  void findUnclosedTicket(TicketDataSet tds, String field, String value,
                               String otherField, String otherValue)
      throws Exception {
    if (tds.getMasterLink() != null) {
      return;
    }
    if (dao == null) {
      dao = lfm.createDao();
    }
    if (ticketTable == null) {
      ticketTable = Table.getTable("ticket");
    }
    LogicalTerm lt = null;
    // Today's database date in the form getJJMMDate produces, compared against date_activation.
    String auj = AwtUtils.getJJMMDate(AwtUtils.dbToday());
    // A view named vueticketdemandeurs, in any letter case, bounds the state by RESOLU; every
    // other source uses FERME. With the tests' vueticketdemresp the query is Etat < FERME,
    // code_demandeur = myValue, code_responsable = the view row's value, date_activation <= today,
    // and code_statut_vie neither 322 nor 332.
    if (tableName.equalsIgnoreCase("vueticketdemandeurs")) {
      lt = LT.getLogicalTerm(new String[] {Fticket.Etat, field, otherField,
                                           "date_activation", "code_statut_vie", "code_statut_vie"},
                             new String[] {"<", "=", "=", "<=", "!=", "!="},
                             new String[] {TicketDataSet.RESOLU, value, otherValue, auj, "322",
                             "332"}, "ticket");
    }
    else {
      lt = LT.getLogicalTerm(new String[] {Fticket.Etat, field, otherField,
                                           "date_activation",
                                           "code_statut_vie", "code_statut_vie",
      }, new String[] {
                             "<", "=", "=", "<=", "!=", "!="}, new String[] {
                             TicketDataSet.FERME, value, otherValue, auj, "322", "332"}, "ticket");

    }
    dao.executeQuery(tds, lt, ticketTable, false);
  }

  void findGroup(String field, String value) throws Exception {
    if (dao == null) {
      dao = lfm.createDao();
    }
    if (table == null) {
      table = Table.getTable(tableName);
    }
    if (dsres == null) {
      dsres = new QueryDataSet();
    }
    LogicalTerm lt = LT.getLogicalTerm( new String[] {field}, new String[] {
                                        "="}, new String[] {value},
                                       tableName);
    dao.executeQuery(dsres, lt, table, false);
  }

  public void okPerformed(ActionEvent e) {
    try {
      TicketDataSet tds = (TicketDataSet) getDataSet();
      if (tds == null) {
        tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
      }
      // dsres stays null until doAction runs; the resulting NullPointerException is caught and
      // passed to notifyError.
      findUnclosedTicket(tds, myField, myValue, otherField,
                         dsres.getString(dsresOtherField));
    }
    catch (Exception e2) {
      super.notifyError("Erreur!", e2);
      e2.printStackTrace();
    }
  }

  public void cancelPerformed(ActionEvent e) {
  }

  public void doAction(ActionEvent e) {
    try {
      if (myValue == null) {
        myValue = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
      }
      // The group query runs only when the window is first built; later calls reshow the same rows
      // without refreshing them.
      if (fgd == null) {
        findGroup(myField, myValue);
        fgd = new FenetreGrilleDeDataSet(dsres, this);
      }
      fgd.setVisible(true);
    }
    catch (Exception e2) {
      super.notifyError("Erreur!", e2);
      e2.printStackTrace();
    }
  }
}
