/*
 * Action that loads into a ticket dataset the tickets whose stored path starts with the current
 * ticket's path, that is, its descendants.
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

public class AfficherDescendance extends TraitementAdapter {
  Table table;

  public AfficherDescendance(LocalFindModule fm) {
    this(fm, "Afficher_descendance", "qo.afficher_descendance", "path");
  }

  public AfficherDescendance(LocalFindModule fm, String lib, String desc, String field) {
    lfm = fm;
    setLibelle(fm.getDefaultResourceValue(lib));
    setDescription(fm.getDefaultResourceValue(desc));
    myField = field;

    setProcessListener(new HtmlViewProcessListener(fm));
  }
  String myField = "code_responsable";
  LocalFindModule lfm;
  Dao dao;

  void findDescendants(TicketDataSet tds) throws Exception {
    // Datasets bound to a master are left untouched.
    if (tds.getMasterLink() != null)
      return;
    // The Dao and the ticket Table are made on first use and reused by later calls.
    if (dao == null)
      dao = lfm.createDao();
    if (table == null)
      table = Table.getTable("ticket");
    if (tds.isOpen() && tds.getRowCount() != 0) {

      String mypath = tds.getString("path");

      // A ticket with an empty path gets no descendant query.
      if (lfm.estVide(mypath))
        return;
      // descendants have the current ticket's path, then "," and their own keys
      LogicalTerm lt = LT.getLogicalTerm(new String[] {"path"}, new String[] {" like "},
                                         new String[] {mypath + ",%"}, "ticket");
      // A path "12,45" gives the pattern "12,45,%", which matches "12,45,78" but not "12,456": the
      // trailing comma keeps keys that merely share digits out.
      dao.executeQuery(tds, lt, table, false);
    }
  }

  public void doAction(ActionEvent e) {
    try {
      TicketDataSet tds = (TicketDataSet) getDataSet();
      // With no dataset bound to the action, the module's ticket dataset is used.
      if (tds == null)
        tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
      findDescendants(tds);
    }
    catch (Exception exp) {
      notifyError("Erreur!", exp);
      exp.printStackTrace();
    }
  }
}
