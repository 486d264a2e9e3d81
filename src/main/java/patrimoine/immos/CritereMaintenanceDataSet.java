/*
 * Editable dataset over table criteremaintenance, holding the maintenance criteria of equipment.
 * Every constructor stores a find module, either taken from FindModuleProvider or passed in, and
 * then calls jbInit. jbInit sets a query that matches code '-1', installs the editors and an
 * UpdaterEditListener, and can link the rows to a master equipment dataset. It also sets a
 * key-column resolver and creates a ConditionMaintenanceDataSet over this dataset. Changes to the
 * valeur column call changed, which rewrites and posts every condition row. Errors during
 * construction are printed, not thrown.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class CritereMaintenanceDataSet extends QueryDataSet implements  ColumnChangeListener {

    LocalFindModule fm;
  public static final int CODE_CATEGORIE = 14404;
  public static final int CODE_RECHERCHE = 14404;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME = "criteremaintenance";
    DataSet materiel;
    UpdaterEditListener iel;
    ConditionMaintenanceDataSet cmds;
    
    public CritereMaintenanceDataSet() {
        fm= (LocalFindModule)FindModuleProvider.getFindModule();
        try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
    }
      public CritereMaintenanceDataSet(LocalFindModule lfm) {
        fm=lfm;
        try {
          jbInit();
        } catch (Exception exp) {
          exp.printStackTrace();
        }
    }
    public CritereMaintenanceDataSet(DataSet materiel) {
           fm= (LocalFindModule)FindModuleProvider.getFindModule();
           try {
         // materiel is assigned before jbInit runs, so jbInit finds it non-null and calls
         // setMateriel.
         this.materiel=materiel;
         jbInit();
       }
       catch (Exception exp) {
         exp.printStackTrace();
       }
    }
    
        public CritereMaintenanceDataSet(DataSet materiel,LocalFindModule lfm) {
           fm=lfm;
           try {
         this.materiel=materiel;
         jbInit();
       }
       catch (Exception exp) {
         exp.printStackTrace();
       }
    }

  private void jbInit() throws Exception {

        // Until a master link replaces it, this query only matches rows whose code is '-1'.
        setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
   "select * from criteremaintenance where code ='-1'", null, true, 0));
      
       DateTextFormatter.setDefaultSep('/');
       fm.setEditors(this,false,CODE_CATEGORIE,true);
       
       DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);       
       // Edits go through this listener, which gets a key provider for category 14404.
       iel=new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
       addEditListener(iel);

       // The constructors that take only a find module leave materiel null, so their rows are not
       // tied to any master.
       if(materiel!=null){ setMateriel(materiel);}
       
      

       QueryResolver qr=new QueryResolver();
       qr.setDatabase(fm.getDatabase());
       // KEY_COLUMNS makes the resolver locate each row by its key columns when saving.
       qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    
       setResolver(qr);
       // cmds is created inside jbInit, before the valeur listener is added, so changed can use it
       // as soon as it can fire.
       cmds=new ConditionMaintenanceDataSet(this);
       getColumn(Fcriteremaintenance.valeur).addColumnChangeListener(this);
       
       Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);     
       
       c.createExternalLink(this,fm);
       String[] requis=c.getRequiredFields();
       if(requis!=null){
       	fm.setRequiredColumn(this,requis);
       }

	  
  }
  
  /**
   * Binds code_materiel to the master's CODE column. The three flags are fetch-as-needed, cascade
   * updates and cascade deletes. The query is replaced by one whose condition comes from
   * getQueryCondition, with the master dataset as its parameter row, so the rows follow the
   * master's current record.
   */
  public void setMateriel(DataSet masterDataSet) throws Exception{
      String[] masterCols={"CODE"};
      String[] detailCols={"code_materiel"};
      setMasterLink(new MasterLinkDescriptor(masterDataSet,masterCols,detailCols,true,true,true));
      Database database=fm.getDatabase();
      setQuery(new QueryDescriptor( database,"select * from criteremaintenance where "+LocalFindModule.getQueryCondition(masterCols, detailCols),masterDataSet));
    }
  
  class MyCalcListener implements CalcFieldsListener{
      public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
          
      }
  }

  public void validate(DataSet dataSet,Column column,Variant variant) throws Exception,DataSetException {

  }

    /**
     * On a change of the criterion's value, the increment of each condition row is written back and posted. Errors
     * are printed, not thrown.
     */
    public void changed(DataSet dataSet, Column column, Variant variant) {
      try{

          // cmds has to be open before its rows can be counted or visited.
          cmds.open();
          // Returns on an empty set; otherwise the do-while below would set and post on a row that
          // does not exist.
          if(cmds.getRowCount()==0)return;
          cmds.first();
          do{
          cmds.setDouble("increment",cmds.getDouble("increment"));         
           cmds.post();
         }while(cmds.next());
      }catch(Exception exp){
          exp.printStackTrace();
      }

    }
}
