// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import InterGest.util.KeyProvider;
import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.EditListener;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.ErrorResponse;
import megasoft.search.Categorie;
import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.SimpleDataSet;

/**
 * Edit listener of a category's dataset. On insert and on add: a new key from the key provider into the key column
 * (categorie.cle, else "code") when it is blank, creator/modifier user and dates into the audit columns the
 * table has (code_createur, date_creation, code_modificateur, date_derniere_maj); on update the modifier
 * columns. Required fields of the category are checked (autoValid), a delete may be confirmed
 * (promptConfirm) and each post or delete is saved at once (autoSave, on by default).
 */
public class UpdaterEditListener implements EditListener {
  protected FindModule fm;
  protected int ccat;
  KeyProvider keyProvider;
  private boolean autoKey = true, autoSave = true, autoValid = true, promptConfirm, confirmed;
  private String keyColumn;

  public UpdaterEditListener() { }
  public UpdaterEditListener(KeyProvider kp) { keyProvider = kp; }
  public UpdaterEditListener(KeyProvider kp, FindModule fm, int cat) { keyProvider = kp; this.fm = fm; ccat = cat; }

  public void setAutoKey(boolean b) { autoKey = b; }
  public void setAutoSave(boolean b) { autoSave = b; }
  public boolean getAutoSave() { return autoSave; }
  public void setAutoValid(boolean b) { autoValid = b; }
  public void setPromptConfirm(boolean b) { promptConfirm = b; }

  /** Gives the current row of ds a new key now, whatever it holds (a copied row keeps no key). */
  public void setAutoCode(SimpleDataSet ds) {
    try {
      assignKey(ds, ds, true);
    } catch (Exception e) {
      throw new DataSetException("Cle impossible : " + e.getMessage());
    }
  }

  private void setAutoKeyIfBlank(DataSet ds) {
    try {
      assignKey(ds, ds, false);
    } catch (Exception e) {
      throw new DataSetException("Cle impossible : " + e.getMessage());
    }
  }

  /** With promptConfirm, asks (Yes/No) with the dictionary text of key; No cancels by throwing. */
  public void confirmDelete(String key) throws Exception {
    if (!promptConfirm) return;
    if (Messager.messageDlg("Confirmation", Dictionnary.getString(key), 9) == 8) throw new Exception("Suppression annulee");
    confirmed = true;
  }

  public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
    if (autoKey) assignKey(dataSet, newRow, false);
    String user = userCode(), today = AwtUtils.dbToday();
    if (blank(get(newRow, "code_createur"))) put(newRow, "code_createur", user);
    if (blank(get(newRow, "date_creation"))) put(newRow, "date_creation", today);
    put(newRow, "code_modificateur", user);
    put(newRow, "date_derniere_maj", today);
    if (autoValid) validate(newRow);
    inTree(dataSet, newRow, null);
  }

  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
    put(newRow, "code_modificateur", userCode());
    put(newRow, "date_derniere_maj", AwtUtils.dbToday());
    if (autoValid) validate(newRow);
    inTree(dataSet, newRow, oldRow);
  }

  /**
   * A row of a category whose tree (an MpAtTreeDescriptor reading this very table) is set on the category
   * gets its level, path and inherited columns from its parent when added or given another parent.
   */
  private void inTree(DataSet ds, ReadWriteRow row, ReadRow old) {
    if (ccat == 0 || this instanceof com.mdalsoft.trees.ArbreEditListener || !(fm instanceof megasoft.search.LocalFindModule)) return;
    megasoft.search.Categorie c = ((megasoft.search.LocalFindModule) fm).getCategorie(ccat);
    megasoft.util.TreeDescriptor t = c == null ? null : c.getTreeDescriptor();
    if (!(t instanceof com.mdalsoft.trees.MpAtTreeDescriptor) || ds.getTableName() == null || !ds.getTableName().equalsIgnoreCase(t.getLevelQueryTableName(0))) return;
    com.mdalsoft.trees.MpAtTreeDescriptor td = (com.mdalsoft.trees.MpAtTreeDescriptor) t;
    String parent = td.getDetailQueryField(1);
    if (old != null && java.util.Objects.equals(get(row, parent), get(old, parent)) && !blank(get(row, "path"))) return;
    if (old == null && column(row, "path") != null) row.setString(column(row, "path").getColumnName(), null); // a new row has nothing under it yet
    new com.mdalsoft.trees.ArbreEditListener((megasoft.search.LocalFindModule) fm, td).placeRow(ds, row);
  }

  /** Asks for confirmation unless a subclass just did (confirmDelete with its own text). */
  public void deleting(DataSet dataSet) throws Exception {
    if (!confirmed) confirmDelete("Confirmez_la_suppression");
    confirmed = false;
  }
  public void canceling(DataSet dataSet) throws Exception { }
  public void inserting(DataSet dataSet) throws Exception { }
  public void modifying(DataSet dataSet) throws Exception { }
  /** A new row gets its key at once (blank key), so the code can read it before posting. */
  public void inserted(DataSet dataSet) throws DataSetException {
    if (autoKey) setAutoKeyIfBlank(dataSet);
  }
  public void added(DataSet dataSet) throws DataSetException { save(dataSet); }
  public void updated(DataSet dataSet) throws DataSetException { save(dataSet); }
  public void deleted(DataSet dataSet) throws DataSetException { save(dataSet); }

  public void addError(DataSet ds, ReadWriteRow row, DataSetException ex, ErrorResponse r) throws DataSetException { report("ajout", ex); }
  public void updateError(DataSet ds, ReadWriteRow row, DataSetException ex, ErrorResponse r) throws DataSetException { report("modification", ex); }
  public void deleteError(DataSet ds, DataSetException ex, ErrorResponse r) throws DataSetException { report("suppression", ex); }
  public void editError(DataSet ds, Column c, Variant v, DataSetException ex, ErrorResponse r) throws DataSetException { report("saisie", ex); }

  private static void report(String what, DataSetException ex) { System.err.println("Erreur de " + what + " : " + ex.getMessage()); }

  /** With autoSave, writes the pending changes of the set and tells the module its table changed. */
  void save(DataSet dataSet) {
    if (!autoSave) return;
    dataSet.saveChanges();
    notifyEdit(dataSet);
  }

  void notifyEdit(DataSet dataSet) {
    FindModule m = module();
    String t = dataSet.getTableName();
    if (m != null && t != null) m.notifyEdit(t.toUpperCase());
  }

  FindModule module() { return fm != null ? fm : FindModuleProvider.getFindModule(); }

  String userCode() {
    FindModule m = module();
    User u = m == null ? null : m.getUser();
    return u == null ? null : String.valueOf(u.getUserCode());
  }

  /** Key column of the category (column cle of table categorie), "code" when not given. */
  String keyColumn() {
    if (keyColumn == null) {
      String k = null;
      FindModule m = module();
      if (ccat != 0 && m != null) {
        try {
          k = User.query(m.getDatabase(), "select cle from categorie where code=?", ccat);
        } catch (Exception ignore) { }
      }
      keyColumn = blank(k) ? "code" : k.trim();
    }
    return keyColumn;
  }

  private void assignKey(DataSet ds, ReadWriteRow row, boolean always) throws Exception {
    Column key = column(row, keyColumn());
    if (keyProvider == null || key == null) return;
    String v = row.getString(key.getColumnName());
    if (!always && !blank(v) && !"0".equals(v.trim())) return;
    String table = ds.getTableName();
    put(row, key.getColumnName(), String.valueOf(keyProvider.getNext(key.getColumnName(), table == null ? "" : table, 1)));
  }

  private void validate(ReadRow row) throws Exception {
    String[] req = null;
    try {
      Categorie c = ccat == 0 ? null : Categorie.get(ccat);
      req = c == null ? null : c.getRequiredFields();
    } catch (Exception unknownCategory) { }
    if (req == null) return;
    for (String f : req) {
      Column c = column(row, f.trim());
      if (c != null && blank(row.getString(c.getColumnName())))
        throw new Exception("Le champ " + c.getCaption() + " est obligatoire");
    }
  }

  /** The row's column of that name (case ignored), or null. */
  static Column column(ReadRow row, String name) {
    if (name == null) return null;
    for (Column c : row.getColumns()) if (name.equalsIgnoreCase(c.getColumnName())) return c;
    return null;
  }

  static String get(ReadRow row, String name) {
    Column c = column(row, name);
    return c == null ? null : row.getString(c.getColumnName());
  }

  /** Sets a column the row has, converting the text to the column's type; absent columns are skipped. */
  static void put(ReadWriteRow row, String name, String value) {
    Column c = column(row, name);
    if (c == null || value == null) return;
    String n = c.getColumnName();
    switch (c.getDataType()) {
      case Variant.INT: row.setInt(n, Integer.parseInt(value.trim())); break;
      case Variant.LONG: row.setLong(n, Long.parseLong(value.trim())); break;
      case Variant.DOUBLE: row.setDouble(n, Double.parseDouble(value.trim())); break;
      default: row.setString(n, value);
    }
  }

  static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
}
