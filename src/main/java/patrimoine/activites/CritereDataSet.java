/*
 * Provides a data set over critereaevaluer rows, linked to an activity category through the
 * code_code_libelle_categorieactivite_categorieactivite column. Only the constructor that takes a
 * master data set runs jbInit and setSuivi; the other two constructors just store the find module.
 * jbInit opens a placeholder query, chooses the setEditors form according to whether a master is
 * present, and attaches a key-column resolver and the category's links and required columns.
 * setSuivi then binds the query to the master's code.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.SimpleDataSet;

public  class CritereDataSet extends SimpleDataSet {

 	public static final int CODE_CATEGORIE = 917;
 	public static final int CODE_RECHERCHE = 917;
 	public static final String CODE_IND_EMPTY_REQ = "'-1'";
  	public static final String TABLE_NAME="critereaevaluer";
  	static FCritere fp=new FCritere();
    static FCategorieTache fd=new FCategorieTache();
	/**
	 * The master data set given to the linking constructor. It must be assigned before jbInit,
	 * which reads it to choose the setEditors call.
	 */
	DataSet catTache;
	UpdaterEditListener iel;

    public CritereDataSet()
    {
	  		fm=(LocalFindModule)FindModuleProvider.getFindModule();

    }

  public CritereDataSet(LocalFindModule lfm) {
    fm=lfm;

  }

  /**
   * Setup errors are printed but not rethrown, so the caller can receive an instance that has no
   * query or master link.
   */
  public CritereDataSet(DataSet tache, LocalFindModule lfm) {
    this(lfm);
    try {
    	catTache=tache;
      jbInit();
      setSuivi(tache);
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
  }

    private void jbInit() throws Exception {
    	Database database=fm.getDatabase();
        // Builds "select * from critereaevaluer where
        // code_code_libelle_categorieactivite_categorieactivite='-1'" from TABLE_NAME and the
        // empty-request literal.
        setQuery(
                     new QueryDescriptor(
                    	     database,
                             "select * from "+TABLE_NAME+" where "+"code_code_libelle_categorieactivite_categorieactivite"+"="+CODE_IND_EMPTY_REQ,
                             null,
                             true,
                             Load.ALL)
                            );
    DateTextFormatter.setDefaultSep('/');
     // With a master present, the link column's name is passed as an extra argument to setEditors.
     if (catTache!=null)
    fm.setEditors(this, false,CODE_CATEGORIE,true,"code_code_libelle_categorieactivite_categorieactivite");
   
    else
    	fm.setEditors(this,false,CODE_CATEGORIE,true);
    // Changes are written back to fm's database, and rows are located by their key columns.
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this, fm);
    String[] requis=c.getRequiredFields();
    if (requis!=null)
      fm.setRequiredColumn(this,requis);


  }

class MyCalcListener implements CalcFieldsListener
{

  public void calcFields(ReadRow  readRow , DataRow  dataRow, boolean isPosted )
  throws DataSetException
    {
    }

}
    /**
     * Links the master's code to the category column, with fetching as needed and with cascading
     * updates and deletes. The query's :code parameter is read from the master's current row, so a
     * master row with code 5 shows only the criteria whose category column is 5. This must run
     * after jbInit, which sets fm.
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
         setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[] {
                                                 "code"
                }, new String[] {
                	"code_code_libelle_categorieactivite_categorieactivite"
                }, true, true, true));
         Database database=fm.getDatabase();
         setQuery(new QueryDescriptor(
        		 database, 
        		 "select * from "+TABLE_NAME+" where  (" +"code_code_libelle_categorieactivite_categorieactivite"
                 +"="
                 + ":"+
                 "code" +")",masterDataSet));
       }

}
