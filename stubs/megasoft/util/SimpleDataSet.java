/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.EditListener;
import com.borland.dx.dataset.Locate;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import java.sql.PreparedStatement;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import megasoft.search.Categorie;
import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;

/**
 * A QueryDataSet on the table of a category: query, resolver, the category's editors and an
 * UpdaterEditListener that gives keys; plus search helpers (by key, by values, relations) and the
 * life status of a row (code_statut_vie: 221 draft, 321 active, 322 closed, 332 archived).
 */
public class SimpleDataSet extends QueryDataSet implements Categorisable, Modelizable, AutoSave {
  static final String STATUT_VIE = "code_statut_vie", CLOTURE = "322";
  protected LocalFindModule fm;
  protected UpdaterEditListener iel;
  protected String tableName;
  private int codeCategorie, captionOption = -1;
  private boolean autoSave, creationOnModel = true;

  public SimpleDataSet() {
    try { fm = (LocalFindModule) FindModuleProvider.getFindModule(); } catch (RuntimeException e) { fm = null; }
  }

  public SimpleDataSet(LocalFindModule fm) { this.fm = fm; }

  public SimpleDataSet(LocalFindModule fm, String table) { this(fm, table, true, true); }

  /** editors: the category's captions and lookups. */
  public SimpleDataSet(LocalFindModule fm, String table, boolean editors) { this(fm, table, editors, true); }

  /** listener: an UpdaterEditListener that gives the keys of new rows. */
  public SimpleDataSet(LocalFindModule fm, String table, boolean editors, boolean listener) {
    this(fm);
    setup(table, Categories.code(table), editors, listener, null);
  }

  public SimpleDataSet(LocalFindModule fm, String table, int cat) { this(fm); setup(table, cat, true, true, null); }

  public SimpleDataSet(String table, int cat) { this(); setup(table, cat, true, true, null); }

  /** emptyKey: the set starts on the rows whose key equals it (e.g. '-1': none). */
  public SimpleDataSet(String table, int cat, String emptyKey) { this(); setup(table, cat, true, true, emptyKey); }

  public SimpleDataSet(LocalFindModule fm, String table, int cat, String emptyKey) { this(fm); setup(table, cat, true, true, emptyKey); }

  private void setup(String table, int cat, boolean editors, boolean listener, String emptyKey) {
    tableName = table;
    setTableName(table);
    codeCategorie = cat;
    String sql = "select * from " + table + (emptyKey == null ? "" : " where " + keyColumn() + "=" + emptyKey);
    setQuery(new QueryDescriptor(fm.getDatabase(), sql, null, true, Load.ALL));
    decorate(editors, listener);
  }

  /** Resolver, editors, required columns and key listener of the category. */
  private void decorate(boolean editors, boolean listener) {
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    if (editors && codeCategorie != 0) {
      fm.setEditors(this, false, codeCategorie, true);
      Categorie c = null;
      try { c = Categorie.get(Integer.toString(codeCategorie), fm); } catch (RuntimeException unknown) { dbu.print("categorie " + codeCategorie + " : " + unknown); }
      if (c != null && c.getRequiredFields() != null) fm.setRequiredColumn(this, c.getRequiredFields());
    }
    if (listener) {
      DistributedKeyProvider kp = codeCategorie != 0 ? new DistributedKeyProvider(codeCategorie) : new DistributedKeyProvider(table(), "code");
      iel = new UpdaterEditListener(kp, fm, codeCategorie);
      addEditListener(iel);
    }
  }

  /** Query, resolver, editors and key listener for that SQL of the category. */
  public void init(String sql, int cat, LocalFindModule fm) {
    this.fm = fm;
    codeCategorie = cat;
    String t = Categories.table(cat);
    setQuery(new QueryDescriptor(fm.getDatabase(), sql, null, true, Load.ALL));
    tableName = t != null ? t : getTableName();
    setTableName(tableName);
    decorate(true, true);
  }

  public void setCodeCategorie(int c) { codeCategorie = c; }
  public int getCodeCategorie() { return codeCategorie; }
  public String getCategorie() { return Integer.toString(getCodeCategorie()); }
  public LocalFindModule getFm() { return fm; }
  public EditListener getEditListener() { return iel; }

  /** Caption of the category, for the Reports menu of subclasses that are Reportable. */
  public String getLibelle() {
    Categorie c = fm == null || getCodeCategorie() == 0 ? null : Categories.get(getCodeCategorie());
    return c != null && c.getLibelle() != null ? c.getLibelle() : table();
  }
  public String getDescription() { return getLibelle(); }
  public String[] getGroupement() { return null; }

  private String table() { return tableName != null ? tableName : getTableName(); }

  private String keyColumn() {
    return fm != null && getCodeCategorie() != 0 ? Categories.key(getCodeCategorie()) : "code";
  }

  static String quote(String v) { return v == null ? "null" : "'" + v.replace("\\", "\\\\").replace("'", "''") + "'"; }

  /** Runs that SQL now (other parameters of the query kept). */
  private void run(String sql) {
    QueryDescriptor q = getQuery();
    setQuery(new QueryDescriptor(q != null ? q.getDatabase() : fm.getDatabase(), sql, null, true, Load.ALL));
    executeQuery();
  }

  /** Goes to the row with that key; with reload the set is first re-queried on that key. */
  public boolean locateById(String id, boolean reload) {
    if (reload) {
      select(keyColumn(), new String[] {id});
      return getRowCount() > 0;
    }
    if (!isOpen()) open();
    return locate(keyColumn(), id, Locate.FIRST);
  }
  public boolean locateById(int id, boolean reload) { return locateById(Integer.toString(id), reload); }

  /** Reloads the rows whose col is one of values. */
  public void select(String col, String[] values) {
    StringBuilder b = new StringBuilder();
    for (String v : values) b.append(b.length() > 0 ? ", " : "").append(quote(v));
    run("select * from " + table() + " where " + col + (values.length == 0 ? " is null and 1=0" : " in (" + b + ")"));
  }
  public void select(String col, Set values) {
    String[] v = new String[values.size()];
    int i = 0;
    for (Object o : values) v[i++] = o == null ? null : o.toString();
    select(col, v);
  }

  /** Reloads the rows where each field compares with its value (screen dates dd/MM/yyyy are turned to database order); and: all terms, else any. */
  public void select(String[] fields, String[] ops, String[] values, boolean and) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < fields.length; i++) {
      String v = values[i];
      if (v != null && v.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) v = AwtUtils.getDbDate(v.trim());
      b.append(i > 0 ? (and ? " and " : " or ") : "").append(fields[i]).append(' ').append(ops[i].trim()).append(' ').append(quote(v));
    }
    run("select * from " + table() + (fields.length == 0 ? "" : " where " + b));
  }

  /** Reloads all the rows of the table. */
  public void list() { run("select * from " + table()); }

  /** Makes this set the detail of master: linked columns and a query on the master's row. */
  public void createRelation(DataSet master, String[] masterCols, String[] detailCols) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < detailCols.length; i++) b.append(i > 0 ? " and " : "").append(detailCols[i]).append("=:").append(masterCols[i]);
    setMasterLink(new MasterLinkDescriptor(master, masterCols, detailCols, true, true, true));
    QueryDescriptor q = getQuery();
    setQuery(new QueryDescriptor(q != null ? q.getDatabase() : fm.getDatabase(), "select * from " + table() + " where " + b, master, true, Load.ALL));
  }
  public void createRelation(DataSet master, String masterCol, String detailCol) {
    createRelation(master, new String[] {masterCol}, new String[] {detailCol});
  }

  /** A new row with the columns' defaults. */
  public void insert() { insertRow(false); }

  public void post() {
    boolean editing = isEditing();
    super.post();
    if (autoSave && editing && !isEditing()) saveChanges();
  }

  public void deleteRow() {
    super.deleteRow();
    if (autoSave) saveChanges();
  }

  /** Closes the current row: closed life status with its date, time and reason, then posts. */
  public void closeData(String date, String heure, String motif, String comments) {
    setIf(STATUT_VIE, CLOTURE);
    setIf("date_statut_vie", date == null ? AwtUtils.dbToday() : date);
    setIf("heure_statut_vie", heure == null ? AwtUtils.getTimeAsString(java.util.Calendar.getInstance()) : heure);
    setIf("motif_statut_vie", motif);
    if (comments != null) setIf("memo_commentaires", comments);
    post();
  }

  private void setIf(String col, String v) { if (hasColumn(col) != null) setString(col, v); }

  /** True when the current row is not closed (life status before 322). */
  public boolean isActiveData() { return !isClosedData(this); }

  public boolean isClosedData(SimpleDataSet ds) {
    if (ds.hasColumn(STATUT_VIE) == null || ds.getRowCount() == 0) return false;
    String s = ds.getString(STATUT_VIE);
    return s != null && s.trim().length() > 0 && s.trim().compareTo(CLOTURE) >= 0;
  }

  /** Sets field to value on the current row, posts (and saves when save) and writes the change in the table audit. */
  public void updateAuditableField(String field, String value, String date, String heure, String motif, String comments, boolean save) {
    String old = getString(field);
    setString(field, value);
    post();
    if (save) saveChanges();
    String user = null;
    try { user = Integer.toString(fm.getUser().getUserCode()); } catch (RuntimeException e) { user = null; }
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("insert into audit (nomtable, code_enregistrement, champ,"
        + " ancienne_valeur, nouvelle_valeur, date_audit, heure_audit, motif, commentaires, code_utilisateur) values (?,?,?,?,?,?,?,?,?,?)")) {
      String[] v = {table(), hasColumn(keyColumn()) != null ? getString(keyColumn()) : null, field, old, value,
          date == null ? AwtUtils.dbToday() : date, heure == null ? AwtUtils.getTimeAsString(java.util.Calendar.getInstance()) : heure, motif, comments, user};
      for (int i = 0; i < v.length; i++) ps.setString(i + 1, v[i]);
      ps.executeUpdate();
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("audit de " + field + " : " + e.getMessage(), e);
    }
  }

  /** Bulk mode: no events nor confirmations. */
  public void setBatchMode(boolean b) {
    enableDataSetEvents(!b);
    if (iel != null) iel.setPromptConfirm(!b);
  }

  /** Whether a post also saves (here, or through the key listener's own autoSave). */
  public boolean isAutoSave() { return autoSave || iel != null && iel.getAutoSave(); }
  public void setAutoSave(boolean b) {
    autoSave = b;
    if (iel != null) iel.setAutoSave(b);
  }

  public void setEnableCreationOnModel(boolean b) { creationOnModel = b; }
  public boolean enableCreationOnModel() { return creationOnModel; }
  /** Called once rows were created from a model: posts them. */
  public void finalizeCreation(DataSet ds) throws Exception { if (ds.isEditing()) ds.post(); }

  /** 1: caption columns computed, 0: not (bulk work). */
  public int getCaptionCalcOption() {
    if (getCalcFieldsListener() instanceof ChangeurLibelleCalcFieldListener) return ((ChangeurLibelleCalcFieldListener) getCalcFieldsListener()).option();
    return captionOption >= 0 || fm == null ? captionOption : DefaultCalcFieldManager.getInstance(fm).getCaptionCalcOption();
  }
  public void setCaptionCalcOption(int o) {
    captionOption = o;
    if (getCalcFieldsListener() instanceof ChangeurLibelleCalcFieldListener) ((ChangeurLibelleCalcFieldListener) getCalcFieldsListener()).setOption(o);
  }

  /** Column names, lower case. */
  public Set<String> getColumnNames() {
    Set<String> s = new LinkedHashSet<String>();
    for (Column c : getColumns()) s.add(c.getColumnName().toLowerCase());
    return s;
  }

  public static void printDataSet(DataSet ds) {
    StringBuilder b = new StringBuilder();
    for (Column c : ds.getColumns()) b.append(c.getColumnName()).append('\t');
    System.out.println(b);
    if (ds.getRowCount() == 0) return;
    int save = ds.getRow();
    ds.first();
    do {
      b.setLength(0);
      for (int i = 0; i < ds.getColumnCount(); i++) b.append(ds.getString(i)).append('\t');
      System.out.println(b);
    } while (ds.next());
    ds.goToRow(save);
  }

  /** Adds the value of col of every row of ds to values. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void addStringList(DataSet ds, String col, List values) {
    if (ds.getRowCount() == 0) return;
    int save = ds.getRow();
    ds.first();
    do values.add(ds.getString(col)); while (ds.next());
    ds.goToRow(save);
  }
}
