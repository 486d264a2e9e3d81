/*
 * A search action that fills a ticket dataset with tickets whose state code is "6" and whose
 * configured person column equals the current user's "Code_personne". doAction uses the action's
 * own dataset, or falls back to the module's ticket dataset. findResolvedTickets then creates the
 * Dao and the ticket Table on first use and runs the query. Failures are reported through
 * notifyError.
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

public class DemandesResolues extends TraitementAdapter{
public DemandesResolues(LocalFindModule fm)
{
// Filters on the requester column by default; the other constructor lets callers choose the column
// and the resource keys for the label and description.
this(fm,"Mes Demandes Resolues","qo.desc.affiche_mes_demandes_resolues","code_demandeur");
}
public DemandesResolues(LocalFindModule fm,String lib,String desc,String field)
{
lfm=fm;
this.fm=fm;
setLibelle(fm.getDefaultResourceValue(lib));
setDescription(fm.getDefaultResourceValue(desc));
setGroupId(fm.getDefaultResourceValue("Recherche"));
setProcessListener(new HtmlViewProcessListener(fm));
myField=field;
}
/**
 * Both constructors replace this initial value with their field argument.
 */
String myField="code_responsable";
LocalFindModule lfm;
Dao dao;
private String myValue;
Table table;
void findResolvedTickets(TicketDataSet tds) throws Exception
{
// A dataset driven by a master link is left as it is, and no query runs.
if(tds.getMasterLink()!=null) return;
if(dao==null) dao=lfm.createDao();
if(table==null) table=Table.getTable("ticket");

// The user's code is looked up once and cached for later calls.
if(myValue==null)
myValue=lfm.getUser().getUserFieldValue(lfm, "Code_personne");
LogicalTerm lt=LT.getLogicalTerm(new String[]{"code_code_libelle_etatticket_etat",myField},
																																										new String[]{"=","="},new String[]{"6",myValue},"ticket");

dao.executeQuery(tds,lt,table,false);

}
public void doAction(ActionEvent e)
{
try
{
TicketDataSet tds=

(TicketDataSet)getDataSet();

if(tds==null) tds=(TicketDataSet)lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);

findResolvedTickets(tds);

}catch(Exception e2)
{
notifyError("Erreur!",e2);
e2.printStackTrace();
}
}
}
