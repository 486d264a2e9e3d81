/*
 * Search action that fills a TicketDataSet with tickets whose state is below a limit and whose
 * given column matches a value. Every constructor chains to the five-argument one, which reads the
 * label and description from resources and stores the column and the limit, by default
 * code_responsable and TicketDataSet.FERME. doAction chooses the value, either from the logged-in
 * user or from the dataset's current row, and findUnclosedTicket runs the query through a lazily
 * created Dao.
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

public class MyTicketFinder extends TraitementAdapter {

  public MyTicketFinder(LocalFindModule fm) {
    this(fm, "Mes_tickets", "qo.desc.affiche_mes_tickets_non_fermes", "code_responsable", TicketDataSet.FERME);
  }

  public MyTicketFinder(LocalFindModule fm, String limit) {
    this(fm, "Mes_tickets", "qo.desc.affiche_mes_tickets_non_fermes", "code_responsable", limit);
  }

  String limit=TicketDataSet.FERME;
  Table table;
  public MyTicketFinder(LocalFindModule fm, String lib, String desc, String field) {
    this(fm,lib,desc,field,TicketDataSet.FERME);
  }

  public MyTicketFinder(LocalFindModule fm, String lib, String desc, String field, String limitState) {
    lfm = fm;
    this.fm = fm;
    limit=limitState;
    setLibelle(fm.getDefaultResourceValue(lib));
    setDescription(fm.getDefaultResourceValue(desc));
    setGroupId(fm.getDefaultResourceValue("Recherche"));
    setGroupId("Recherche");
    myField = field;
    setProcessListener(new HtmlViewProcessListener(fm));
  }

  String myField = "code_responsable";
  LocalFindModule lfm;
  Dao dao;

  void findUnclosedTicket(TicketDataSet tds, String field, String value) throws Exception {
    // A dataset driven by a master link is left untouched.
    if (tds.getMasterLink() != null) return;
    if (dao == null) dao = lfm.createDao();
    if (table == null) table = Table.getTable("ticket");
    // Columns, operators and values pair up by index: Etat < limit, field = value, and
    // date_ouverture <= the third value.
    LogicalTerm lt = LT.getLogicalTerm(new String[]{Fticket.Etat, field,"date_ouverture"},
                                       new String[]{"<", "=","<="}, new String[]{limit, value,"a"}, "ticket");
    dao.executeQuery(tds, lt, table, false);
  }

  public void doAction(ActionEvent e) {
    try {
      TicketDataSet tds = (TicketDataSet) this.getDataSet();
      if (tds == null) tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
      // For any other column the value comes from the dataset's own current row, so an unopened or
      // empty dataset makes this a no-op.
      if (myField.compareTo("code_responsable") != 0 && myField.compareTo("code_demandeur") != 0) {
        if (!tds.isOpen()) {
          return;
        }
        if (tds.getRowCount() == 0) {
          return;
        }
        findUnclosedTicket(tds, myField, tds.getString(myField));
        return;
      }
      findUnclosedTicket(tds, myField, lfm.getUser().getUserFieldValue(lfm, "Code_personne"));
      tds.last();
      tds.first();
    }
    catch (Exception e2) {
      super.notifyError("Erreur!", e2);
      e2.printStackTrace();
    }
  }
}
