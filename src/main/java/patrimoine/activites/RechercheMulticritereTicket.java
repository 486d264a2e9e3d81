/*
 * Searches tickets from a parameter form. Each filled criterion becomes one condition on the
 * ticket table, and all of them go into one logical term that a Dao runs into a TicketDataSet. The
 * constructor builds one form parameter per criterion, plus a full-text one when the application
 * parameter qo.ticket.fulltextsearch is set. okPerformed then calls findTicket, which reads the
 * form values back by the same field names. Five arrays indexed alike describe each criterion:
 * form field, ticket column, default, operator and suffix.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.ComparatorTerm;
import megasoft.search.FullTextSearchTerm;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

public class RechercheMulticritereTicket extends TraitementAdapter {

  public RechercheMulticritereTicket(LocalFindModule fm) {
    this(fm, "Recherche multi-criteres", "qo.desc.recherche_multi_criteres");
  }
  /**
   * Declared before critFields so that their values are already set when the critFields
   * initializer reads them.
   */
  String fetatmini = "code_code_libelle_etatticket_etatmini";
  String fetatmaxi = "code_code_libelle_etatticket_etatmaxi";
  String fdateetatmini = "date_minimale_etat";
  String fdateetatmaxi = "date_maximale_etat";

  public RechercheMulticritereTicket(LocalFindModule lfm, String lib, String desc) {
    this.lfm = lfm;
    fm = lfm;
    useFullText = fm.getStringAppliParameter("qo.ticket.fulltextsearch", "");
    setLibelle(lfm.getDefaultResourceValue(lib));
    setDescription(lfm.getDefaultResourceValue(desc));
    setGroupId(lfm.getDefaultResourceValue("Recherche"));
    // With the 16 criteria the array holds 16 parameters, or 17 when full-text search is
    // configured; the extra one takes the last slot.
    int pl = critFields.length + (!fm.estVide(useFullText) ? 1 : 0);
    Parametre[] params = new Parametre[pl];
    for(int i = 0; i < critFields.length; i++) {
      params[i] = new Parametre(critFields[i], this.critFields[i], 16,
                                  critDefs[i]);
    }
    if(!fm.estVide(useFullText)) {
      params[critFields.length] = new Parametre("full_text", this.trans(
          "plein_texte"), 16, "");
    }
    setParametres(params, true);
    super.setProcessListener(new HtmlViewProcessListener(lfm));
  }

  public void initParametersDataSet() {
    // Reads the parameters only while none exist yet. A failure is logged instead of thrown, and
    // the parameter window pfr is then hidden if one was made.
    if(getParametersDataSet() == null) {
      try {
        readParams();
      } catch(Exception ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
      }
      if(this.pfr != null)
        pfr.setVisible(false);
    }
  }

  /**
   * Entry i of critFields, dataSetFields, critDefs, critOps and critComps describes one criterion,
   * so all five arrays must keep the same length and order. Both state bounds target Fticket.Etat
   * with >= and <, so the upper bound is exclusive; by default they are OUVERT and RESOLU.
   */
  String[] critFields = new String[] {
      "libelle", "zoom_code_30_projet", "code_partenaire", "zoom_code_912_nature", fetatmini,
      fetatmaxi, "code_demandeur", "code_responsable",
      "date_delai_traitement",Fticket.FileTraitement,Fticket.naturedelai, "date_creation","code_createur", "zoom_code_3215005_Opportunite" , fdateetatmini, fdateetatmaxi}
  ;
  String[] dataSetFields = new String[] {
      "libelle", "zoom_code_30_projet", "code_partenaire", "zoom_code_912_nature", Fticket.Etat,
      Fticket.Etat, "code_demandeur", "code_responsable", "date_delai_traitement",Fticket.FileTraitement,Fticket.naturedelai,
      "date_creation","code_createur", "zoom_code_3215005_Opportunite", "date_etat", "date_etat"}
  ;
  String[] critDefs = new String[] {
      null, null, null, null, TicketDataSet.OUVERT, TicketDataSet.RESOLU, null, null, null,null ,null ,null,null,null, null, null}
  ;
  String[] critOps = new String[] {
      " like ", "=", "=", "=", ">=", "<", "=", "=", "<=","=","=","=","=","=", ">=", "<"}
  ;
  /**
   * Only libelle gets a suffix: typing serv yields the condition libelle like serv%, a prefix
   * match.
   */
  String[] critComps = new String[] {
      "%", "", "", "", "", "", "", "", "", "","","","","","",""}
  ;
  String useFullText;
  Table table;
  String myField = "code_responsable";
  LocalFindModule lfm;
  Dao dao ;

  void findTicket(TicketDataSet tds, DataSet parDataSet) throws Exception {
    // A ticket set tied to a master record is left as its link loads it, and no search runs on it.
    if(tds.getMasterLink() != null)
      return;
    if(dao == null)
      dao = lfm.createDao();
    if(parDataSet == null)
      parDataSet = getParametersDataSet();
    if(parDataSet == null)
      return;
    LogicalTerm lt = LT.getLogicalTerm("", "ticket");
    String crit;
    for(int i = 0; i < critFields.length; i++) {
      crit = parDataSet.getString(critFields[i]);
      if(lfm.estVide(crit))
        continue;
      crit += this.critComps[i];
      // Every criterion whose name starts with date_ goes through AwtUtils.getJJMMDate, including
      // the two state-date bounds. Their suffix is empty, so appending it first changes nothing.
      if(critFields[i].equals("date_delai_traitement") || critFields[i].equals("date_creation"))
        crit = AwtUtils.getJJMMDate(crit);
      else if(critFields[i].startsWith("date_"))
        crit = AwtUtils.getJJMMDate(crit);
      lt.add(dataSetFields[i], this.critOps[i], crit, "ticket");
    }
    //si une recherche plein texte est definie, la prendre en compte
    if(!fm.estVide(useFullText) && !fm.estVide(parDataSet.getString("full_text"))) {
      ComparatorTerm st = FullTextSearchTerm.getComparatorTerm(useFullText, parDataSet.getString(
          "full_text"), "text", TicketDataSet.CODE_CATEGORIE, lfm);
      lt.add(st);
    }
    // The table descriptor, like the Dao, is created on first use and reused by later searches.
    if(table == null)
      table = Table.getTable("ticket");
    dao.executeQuery(tds, lt, table, false);
  }

  public void okPerformed(ActionEvent e) {
    try {
      TicketDataSet tds = (TicketDataSet) getDataSet();
      // When no data set is attached to the treatment, the module's ticket set for that category
      // receives the results.
      if(tds == null)
        tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
      findTicket(tds, null);
    } catch(Exception e2) {
      notifyError("Erreur!", e2);
      e2.printStackTrace();
    }
  }

}
