/*
 * Describes a dataset over the nomenclatureimmo table that links a composite to its components.
 * jbInit opens it on a query matching only the CODE_COMPOSE value '-1', then installs editors, an
 * edit listener with automatic keys turned off, a key-column resolver, a calculation hook and
 * required columns. setSuivi turns it into a detail of a master dataset, so it follows the
 * master's current code.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdateEditListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

/**
 * Classe concrete qui decrit l'entite NomenclatureDataSet
 */

public class NomenclatureDataSet extends QueryDataSet
{
  LocalFindModule  fm;
  public static final int CODE_CATEGORIE = 3219943;
  public static final int CODE_RECHERCHE = 3219943;
  public static final String CODE_IND_EMPTY_REQ="'-1'";
  public static final String TABLENAME = "nomenclatureimmo";
  
  boolean etat;

  /**
   * Unlike MaterielSortiDataSet, these constructors only print exceptions from jbInit or setSuivi,
   * so the object is returned even if setup stopped part way.
   */
  public NomenclatureDataSet()
  {
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try
    {
      jbInit();
    }catch(Exception exp){exp.printStackTrace();}
  }
  
  public NomenclatureDataSet(LocalFindModule lfm)
  {
    fm=lfm;
    try
    {
      jbInit();
    }catch(Exception exp){exp.printStackTrace();}
  }
  
  /**
   * Static instances shared by all datasets, used only for their CODE and CODE_COMPOSE column-name
   * fields.
   */
  static  Fnomenclature fp=new Fnomenclature();
  static  Fmateriel fd=new Fmateriel();
  UpdateEditListener iel;
  
  public NomenclatureDataSet(DataSet masterDataSet)
  {
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try
    {
      jbInit();
      // Called after jbInit because it replaces the query jbInit set.
      setSuivi(masterDataSet);
    }catch(Exception exp){exp.printStackTrace();}
  }
  
  public NomenclatureDataSet(DataSet masterDataSet,LocalFindModule lfm)
  {
    fm=lfm;
    try
    {
      jbInit();
      setSuivi(masterDataSet);
    }catch(Exception exp){exp.printStackTrace();}
  }
  
  public UpdaterEditListener getEditListener()
  {
    return iel  ;
  }
  
  public void setSuivi(DataSet masterDataSet)throws Exception
  {
    // Links the master's code column to this dataset's CODE_COMPOSE column, so rows follow the
    // master's current row.
    setMasterLink(new MasterLinkDescriptor(masterDataSet,new String[]{fd.CODE},new String[]{fp.CODE_COMPOSE},true,true,true));
    Database database=fm.getDatabase();
    // The named parameter is bound from the same-named column of masterDataSet.
    setQuery(new QueryDescriptor(database,"select * from "+TABLENAME+" where  ("+fp.CODE_COMPOSE+"=:"+fd.CODE+")", masterDataSet));
  }
  
  private void jbInit()
  throws Exception 
  {
    Database database=fm.getDatabase();
    setQuery(new QueryDescriptor(database,"select * from "+TABLENAME+" where "+fp.CODE_COMPOSE+"="+CODE_IND_EMPTY_REQ,null,true,Load.ALL));

    DateTextFormatter.setDefaultSep('/');

    fm.setEditors(this,false,CODE_CATEGORIE,true);
    DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdateEditListener(keys,fm,CODE_CATEGORIE);
    iel.setAutoKey(false);
    addEditListener(iel);
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);

    // Chained into an existing ChangeurLibelleCalcFieldListener if one is installed, as in
    // MaterielSortiDataSet.
    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    if (clfl == null) addCalcFieldsListener(cfl);
    else
      clfl.setCustumCalcFieldListener(cfl);

    Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this,fm);
    String[] requis=c.getRequiredFields();
    if(requis!=null) fm.setRequiredColumn(this,requis);

    }

    
    class MyCalcListener implements CalcFieldsListener
    {
      /**
       * Leaves every calculated column unchanged.
       */
      public void calcFields(ReadRow readRow,  DataRow dataRow, boolean isPosted) throws DataSetException
      {
      }
    }
  }
