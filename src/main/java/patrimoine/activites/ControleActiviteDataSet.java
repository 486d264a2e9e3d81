/*
 * Provides an editable data set over controleactivite rows, optionally as a detail of an activity
 * data set linked through code_activite. Every constructor runs jbInit first. jbInit installs a
 * placeholder query on code '-1', the calculated taux_erreur column, the edit listener, a
 * key-column resolver, and the category's links and required columns. The master constructors then
 * call setMasterActivite, which swaps in a parameterized query. Setup exceptions are printed and
 * rethrown as RuntimeException, so no partly built instance reaches the caller.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.OwnerEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

public  class ControleActiviteDataSet extends SimpleDataSet {

  /**
   * The category code drives setEditors, the key provider and the category metadata lookup; the
   * search code goes only to the OwnerEditListener.
   */
  public static final int CODE_CATEGORIE = 914;
  public static final int CODE_RECHERCHE = 914;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME="controleactivite";

  boolean etat;

  /**
   * The cast requires the shared provider to return a LocalFindModule; otherwise a
   * ClassCastException escapes before jbInit runs.
   */
  public ControleActiviteDataSet() {
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  public ControleActiviteDataSet(LocalFindModule lfm) {
    fm=lfm;
    try {
      jbInit();
    }
    catch(Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * jbInit must run before setMasterActivite, because the master link needs fm and the columns
   * that jbInit sets up.
   */
  public ControleActiviteDataSet(DataSet tache)
    {
    etat=etat;
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
    try {
      jbInit();
      setMasterActivite(tache);

    }
    catch(Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }

    }
    public ControleActiviteDataSet(DataSet tache,LocalFindModule lfm)
    {
  etat=etat;
  fm=lfm;
  try {
    jbInit();
    setMasterActivite(tache);

  }
  catch(Exception exp) {
    exp.printStackTrace();
    // Before rethrowing, the SQL text, the database and the query descriptor are written both to
    // the global logger and to standard output.
    Logger.global.info("requete suspecte " + getQueryString(this)+" bd "+getDatabase()+" requete "+getQuery());
  System.out.println("requete suspecte " + getQueryString(this)+" bd "+getDatabase()+" requete "+getQuery());
  throw new RuntimeException(exp);
  }

    }

  private void jbInit() throws Exception {

    setCodeCategorie(CODE_CATEGORIE);
    // The starting query filters on code='-1', the same empty-request literal as
    // CODE_IND_EMPTY_REQ, so the table's columns are known before a master link supplies a real
    // filter.
    setQuery(new QueryDescriptor(fm.getDatabase(), "select * from controleactivite where code='-1'", null, true, Load.ALL));

    // This is a static call, so the '/' separator is set for DateTextFormatter as a whole, not
    // only for this data set.
    DateTextFormatter.setDefaultSep('/');
    setCodeCategorie(CODE_CATEGORIE);


    // taux_erreur is a double that is not stored in the table; only the calculation listener fills
    // it.
    Column col1=new Column();
    col1.setColumnName("taux_erreur");
    col1.setDataType(Variant.DOUBLE);
    col1.setCalcType(CalcType.CALC);
    setColumns(new Column[] {
    	      col1 });

    fm.setEditors(this, false,CODE_CATEGORIE,true);
    setCodeCategorie(CODE_CATEGORIE);
    // If setEditors left a ChangeurLibelleCalcFieldListener in place, the percentage listener is
    // handed to it. Otherwise the percentage listener becomes the data set's own calc listener.
    ChangeurLibelleCalcFieldListener clfl=(ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
    MyCalcListener cfl=new MyCalcListener();
  	if (clfl== null)
  	    addCalcFieldsListener(cfl);
  	else clfl.setCustumCalcFieldListener(cfl);

	// The key provider and the OwnerEditListener are both built from the category code; the
	// listener also gets the search code.
	DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
	iel=new OwnerEditListener(keys,fm, CODE_RECHERCHE);

    // Add an instance of the custom edit listener to this data set
    this.addEditListener(iel);
    // A row cannot be posted while date_controle is empty.
    Column col=getColumn("date_controle");
    col.setRequired(true);
    col=getColumn("taux_erreur");

    // Changes are written back to fm's database, and updated rows are located by their key
    // columns.
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    // The category's external links and required fields come from
    // category metadata, and a null list adds no required columns.
    Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this, fm);
    String[] requis=c.getRequiredFields();
    if (requis!=null)
      fm.setRequiredColumn(this,requis);


  }
  /**
   * The master's code is matched to this set's code_activite, and the :code parameter in the new
   * query is read from the master's current row. For example, a master row with code 12 shows only
   * the controls whose code_activite is 12. The three flags ask for fetching as needed and for
   * cascading updates and deletes.
   */
  public void setMasterActivite(DataSet activiteDataSet) throws Exception {
    setMasterLink(new MasterLinkDescriptor(activiteDataSet, new String[] {
                                           "code"}, new String[] {
                                           "code_activite"}, true, true, true));
    setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
        "select * from controleactivite where  code_activite=:code",
        activiteDataSet, true, 2));

  }

class MyCalcListener implements CalcFieldsListener
{




  /**
   * Computes a percentage. For example, 7 errors in a sample of 200 gives 100*7 = 700, and 700/200
   * = 3.5. The product is formed in int arithmetic before the cast to double. A zero sample
   * returns early and leaves taux_erreur unset instead of dividing by zero.
   */
  public void calcFields(ReadRow  readRow , DataRow  dataRow, boolean isPosted )
  throws DataSetException
    {
        int tailleEchantillon=readRow.getInt("taille_echantillon");
       if (tailleEchantillon==0)
         return ;
  dataRow.setDouble("taux_erreur",(double) (100*readRow.getInt("nombre_erreurs_constatees"))/tailleEchantillon);
  }

}
}
