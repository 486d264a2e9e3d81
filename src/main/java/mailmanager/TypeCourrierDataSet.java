/*
 * Builds a query dataset over the typecourrier table and ties two further tables to it. jbInit
 * gives it a placeholder query on code '-1' and registers editors, a keyed edit listener and a
 * key-column resolver with the find module. It then links etatcourrier and pieceaproduire to this
 * dataset's code column. The category code is fixed: getCodeCategorie and getCategorie return
 * 1010704, the latter as text, and setCodeCategorie ignores its argument.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;

public class TypeCourrierDataSet extends QueryDataSet implements Reportable,Categorisable {
    public static final int CODE_CATEGORIE = 1010704;

  public static final String CODE_IND_EMPTY_REQ = "'-1'";

  public static final String TABLENAME = "typecourrier";

  LocalFindModule fm;

  /**
   * Setup errors are printed and rethrown unchecked, so no partly configured dataset is returned.
   */
  public TypeCourrierDataSet() {
    try {
      fm = (LocalFindModule) FindModuleProvider.getFindModule();
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
   * Configures like the no-argument constructor, but errors are only printed, so a partly
   * configured dataset can be returned.
   */
  public TypeCourrierDataSet(DataSet dataset) {
    try {
      fm = (LocalFindModule) FindModuleProvider.getFindModule();
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Uses the given find module instead of the shared one from FindModuleProvider; setup errors are
   * only printed.
   */
  public TypeCourrierDataSet(LocalFindModule lfm) {
    try {
      fm = lfm;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public TypeCourrierDataSet(DataSet dataset, LocalFindModule lfm) {
    try {
      fm = lfm;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public int getCodeCategorie() {
    return CODE_CATEGORIE;
  }

  public String getCategorie() {
    return ""+CODE_CATEGORIE;
  }
  /**
   * Ignores the argument, so getCodeCategorie always returns CODE_CATEGORIE.
   */
  public void setCodeCategorie(int code) {
  };

  private void jbInit() throws Exception {

      // The query text is fixed as code='-1' rather than built from CODE_IND_EMPTY_REQ; both give
      // the same condition. Load.ALL fetches all matching rows at once.
      setQuery(new QueryDescriptor(fm.getDatabase(),
                                   "select * from " + TABLENAME +
                                   " where code='-1'", null, true,
                                   Load.ALL));

    DateTextFormatter.setDefaultSep('/');

    // fm must be set before jbInit runs, since both the query's database and these editors come
    // from it.
    fm.setEditors(this, false, CODE_CATEGORIE, true);

    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    addEditListener(iel);

    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);

    SimpleDataSet sds = null;

    // Each SimpleDataSet names a table and a category code, and createRelation pairs this
    // dataset's code column with that table's code_code_libelle_typecourrier_typecourrier column;
    // the local is reused for the second table.
    sds = new SimpleDataSet(fm, "etatcourrier", 1010706);
    sds.createRelation(this, new String[] {"code"},
                       new String[] {"code_code_libelle_typecourrier_typecourrier"});

    sds = new SimpleDataSet(fm, "pieceaproduire", 1010708);
    sds.createRelation(this, new String[] {"code"},
                       new String[] {"code_code_libelle_typecourrier_typecourrier"});

  }

    UpdaterEditListener iel;

    public static final int CODE_RECHERCHE = 1010704;

  class MyCalcListener implements CalcFieldsListener {
    public MyCalcListener() {
    }

    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
    }

  }

  public void doReport() throws Exception {
  }

    public String getDescription() {
        throw new UnsupportedOperationException(
                "La méthode getDescription() nest pas encore implémentée.");
    }

    public String getLibelle() {
        throw new UnsupportedOperationException(
                "La méthode getLibelle() nest pas encore implémentée.");
    }

    public String[] getGroupement() {
        throw new UnsupportedOperationException("La méthode getGroupement() nest pas encore implémentée.");
    }
}
