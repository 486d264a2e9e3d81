/*
 * Defines a JBuilder query dataset over the panne table. Each record is one failure of a materiel.
 * The constructors store the find module and, in two of them, a master materiel dataset. They then
 * call jbInit, which reads both fields. jbInit sets an initial query on code = '-1', registers
 * editors and required columns, and adds an edit listener for keys. If a master is present it
 * links to it, installs a key-column resolver and attaches the calculated-field listener.
 * MyCalcListener fills duree_panne from the failure and repair dates.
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

import java.util.Calendar;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

/** QueryDataSet pour les pannes */
public class PanneDataSet extends QueryDataSet {
  /**
   * Supplies the database and the editor setup, so it must be assigned before jbInit runs.
   */
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 14402;
  public static final int CODE_RECHERCHE = CODE_CATEGORIE;

  /**
   * Quoted literal appended to the initial where clause, giving the query code ='-1'.
   */
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME = "panne";
  /**
   * Optional master dataset; when non-null at jbInit time, setMateriel replaces the initial query
   * with a linked one.
   */
  DataSet materiel;
  UpdaterEditListener iel;

  /**
   * Any exception from jbInit is printed and swallowed, so a failed setup leaves the dataset only
   * partly configured.
   */
  public PanneDataSet() {
    this.fm = (LocalFindModule)FindModuleProvider.getFindModule();;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();;
    }
  }
  public PanneDataSet(megasoft.search.LocalFindModule lfm) {
    this.fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();;
    }
  }
  public PanneDataSet(DataSet materiel) {
    this.fm = (LocalFindModule)FindModuleProvider.getFindModule();;
    try {
      // Assigned before jbInit, because jbInit tests this field to decide whether to link a
      // master.
      this.materiel = materiel;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();;
    }
  }
  public PanneDataSet(DataSet materiel, megasoft.search.LocalFindModule lfm) {
    this.fm = lfm;
    try {
      this.materiel = materiel;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();;
    }
  }

  /** initialisation du dataset */
  private void jbInit() throws Exception {
    setQuery(new QueryDescriptor(fm.getDatabase(),
      "select * from " + TABLE_NAME + " where code =" + CODE_IND_EMPTY_REQ,
      null, true, Load.ALL));
    // Static call, so the '/' separator is set beyond this dataset.
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this, false, CODE_CATEGORIE, true);
    fm.setRequiredColumn(this, new String[] {"date_panne",
      "code_code_libelle_naturepanne_nature", "code_materiel" });
    // duree_panne is produced by MyCalcListener, not typed by the user, yet is registered as
    // resolvable.
    fm.setCalcResolvable(this, "duree_panne");
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(iel);
    if (materiel != null) {
     setMateriel(materiel);
    }
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // With KEY_COLUMNS, saved updates and deletes locate rows by their key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    fm.setCalcFieldsListener(this, new MyCalcListener());
    Categorie c = Categorie.get(
      "" + CODE_CATEGORIE, fm);
    c.createExternalLink(this, fm);
    // The category may add required fields on top of the three fixed ones set above; null means
    // none.
    String[] requis = c.getRequiredFields();
    if (requis != null) {
      fm.setRequiredColumn(this, requis);
    }
  }

  /**
   * Links detail code_materiel to master CODE and rebuilds the query with a condition on that
   * pair, parameterised by the master row.
   */
  public void setMateriel(DataSet masterDataSet) throws Exception {
    String[]
      masterCols = {"CODE"},
      detailCols = {"code_materiel"};
    this.setMasterLink(new MasterLinkDescriptor(masterDataSet,
        masterCols, detailCols, true, true, true));
    Database database = fm.getDatabase();
    setQuery(new QueryDescriptor(database,
      "select * from " + this.TABLE_NAME + " where " +
      LocalFindModule.getQueryCondition(masterCols, detailCols), masterDataSet));
  }
  /**
   * Sets duree_panne to the day difference between date_panne and date_reparation; a failure with
   * no repair date is measured up to today.
   */
  class MyCalcListener implements CalcFieldsListener {
    public void calcFields(ReadRow readRow, DataRow dataRow,
                           boolean isPosted) throws DataSetException {
      try {
        String datedeb = readRow.getString("date_panne");
        // Without a start date the row keeps no duration at all.
        if (fm.estVide(datedeb)) return;
        String datefin = readRow.getString("date_reparation");
        // Open failure: for example, a date_panne ten days ago with no repair date is measured
        // against today's date.
        if (fm.estVide(datefin)) datefin = AwtUtils.dbToday();
        Calendar debut = AwtUtils.getCalendar(datedeb);
        Calendar fin = AwtUtils.getCalendar(datefin);
        dataRow.setInt("duree_panne", AwtUtils.getDayDifference(fin, debut, true));
      }
      catch (Exception exp) {
        // A malformed date is printed and leaves duree_panne unset for that row instead of failing
        // the calculation.
        exp.printStackTrace();;
      }
    }
  }
}
