/*
 * Provides a read-only aggregate dataset over the vueticketindicateurum view for category
 * CODE_CATEGORIE. initStructure builds the shared select list once, summing four value columns,
 * and registers the category as groupable with a provider that creates instances of this class.
 * Each constructor calls jbInit, which calls initStructure. When a query is present, jbInit then
 * binds that query to the database, adds a mark column and a row-id column, and installs the
 * category's reports and processes. CumulIndicateurUMListePersonneReport reads the shared select
 * list through getDefaultSelection.
 */
package patrimoine.activites.stats;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.MatrixReportWizard;
import megasoft.util.Reportable;
import megasoft.util.StatistiqueRatioLigne;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.Traitement;
import megasoft.util.ui.CumulReportWizard;

import patrimoine.MainClass;

public class CumulTicketInicateurUMDataSet  extends CumulDataSet
{   public static final int CODE_CATEGORIE=3219988;
    public final static String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME="vueticketindicateurum";
    DataSet myds=this;

    /**
     * Aggregate select list shared by all instances; it stays empty until initStructure first
     * runs.
     */
    static String def="";
    public static String getDefaultSelection ()
    {
        return def;
    }

    static String defaultGroupString="";
    /**
     * Only one operator is listed, so aggregatedColums has a single slot and only the sum columns
     * take part in the query.
     */
    static final String[] aggOperators={"sum"};
    
    
    static final String[][] aggregatedColums=new String[aggOperators.length][];


       /**
        * View columns that are summed; the report shows them under the "sum_" prefix.
        */
       static final String[] baseAggregatedColums={ "valeur_um", "valeur_uma", "valeur_uma_propre_", "valeur_umr_propre_"};
     
     static final String[] sumColumns=baseAggregatedColums;
    
    
    static final String[] avgColumns={};
    static final String[] maxColumns={};
    static final String[] minColumns={};
    static final String[] stddevColumns={};

    /**
     * Five slots in the order sum, avg, max, min, stddev; slot i pairs with aggOperators[i].
     */
    static final String[][] allAggregatedColums=new String[5][];
    
     /**
      * Synchronized because it fills static arrays shared by all instances. The null check on slot
      * 0 builds def only once, while the category setup after it runs on every call. Exceptions
      * are printed and not rethrown.
      */
     static synchronized  public  void initStructure(LocalFindModule lfm)
    
        {   
        
        try
        {
            if ( allAggregatedColums[0] == null)
            {
                allAggregatedColums[0]=sumColumns;
                allAggregatedColums[1]=avgColumns;
                allAggregatedColums[2]=maxColumns;
                allAggregatedColums[3]=minColumns;
                allAggregatedColums[4]=stddevColumns;
                // With aggOperators.length equal to 1, only i = 0 runs, so only
                // allAggregatedColums[0] (sumColumns) is copied.
                for(int i=0;i<aggregatedColums.length;i++)
                {
                    aggregatedColums[i]=allAggregatedColums[i];
                }
                def=getCumulQuery(aggOperators,aggregatedColums,true);
            }

            // Registers the category with an empty-criteria clause, the aggregate default
            // selection and the view as its join string, so the find module builds grouped queries
            // over this view.
            Categorie c=Categorie.get("" + CODE_CATEGORIE,lfm);
            c.setGroupable(true);
             c.setDataSetProvider( new CumulTicketInicateurUMProvider(lfm));
            Table t=c.getTable();
             t.setEmptyCriteria("code='-1'");
            t.setDefaultSelectedField(def);
            t.setJoinString(" "+TABLENAME+" ");
            
            
        } 

        catch(Exception exp)
        { exp.printStackTrace();
        }

     
     }

    private String basedir="."+System.getProperty ( "file.separator");
    boolean etat ;
    UpdaterEditListener iel;
    
    /**
     * Uses the global find module both for the superclass and for lfm.
     */
    public CumulTicketInicateurUMDataSet()
    {
        super((LocalFindModule)FindModuleProvider.getFindModule(),CODE_CATEGORIE)       ;
        
    try
    {
        lfm=((LocalFindModule)FindModuleProvider.getFindModule());
         jbInit();
    }
    catch(Exception exp)
    { exp.printStackTrace();
    }
    
    }
    /**
     * A null lfm falls back to the global find module. The given query replaces the default one
     * built by the field initializers.
     */
    public CumulTicketInicateurUMDataSet(String query,LocalFindModule lfm)
    {
     super((lfm!=null)?lfm:(LocalFindModule)FindModuleProvider.getFindModule(),CODE_CATEGORIE)       ;
    this.lfm=(lfm!=null)?lfm:(LocalFindModule)FindModuleProvider.getFindModule();
    this.query=query;
    Logger.global.info(query);
    try
    {
         jbInit();
    }
    catch(Exception exp)
    { exp.printStackTrace();
    }
    
    }
    
    /**
     * Keeps the default query built by the field initializers.
     */
    public CumulTicketInicateurUMDataSet( LocalFindModule lfm)
    {
        super((lfm!=null)?lfm:(LocalFindModule)FindModuleProvider.getFindModule(),CODE_CATEGORIE)       ;
       this.lfm=(lfm!=null)?lfm:(LocalFindModule)FindModuleProvider.getFindModule();
    
    Logger.global.info(query);
    try
    {
         jbInit();
    }
    catch(Exception exp)
    { exp.printStackTrace();
    }
    
    }
    
   /**
    * True for null or whitespace-only text; the field initializers below depend on it.
    */
   private boolean estVide(String s)
   {
        return s==null || s.trim().length()==0;
    }
    
   
    /**
     * An empty query returns right after initStructure, leaving the dataset without a query
     * descriptor, extra columns or registered reports.
     */
    private void jbInit() throws Exception 
    {
          
          initStructure(lfm);
            System.out.println(query);  
            if ( lfm.estVide(query) )
            {
                return;
            }
            this.setQuery(new QueryDescriptor( lfm.getDatabase(), query, null, true, Load.ALL));
            DateTextFormatter.setDefaultSep('/');
            
            Column marqueCol;
            Column[] col1=new Column[1];

            marqueCol=lfm.createMarqueColumn("MARQUE");

        // Integer row-id column defaulting to "1", added together with the mark column after the
        // query is set.
        Column cle=lfm.createIntColumn("ID_COLUMN");
        cle.setRowId(true);
        cle.setDefault("1");
        addColumn(marqueCol);
        addColumn(cle);
        // Metadata updates are turned off and the dataset is made non-editable and non-resolvable,
        // so its rows are only read.
        setMetaDataUpdate( MetaDataUpdate.NONE);
    
        lfm.setEditors(this,false,CODE_CATEGORIE,true);
   
        lfm.addRowFilterListener(this,new MarqueurFilterRowListener());
        setEditable(false);
        setResolvable(false);

             setCodeCategorie(CODE_CATEGORIE);        

      // Every jbInit replaces the category's report list with fresh wizards and a new
      // CumulIndicateurUMListePersonneReport, and replaces its processes with a line-ratio
      // statistic over this dataset.
      Categorie c=Categorie.get(getCodeCategorie());
      c.setReports(new Reportable[]{this,new CumulReportWizard(),new TableauCroiseReportWizard(),new MatrixReportWizard(this),new CumulIndicateurUMListePersonneReport(lfm)});
      lfm.setProcesses(new Traitement[]{new StatistiqueRatioLigne(this)},getCategorie());
    }

    /**
     * Instance initializers run before the constructor body and so before jbInit calls
     * initStructure. They read def as it is at that moment. With defaultGroupString empty,
     * selectPart is "select " + " " + def + " from vueticketindicateurum" and finalClause is
     * empty.
     */
    String selectPart=("select "+defaultGroupString+(estVide(defaultGroupString)?" ":",")+def+" from "+TABLENAME);
    String finalClause =((estVide(defaultGroupString))?"":" group by ")+defaultGroupString;
    String query=selectPart+finalClause;
    
    
    
   /**
    * Groups by code_responsable and nom_responsable and runs the category with empty criteria. An
    * error from getResultDataSet is printed and rethrown, and the result is then reported.
    */
   public static void testbase( LocalFindModule lfm) throws Exception
   {
       initStructure(lfm);
       Categorie currentCategorie=megasoft.search.Categorie.get(""+CODE_CATEGORIE,lfm);
       lfm.setCurrentCategorie(currentCategorie);
       Table t= currentCategorie.getTable();
       
       String groupement="code_responsable, nom_responsable";

      t.setDefaultSelectedField(def);
      t.setSelectedFieldsString(groupement);
      t.setFinalClause(" group by "+groupement );
      t.setEmptyCriteria("code='-1'");
      t.getEmptyQuery();
      
      currentCategorie.updateStructure();
       LogicalTerm criteres=new LogicalTerm();
       criteres.setCodeCategorie(currentCategorie.getCode());
       CumulTicketInicateurUMDataSet qds=null;
       try
        {
            qds=(CumulTicketInicateurUMDataSet)lfm.getResultDataSet(criteres,true);
        }
        catch(Exception ig)
        {
            ig.printStackTrace();
            throw ig;
        }
       String query=qds.getQueryString(qds);
       
      qds.doReport();
      
   }
    
    
   
        /**
         * Runs testbase with the application's find module and exits; on an exception it logs the
         * error and does not exit.
         */
        public static void main(String[] args) {
        
        try {
            LocalFindModule lfm = MainClass.getFindModule ();
            testbase(lfm);
            System.exit(0);
        }
        catch ( Exception ex ) {
            Logger.getLogger (CumulTicketInicateurUMDataSet.class.getName ()).log ( Level.SEVERE, null, ex );
        }
    }
    
    
}
