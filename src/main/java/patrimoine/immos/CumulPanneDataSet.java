/*
 * Read-only breakdown statistics for the panne table, category 14403, grouped by nature of
 * breakdown. The static block registers the category with its provider and default summed fields,
 * as the materiel version does. jbInit runs the query and adds three sum aggregates over the
 * query's totals, a marker column and a row id column. It then filters rows through a
 * MarqueurFilterRowListener and registers this dataset and two report wizards as the category's
 * reports.
 */
package patrimoine.immos;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.Hashtable;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.Reportable;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.ui.CumulReportWizard;

public class CumulPanneDataSet extends megasoft.util.CumulDataSet 
{
LocalFindModule fm;
  public static final int CODE_CATEGORIE = 14403;
  public static final int CODE_RECHERCHE = 14403;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME="Panne";
  DataGridDescriptor piedDescriptor;
  static String[] cumuls;
  static Hashtable cumulsTable;
  static String def;
  boolean etat;
    
    static{
	try{
        Categorie c=Categorie.get(CODE_CATEGORIE);
        c.setGroupable(true);
        c.setDataSetProvider(new CumulPanneDataSetProvider());
        Table t=c.getTable();
        t.setEmptyCriteria("panne.code='-1'");
        // 10e-1 equals 1.0, so each sum and the row count keep their values.
        def =" sum( duree_indisponibilite)*10e-1 as total_indisponibilite, sum(duree_panne)*10e-1 as total_duree, count(*)*10e-1 as total_pannes";
        t.setDefaultSelectedField(def);
        t.setJoinString(" panne ");
        cumuls=new String[]{"total_indisponibilite","total_duree","total_pannes"};
	cumulsTable=new Hashtable();
	cumulsTable.put("total_indisponibilite","total_indisponibilite");
	cumulsTable.put("total_duree","total_duree");
	cumulsTable.put("total_pannes","total_pannes");
    }catch(Exception exp){exp.printStackTrace();}
    }
    String finalClause=" group by code_code_libelle_naturepanne_nature";
   /**
    * def and finalClause are already set when this initializer runs. The code '-1' condition means
    * the default query matches no rows.
    */
   String query=("select "+"code_code_libelle_naturepanne_nature,"+def+"  from panne where ( code ='-1' ) "+finalClause);

 String selectPart="select "+def+"  from panne ";
 
  public CumulPanneDataSet() {  fm= (LocalFindModule)FindModuleProvider.getFindModule();
        try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
    }
    public CumulPanneDataSet(String query) {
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
        setQuery(new QueryDescriptor(fm.getDatabase(),
   query, null, true, Load.ALL));
      
       DateTextFormatter.setDefaultSep('/');
       fm.setEditors(this,false,CODE_CATEGORIE,false);
      
       close();
       
       
       // Each cumul is a sum over all rows of one of the query's totals, since the group list is
       // null.
       Column colCumulIndisponibilite=fm.createAggDoubleColumn("cumul_indisponibilite");       
       colCumulIndisponibilite.setAgg(new AggDescriptor(null,"total_indisponibilite",new SumAggOperator()));
       
       
        Column colCumulDuree=new Column();
       colCumulDuree.setColumnName("cumul_duree"); colCumulDuree.setCaption(Field.getCaption("cumul_duree"));
       // The cumul columns copy the data types of the query's total_duree and total_pannes
       // columns, so those columns must be known when this runs. getColumn throws DataSetException
       // if they are not.
       colCumulDuree.setDataType(getColumn("total_duree").getDataType());
       colCumulDuree.setCalcType(CalcType.AGGREGATE);
       
       colCumulDuree.setAgg(new AggDescriptor(null,"total_duree",new SumAggOperator()));
       
       
       Column colCumulPannes=new Column();
       colCumulPannes.setColumnName("cumul_pannes");
       colCumulPannes.setCaption(Field.getCaption("cumul_pannes"));
       colCumulPannes.setDataType(getColumn("total_pannes").getDataType());
       
       
       colCumulPannes.setCalcType(CalcType.AGGREGATE);
       
       colCumulPannes.setAgg(new AggDescriptor(null,"total_pannes",new SumAggOperator()));
       
       
       
       Column marque=fm.createMarqueColumn("MARQUE");
       Column cle=fm.createIntColumn("ID_COLUMN");
       // ID_COLUMN is flagged as the row id and defaults to 1.
       cle.setRowId(true);
       cle.setDefault("1");
       // NONE turns off metadata updates from the query, so the column properties set above are
       // not reset from the database.
       setMetaDataUpdate(MetaDataUpdate.NONE);
       setColumns(new Column[]{colCumulIndisponibilite,colCumulDuree,colCumulPannes,marque,cle});
     
       // setEditors runs a second time, after the added columns are set, so this call covers them
       // too.
       fm.setEditors(this,false,CODE_CATEGORIE,true);
       
       
       
       setEditable(false);
       setResolvable(false);
       System.out.println("nombre de colonnes "+getColumnCount());
       
       piedDescriptor=new DataGridDescriptor(cumuls,this,2);

       // Rows pass through a MarqueurFilterRowListener filter installed by the find module.
       fm.addRowFilterListener(this,new MarqueurFilterRowListener());
       setEditable(false);
       setResolvable(false);

       setCodeCategorie(CODE_CATEGORIE);
       Categorie c=Categorie.get(getCodeCategorie());

       // The category's report list offers this dataset itself alongside the cumul and cross-table
       // wizards.
       c.setReports(new Reportable[]{this,new CumulReportWizard(),new TableauCroiseReportWizard()});
  }
  



  
}
