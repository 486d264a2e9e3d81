/*
 * A parameterised form of the resolved-tickets search. The user enters a whole number of days.
 * okPerformed then queries tickets in state "6" that belong to the current user through the
 * configured person column and whose "date_etat" is on or after today minus that many days. The
 * Dao, the table and the user's code are created on first use and cached on the instance. A
 * dataset tied to a master link is left untouched.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Variant;
import com.mdalsoft.util.HtmlViewProcessListener;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.TraitementAdapter;

public class DemandesResoluesDerniersJours extends TraitementAdapter{
public DemandesResoluesDerniersJours(LocalFindModule fm)
{
this(fm,"Mes Demandes Resolues ces derniers jours","qo.desc.affiche_mes_demandes_resolues_derniers_jours","code_demandeur");
}
public DemandesResoluesDerniersJours(LocalFindModule fm,String lib,String desc,String field)
{
lfm=fm;
this.fm=fm;
setLibelle(fm.getDefaultResourceValue(lib));
setDescription(fm.getDefaultResourceValue(desc));
setParametres(new String[] {"nombre_de_jours"},true);
// Forces the parameter column to INT so that getInt(0) in okPerformed reads it as a number.
getParametersDataSet().getColumn("nombre_de_jours").setDataType(Variant.INT);
setGroupId(fm.getDefaultResourceValue("Recherche"));
setProcessListener(new HtmlViewProcessListener(fm));
myField=field;
}
String myField="code_responsable";
LocalFindModule lfm;
Dao dao;
private String myValue;
Table table;
void findResolvedTickets(TicketDataSet tds,int nbJours) throws Exception
{
if(tds.getMasterLink()!=null) return;
if(dao==null) dao=lfm.createDao();
if(table==null) table=Table.getTable("ticket");

// Today comes from AwtUtils.dbToday(lfm) and is moved back by nbJours, then reformatted with
// getJJMMDate as the comparison value. With nbJours 7 the bound is seven days ago, and 0 keeps
// today.
String ddate=AwtUtils.dbToday(lfm);
Calendar cal = AwtUtils.getCalendar(ddate);
cal.add(Calendar.DATE,-nbJours);
ddate=AwtUtils.getJJMMDate(AwtUtils.dbToday(cal));

if(myValue==null)
myValue=lfm.getUser().getUserFieldValue(lfm, "Code_personne");
LogicalTerm lt=LT.getLogicalTerm(new String[]{Fticket.Etat,myField,"date_etat"},
																																										new String[]{"=","=",">="},new String[]{"6",myValue,ddate},"ticket");

dao.executeQuery(tds,lt,table,false);

}
public void okPerformed(ActionEvent e)
{
try
{
TicketDataSet tds=

(TicketDataSet)getDataSet();

if(tds==null) tds=(TicketDataSet)lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);

// Index 0 is the only declared parameter, nombre_de_jours.
findResolvedTickets(tds,getParametersDataSet().getInt(0));

}catch(Exception e2)
{
notifyError("Erreur!",e2);
e2.printStackTrace();
}
}
}
