/*
 * Read-only grouped totals over the materiel table for category 48. The static block registers the
 * category as groupable with CumulDataSetProvider, so grouped searches build this class from a
 * query string. The same block fixes the default summed fields and the names of the five footer
 * totals. jbInit runs the query, adds per-row cost and net value columns, and adds sum aggregates
 * over the whole dataset. doReport shows the columns that are not totals as detail lines and puts
 * the five totals in a footer.
 */
package patrimoine.immos;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.Hashtable;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.web.HtmlPage;

public class CumulDataSet extends megasoft.util.CumulDataSet {
LocalFindModule fm;
  public static final int CODE_CATEGORIE = 48;
  public static final int CODE_RECHERCHE = 48;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME="materiel";

  DataGridDescriptor piedDescriptor;
  static String[] cumuls;
  static Hashtable cumulsTable;
  static String def;
  boolean etat;
  
    
    static{
	// Runs once, when the class loads and before any instance is built, so def is already set when
	// selectPart is built from it.
	try{
        Categorie c=Categorie.get(CODE_CATEGORIE);
        c.setGroupable(true);
        c.setDataSetProvider(new CumulDataSetProvider());
        Table t=c.getTable();
        // A search with no criteria uses this condition, which matches only code '-1'.
        t.setEmptyCriteria("materiel.code='-1'");
        def ="sum( VALEUR_ACHAT) as ACHAT, " +
                "sum(VALEUR_AMORTIE) as amortissement_debut_exercice, sum(TOTAL_MAINTENANCE) as MAINTENANCE";
        t.setDefaultSelectedField(def);
        t.setJoinString(" materiel ");
        cumuls=new String[]{"TOTAL_ACHAT","TOTAL_AMORTI","TOTAL_MAINTENANCE","VALEUR_TOTALE","COUT_TOTAL"};
	cumulsTable=new Hashtable();
	cumulsTable.put("TOTAL_ACHAT","TOTAL_ACHAT");
	cumulsTable.put("TOTAL_AMORTI","TOTAL_AMORTI");
	cumulsTable.put("TOTAL_MAINTENANCE","TOTAL_MAINTENANCE");
	cumulsTable.put("VALEUR_TOTALE","VALEUR_TOTALE");
	cumulsTable.put("COUT_TOTAL","COUT_TOTAL");
    }catch(Exception exp){exp.printStackTrace();}
    }
   /**
    * The default query can only match code '-1', so a dataset built with the no-argument
    * constructor starts with no grouped rows.
    */
   String query="select code_code_libelle_familleimmo_Famille,sum( VALEUR_ACHAT) as ACHAT, sum(VALEUR_AMORTIE) as amortissement_debut_exercice, sum(TOTAL_MAINTENANCE) as MAINTENANCE  from materiel where ( code ='-1' ) group by  code_code_libelle_familleimmo_Famille";

 String selectPart="select "+def+"  from materiel ";
 String finalClause=" group by code_code_libelle_familleimmo_Famille";
 
  public CumulDataSet() {  fm= (LocalFindModule)FindModuleProvider.getFindModule();
        try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
    }
    /**
     * The query field initializer runs first and this assignment replaces it, so jbInit uses the
     * query that was passed in.
     */
    public CumulDataSet(String query) {
      fm= (LocalFindModule)FindModuleProvider.getFindModule();
      this.query=query;
        System.out.println(query);
        try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
    }
    UpdaterEditListener iel;

  private void jbInit() throws Exception {
	System.out.println(query);
        // Load.ALL reads every row at once, which gives the aggregate columns all rows to sum.
        setQuery(new QueryDescriptor(fm.getDatabase(),
   query, null, true, Load.ALL));
      
       DateTextFormatter.setDefaultSep('/');
      
       Column colCout=new Column();
       colCout.setColumnName("COUT");
       colCout.setDataType(Variant.DOUBLE);
       colCout.setCalcType(CalcType.CALC);
       
       Column colValeur=fm.createCalcDoubleColumn("VALEUR");
       
       Column colCoutTotal=fm.createAggDoubleColumn("COUT_TOTAL");
       // A null group list makes each aggregate a sum over all rows of the dataset. COUT_TOTAL
       // sums the computed COUT column, not a query column.
       colCoutTotal.setAgg(new AggDescriptor(null,"COUT",new SumAggOperator()));
       
       
       
       Column colAmmortTotal=fm.createAggDoubleColumn("TOTAL_AMORTI");
       colAmmortTotal.setAgg(new AggDescriptor(null,"amortissement_debut_exercice",new SumAggOperator()));
       
       
       Column colMaintTotal=fm.createAggDoubleColumn("TOTAL_MAINTENANCE");
       colMaintTotal.setAgg(new AggDescriptor(null,"MAINTENANCE",new SumAggOperator()));
       
       Column colValeurTotal=fm.createAggDoubleColumn("VALEUR_TOTALE");
       colValeurTotal.setAgg(new AggDescriptor(null,"VALEUR",new SumAggOperator()));
       
       Column colAchatTotal=fm.createAggDoubleColumn("TOTAL_ACHAT");
       colAchatTotal.setAgg(new AggDescriptor(null,"ACHAT",new SumAggOperator()));
       
        
       
       setColumns(new Column[]{colValeur,colCout,colAchatTotal,colAmmortTotal,colMaintTotal,colValeurTotal,colCoutTotal});
       
       fm.setEditors(this,false,CODE_CATEGORIE,true);
       
       // If setEditors left a calc listener in place, the custom calculation is handed to that
       // listener; otherwise it is registered directly.
       ChangeurLibelleCalcFieldListener clfl=(ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
       
       MyCalcListener cfl=new MyCalcListener();
       if(clfl==null){
           addCalcFieldsListener(cfl);
           
       }else{
           clfl.setCustumCalcFieldListener(cfl);
       }
       // The dataset is neither editable nor resolvable, so the grouped sums are never written
       // back.
       setEditable(false);
       setResolvable(false);
       System.out.println("nombre de colonnes "+getColumnCount());
       
       piedDescriptor=new DataGridDescriptor(cumuls,this,2);

  }
class MyCalcListener implements CalcFieldsListener{
    double coef=100d;
      public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
            // COUT is MAINTENANCE plus ACHAT, and VALEUR is ACHAT minus
            // amortissement_debut_exercice. For example, ACHAT 1000, amortization 300 and
            // maintenance 50 give COUT 1050 and VALEUR 700.
            dataRow.setDouble("COUT",readRow.getDouble("MAINTENANCE")+readRow.getDouble("ACHAT"));
            double achat=readRow.getDouble("ACHAT");
            double ammor=readRow.getDouble("amortissement_debut_exercice");
            dataRow.setDouble("VALEUR",achat-ammor);       

      }
      
  }  
  class MyAggFieldsListener extends CalcAggFieldsAdapter{
      double coef=100d;
      
      /**
       * Writes COUT_TOTAL as the sum of the row's TOTAL_MAINTENANCE and TOTAL_ACHAT. calcAggDelete
       * recomputes it the same way.
       */
      public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow) throws DataSetException {
          
       readWriteRow.setDouble("COUT_TOTAL",readRow.getDouble("TOTAL_MAINTENANCE")+readRow.getDouble("TOTAL_ACHAT"));  
       
      }
 
      public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow) throws DataSetException {
          calcAggAdd(readRow, readWriteRow);
      }
      
  }
  
  
  public void doReport() throws Exception{
	// Columns whose names are keys of cumulsTable are footer totals, and all other columns fill
	// details. The array size assumes that all five total names appear as column names. For
	// example, eleven columns minus five totals leave six detail columns.
	String[] details=new String[this.getColumnCount()-cumuls.length];
   	int j=0;
      for(int i=0;i<this.getColumnCount();i++){
	String val=getColumn(i).getColumnName();
	if(cumulsTable.get(val)==null)details[j++]=val;
      }

      // The details go to the report's body grid and piedDescriptor, built from the five totals in
      // jbInit, to its footer.
      HtmlPage p=Reporter.getDetailFootReportPage("Cumuls",new DataGridDescriptor(details,this,1),piedDescriptor);
      Reporter.showPage(p);
  }

  
  

  
}
