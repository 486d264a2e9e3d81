/*
 * Builds a dataset over the messageattachment table that starts on a placeholder query and, once
 * setDossier is given a parent dataset, becomes that parent's detail through the code_courrier
 * column. Every constructor runs jbInit first, which wires the query, editors, a keyed edit
 * listener and a key-column resolver to the find module in fm. setDossier then replaces the query,
 * so it must come after jbInit.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

public class PieceCourrierDataset extends SimpleDataSet {
    public static final int CODE_CATEGORIE = 1010709;
  public PieceCourrierDataset() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Delegates to the no-argument constructor first, so fm and the base setup exist before the
   * master link is made; any failure is only printed.
   */
  public PieceCourrierDataset(DataSet dos) {
    this();
    try {
      setDossier(dos);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PieceCourrierDataset(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PieceCourrierDataset(DataSet dos, LocalFindModule lfm) {
    this(lfm);
    try {
      setDossier(dos);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);

    // The condition compares the column named by fp.code with '-1'; Load.ALL fetches all matching
    // rows at once.
    setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " + TABLE_NAME + " where " + fp.code + "=" + CODE_IND_EMPTY_REQ, null, true,
                                 Load.ALL));

    DateTextFormatter.setDefaultSep('/');

    fm.setEditors(this, false, CODE_CATEGORIE, true);

    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    addEditListener(iel);

    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // KEY_COLUMNS makes the resolver find the rows to update or delete by their key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);

  }
    UpdaterEditListener iel;

    public static final int CODE_RECHERCHE = 1010709;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME = "messageattachment";

  /**
   * Field initializers run before any constructor body, so jbInit and setDossier can read fd and
   * fp.
   */
  Fcourrier fd = new Fcourrier();
  Fpiececourrier fp = new Fpiececourrier();

  public void setDossier(DataSet pere) throws Exception {
      String[] master = new String[] {fd.code};
      String[] detail = new String[] {"code_courrier"};

      setMasterLink(new MasterLinkDescriptor(pere, master, detail, true, true, true));

      // The detail query reuses the same master and detail column arrays as the link, and pere is
      // passed to QueryDescriptor as its parameter row.
      String requete = "select * from " + TABLE_NAME + " where " + LocalFindModule.getQueryCondition(master, detail);
      dbu.print("requete detail " + requete);
      setQuery(new QueryDescriptor(fm.getDatabase(), requete, pere));

  }

class MyCalcListener implements CalcFieldsListener {
  public MyCalcListener() {
  }
  public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
  }
}



}
