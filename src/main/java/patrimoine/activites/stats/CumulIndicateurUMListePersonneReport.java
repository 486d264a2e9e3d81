/*
 * Builds and shows an HTML report that sums UM indicator values for each responsible person over a
 * period. okPerformed and process(Map) both read the same five parameters and pass them to
 * process(String...). That method calls construireDataSet to regroup the category table by
 * responsible person, add one criterion per non-empty filter and fetch a
 * CumulTicketInicateurUMDataSet, then lays the rows out in an HTML grid and shows the page. init
 * must have run first, because every path reads fm.
 */
package patrimoine.activites.stats;

import com.mdalsoft.util.HtmlViewProcessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.SetTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.ReportableAdapter;
import megasoft.util.SimpleDataSet;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

import patrimoine.MainClass;

public class CumulIndicateurUMListePersonneReport extends ReportableAdapter
{
    static String EMPTY_COL ="v-ide--";
       
    /**
     * Code of the category whose table construireDataSet reconfigures on every call; the same code
     * is also set on the criteria.
     */
    static int catcumul = 10206;
    /**
     * View name passed both to the root logical term and to each comparison criterion.
     */
    private String tableName = "vueticketindicateurum";
    static int img_width=800;
    static int img_heigth =800;
    
    
    /**
     * Sets the label, description, parameter list and HTML listener. Only the first two parameters
     * are required. The no-argument constructor does not call this, so fm stays unset until init
     * is called.
     */
    public void init(LocalFindModule lfm) {
        fm = lfm;

        super.setLibelle(fm.getDefaultResourceValue(
        trans("Statistique Indictaur UM liste Personne")));
        setDescription(fm.getDefaultResourceValue("br.description"));

        // These names are the keys that okPerformed and process(Map) read back, so both lists must
        // change together.
        setParametres(new String[] {
                "date_debut_periode",
                "date_fin_periode",
                "zoom_code_3220927_liste",
                "code_code_libelle_etatticket_etat",
                "code_statut_vie"}, true);
        setRequiredParameters(new String[] {
                "date_debut_periode",
                "date_fin_periode"});

         setProcessListener(new HtmlViewProcessListener(fm));
    }

    public CumulIndicateurUMListePersonneReport(LocalFindModule lfm) {
        init(lfm);
    }

    public CumulIndicateurUMListePersonneReport() {
        super();
    }

    /**
     * The parameters dataset is opened before any value is read from it.
     */
    public void okPerformed(java.awt.event.ActionEvent e) {

        // Get all the parameters values, and pass them to the process method

        getParametersDataSet().open();

        String param1 = getParametersDataSet().getString("date_debut_periode");
        String param2 = getParametersDataSet().getString("date_fin_periode");
        String param3 = getParametersDataSet().getString("zoom_code_3220927_liste");
        String param4 = getParametersDataSet().getString("code_code_libelle_etatticket_etat");        
        String param5 = getParametersDataSet().getString("code_statut_vie");         
       
        try
        {
            // Any failure while building or showing the report is printed and passed to
            // notifyError instead of propagating to the caller.
            process( param1, param2, param3,param4,param5 );
        } catch (Exception err)
        {
            err.printStackTrace();
            notifyError(fm.getDefaultResourceValue("erreur"), err);
        }
    }
    
    /**
     * Map-driven entry point using the same five keys as okPerformed; a missing key yields null,
     * which is passed on as is.
     */
    public void process(java.util.Map params) throws java.lang.Exception {
        
        String param1 = (String) params.get("date_debut_periode");
        String param2 = (String) params.get("date_fin_periode");
        String param3 = (String) params.get("zoom_code_3220927_liste");        
        String param4 = (String) params.get("code_code_libelle_etatticket_etat");        
        String param5 = (String) params.get("code_statut_vie");        
        process(param1, param2,param3,param4,param5);
    }

    /**
     * Member-list dataset, created and opened on the first call that filters by person list; later
     * calls only reselect it with a new list code.
     */
    SimpleDataSet membListDs =null ;
    public CumulTicketInicateurUMDataSet construireDataSet(   String date_debut, String date_fin ,String code_liste_personne,String etat_ticket,String statut_vie) throws Exception
    {
     
       LogicalTerm criteres = LT.getLogicalTerm ( "",tableName);
       
       Categorie currentCategorie = Categorie.get(catcumul);
       Table t = currentCategorie.getTable();
       // The default selection is the aggregate list from CumulTicketInicateurUMDataSet, which
       // stays empty until its initStructure has run. Selecting and grouping on the same two
       // fields (responsable, nom_responsable) gives one row per responsible person.
       t.setDefaultSelectedField(CumulTicketInicateurUMDataSet.getDefaultSelection());
       String group = Fvueticketindicateurum.Responsable ;
       group += "," + Fvueticketindicateurum.Nom_responsable ;
       t.setEmptyCriteria("code='-1'");
       t.setSelectedFieldsString(group);
       t.setFinalClause(" group by "+group);
       
       // The structure is updated after the table settings change and before the criteria are
       // added and the query is run.
       currentCategorie.updateStructure();
        // Each non-empty date adds an inclusive bound on Date_etat after conversion by
        // AwtUtils.getJJMMDate, so supplying only one date leaves the other side open.
        if ( !fm.estVide ( date_debut ))
          criteres.add(Fvueticketindicateurum.Date_etat ,  ">=" ,AwtUtils.getJJMMDate ( date_debut) , tableName);
        
        if ( !fm.estVide ( date_fin ))
          criteres.add(Fvueticketindicateurum.Date_etat       ,  "<=" ,  AwtUtils.getJJMMDate (date_fin ), tableName);
        
       // Restricts Responsable to the code_personne values of every member of the chosen list,
       // using a single IN set term.
       if ( !fm.estVide (code_liste_personne) ) 
       {
           if ( this.membListDs == null) {
                   membListDs = new SimpleDataSet ( fm, "membreliste", false, false);
                   membListDs.open();
           }
           membListDs.select ( "code_liste", new String [] { code_liste_personne } );
           
           List <String> listPers = new ArrayList<String> ();
           SimpleDataSet.addStringList ( membListDs, "code_personne", listPers);
           criteres.add(new SetTerm ( Fvueticketindicateurum.Responsable , listPers," in " ));
       }
       
      
       
       // Ticket state and life status are plain equality filters, added only when given.
       if ( !fm.estVide ( etat_ticket) )
        criteres.add(Fvueticketindicateurum.Etat ,  "="  ,  etat_ticket, tableName );
       
       if (!fm.estVide ( statut_vie) )
        criteres.add(Fvueticketindicateurum.Statutvie,"=",statut_vie,tableName);
             
       
       criteres.setCodeCategorie(currentCategorie.getCode());
       // The cast requires the find module to return a CumulTicketInicateurUMDataSet for these
       // criteria. The result is also registered under "ds1".
       CumulTicketInicateurUMDataSet qds =(CumulTicketInicateurUMDataSet  ) fm.getResultDataSet(criteres, true);
       qds.setDefaultReportFileName(trans( "Statistique indicateur UM ticket"));
       this.putDataSet("ds1",qds); 

       return qds;
    }
    
    
    public void process(String date_debut , String date_fin,String code_liste_personne,String etat_ticket,String statut_vie) throws java.lang.Exception 
    {
         String sep = System.getProperty("file.separator");
       CumulTicketInicateurUMDataSet qds = construireDataSet (date_debut, date_fin ,code_liste_personne,etat_ticket,statut_vie );
       // Moving to the last row and then back to the first leaves the cursor on the first row
       // before the grid reads it.
       qds.last();
       qds.first();
         
       // Each name must exist as a column of qds. The four value columns carry the "sum_" prefix
       // given to the aggregated fields.
       String [] names=new String[] { Fvueticketindicateurum.Responsable,Fvueticketindicateurum.Nom_responsable,"sum_"+Fvueticketindicateurum.Valeur_umr_propre,"sum_"+Fvueticketindicateurum.Valeur_uma_propre, "sum_"+Fvueticketindicateurum.Valeur_um, "sum_"+Fvueticketindicateurum.Valeur_uma};     
         
       // Headers pair with names by position, so both arrays must keep six entries in the same
       // order.
       String [] entete=new String[] { trans("Responsable"),
                                       trans("Nom Responsable"),
                                       trans("Valeur") + "UMR" +trans("Propre") ,
                                       trans("Valeur") + " UMA "+ trans("Propre") ,
                                       trans("Valeur")+ " UMR",
                                       trans("Valeur") + " UMA"
                                      };        
       
       
       
       
       HtmlPage hp = HtmlPage.getHtmlPage (trans("Statistique Indicateur UM Ticket") );         
       hp.addBodyPart ( HtmlElement.NEWLINE);
       hp.addBodyPart ( HtmlElement.NEWLINE);
       hp.addBodyPart ( HtmlElement.NEWLINE);
       // The title shows both period dates converted with getJJMMDate; trans receives the whole
       // assembled string.
       hp.addBodyPart ( Text.getText ( HtmlElement.BOLD,trans("Statistique Indicateur UM Ticket" + ": " + AwtUtils.getJJMMDate( date_debut) +"  Au  " + AwtUtils.getJJMMDate(date_fin))),"center");
       hp.addBodyPart ( HtmlElement.NEWLINE);        
       HtmlGrid hg2 = HtmlGrid.getDetailGridModel(qds,names,entete);
       hp.addBodyPart ( HtmlElement.NEWLINE ) ;
       hp.addBodyPart ( hg2 , "CENTER");
       hp.addBodyPart ( HtmlElement.NEWLINE ) ;
       
                            
       // A failure to display the page is only printed, so process still returns normally.
       try {
           showPage( trans("Statistique Indicateur UM Ticket :"),hp );
       } catch (  Exception ex)
       {
           ex.printStackTrace();
       }
    }
    
    
    /**
     * Runs the report for a fixed period with ticket state "6" and no list or status filter, then
     * closes the session and exits. If an exception occurs, it is logged and the exit call is
     * skipped.
     */
    public static void main(String[] args) {
        try {
            LocalFindModule lfm = MainClass.getFindModule ();
            CumulIndicateurUMListePersonneReport tmp = new CumulIndicateurUMListePersonneReport(lfm);
            tmp.process("2013/11/05", "2014/02/08",null,  "6",null);
            lfm.closeSession();
            System.exit(0);

        }
        catch ( Exception ex ) {
            Logger.getLogger (CumulIndicateurUMListePersonneReport.class.getName ()).log ( Level.SEVERE, null, ex );
        }
    }

}
