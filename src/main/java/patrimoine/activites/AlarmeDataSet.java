/*
 * Editable dataset over the alarm table, registered with the find module under category 919. Every
 * constructor runs jbInit, which sets a query, column rules, an edit listener, a resolver and the
 * category's external link and required fields; the constructors taking a task dataset then call
 * setMasterAlarme, which binds the alarms to that task's code. Setup errors are printed and
 * swallowed, so a failed construction still yields a partly configured object.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.OwnerEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

import patrimoine.MainDataModule;

public class AlarmeDataSet extends SimpleDataSet {
  public final static int CODE_CATEGORIE = 919;
  public final static int CODE_RECHERCHE = 919;
  public final static String CODE_IND_EMPTY_REQ = "'-1'";
  public final static String TABLE_NAME = "alarme";

  boolean etat;

  public AlarmeDataSet() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }

  }

  public AlarmeDataSet(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public AlarmeDataSet(DataSet tache) {
    this.etat = etat;
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
      setMasterAlarme(tache);

    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public AlarmeDataSet(DataSet tache, LocalFindModule lfm) {
    this.etat = etat;
    fm = lfm;
    try {
      jbInit();
      setMasterAlarme(tache);

    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    // Selects only rows whose code is '-1'; setMasterAlarme later replaces this with a task-bound
    // query.
    String sqlGetOpenAlarms =
        "select * from " + TABLE_NAME + " where code=" + CODE_IND_EMPTY_REQ;

    setQuery(new QueryDescriptor(fm.getDatabase(), sqlGetOpenAlarms,
                                 null, true,
                                 Load.ALL));

    // setDefaultSep is static, so '/' becomes the default date separator for every
    // DateTextFormatter use, not just this dataset.
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE, true);

    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new OwnerEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(iel);

    Column col = getColumn("code");
    col.setRequired(true);
    col = getColumn("date_alarme");
    col.setRequired(true);
    col.setBackground(MainDataModule.COULEUR_CHAMP_OBLIGATOIRE);
    col = getColumn("message_alarme");
    col.setRequired(true);
    col.setBackground(MainDataModule.COULEUR_CHAMP_OBLIGATOIRE);
    col = getColumn("heure_alarme");
    col.setRequired(true);
    col.setBackground(MainDataModule.COULEUR_CHAMP_OBLIGATOIRE);
    // Two digits, a literal H, two digits: an hour is typed like 14H30.
    col.setEditMask("00\\H00");

    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // Updates and deletes locate their row by key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);

    Categorie c = Categorie.get("" + CODE_CATEGORIE, fm);
    c.createExternalLink(this, fm);
    String[] requis = c.getRequiredFields();
    // A category may declare no required fields; getRequiredFields then returns null and nothing
    // is added.
    if (requis != null) {
      fm.setRequiredColumn(this, requis);
    }
    setCodeCategorie(CODE_CATEGORIE);
  }

  public void setMasterAlarme(DataSet tacheDataSet) throws Exception {
    // Alarms belong to a task when their code_tache equals the task's code.
    this.setMasterLink(new MasterLinkDescriptor(tacheDataSet, new String[] {"code"}, new String[] {"code_tache"},
                                                true, true, true));
    String sqlGetCurrentAlarm = "select * from " + TABLE_NAME + " where  code_tache=:code";
    // :code takes the master's current code, so a task whose code is "T1" loads only alarms with
    // code_tache "T1", fetched as needed.
    setQuery(new QueryDescriptor(fm.getDatabase(), sqlGetCurrentAlarm, tacheDataSet, true, Load.AS_NEEDED));

  }

  class MyCalcListener implements CalcFieldsListener {
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {

    }
  }

}
