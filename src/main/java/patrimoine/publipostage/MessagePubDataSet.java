/*
 * Dataset over the messagePub table, configured in jbInit with its query, editors, required
 * columns, a key-assigning edit listener, a key-column resolver and a linked
 * PropositionPubDataSet. Every constructor stores the data module before calling jbInit, which
 * reads it. The module is held in a static field, so each new instance replaces it for all others.
 */
package patrimoine.publipostage;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;

/**
 * sous classe de <code> SimpleDataSet </code> representant la table messagePub de la base de donnée<br>
 * ce DataSet sert à generer les numeros des messagePub qu'il y a dans la table messagePub
 *
 */
public class MessagePubDataSet extends SimpleDataSet implements Reportable {
  /**
   * identifiant de la categorie
   */
  public static final int CODE_CATEGORIE = 99999;
  /**
   * identifiant de la recherche
   */
  public static final int CODE_RECHERCHE = 99999;

  /**
   * Kept quoted so it is pasted into SQL as the literal '-1'; the initial query loads only rows
   * with that code.
   */
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  /**
   * nom de la table interrougees par ce dataset
   */
  public static final String TABLENAME = "messagePub";

  /**
   * le module qui ramene les donnees de la bd
   */
  static LocalFindModule fm;
  UpdaterEditListener editListener;
  PropositionPubDataSet propositionDataSet;

  /**
   * Uses the default provider's module and wraps a setup failure in a RuntimeException; the other
   * constructors only print it.
   */
  public MessagePubDataSet() {
    try {
      fm = (LocalFindModule) FindModuleProvider.getFindModule();
      jbInit();
    }catch(Exception exp) {
      throw new RuntimeException(exp);
    }
  }
  public MessagePubDataSet(LocalFindModule lfm) {
    try {
      fm=lfm;
      jbInit();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  public MessagePubDataSet(DataSet dataset, LocalFindModule lfm) {
    try {
      fm = lfm;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public MessagePubDataSet(DataSet dataset) {
    try {
      fm = (LocalFindModule) FindModuleProvider.getFindModule();
      jbInit();
    }catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);
    setQuery(new QueryDescriptor(fm.getDatabase(),
                   "select * from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ, null, true,
                   Load.ALL));

    // Class-level default, set again on each construction.
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE, true);

    // code and memo_message are required, plus any fields the category lists below.
    fm.setRequiredColumn(this,new String[] {"code","memo_message"});
    // Keys come from a distributed provider for the same category and are applied through the edit
    // listener.
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    editListener = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(editListener);
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // With KEY_COLUMNS, updates and deletes locate the row by its key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    try {
        // A failure here is only printed and construction goes on.
        propositionDataSet = new PropositionPubDataSet(this);
    } catch(Exception exp){
        exp.printStackTrace();
    }
    Categorie c = Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this,fm);
    String[] requis = c.getRequiredFields();
    if(requis != null)
        fm.setRequiredColumn(this,requis);

  }

    class MyCalcListener implements CalcFieldsListener {
        public void calcFields(ReadRow readRow, DataRow dataRow,
                               boolean isPosted) throws DataSetException {
        }
    }

  public void doReport() throws Exception {
  }

}
