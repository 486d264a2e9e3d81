// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the columns and the rows (in memory) of a dataset, computes calc and aggregate columns
 * and hands the pending changes to its Resolver on saveChanges.
 */
public class StorageDataSet extends DataSet {
  private List<Column> columns = new ArrayList<>();
  private Column[] colArr;
  private Map<String, Integer> colIndex;
  final List<StoredRow> rows = new ArrayList<>();
  final List<StoredRow> deleted = new ArrayList<>();
  final List<DataSet> views = new ArrayList<>();
  boolean open, loading, aggDirty;
  long generation;
  private int maxRows = -1, metaDataUpdate = MetaDataUpdate.ALL;
  private boolean resolvable = true, readOnly;
  private Resolver resolver;
  private String tableName;
  private Provider provider;
  private final List<CalcFieldsListener> calcListeners = new ArrayList<>();
  private final List<CalcAggFieldsListener> aggListeners = new ArrayList<>();
  private final Map<String, Boolean> rowIds = new HashMap<>();

  StorageDataSet store() { return this; }

  public boolean open() {
    if (open) return false;
    open = true;
    try {
      if (provider != null) {
        beginLoad();
        loading = false;
        provider.provideData(this, true);
        postAll();
        acceptChanges();
        endLoad();
      } else openData();
    } catch (RuntimeException e) {
      open = false;
      loading = false;
      throw e;
    }
    viewDirty = true;
    accessChanged(AccessEvent.OPEN);
    return true;
  }
  /** Loads the rows when the dataset opens; QueryDataSet runs its query here. */
  protected void openData() {}
  public void close() {
    if (!open) return;
    if (isEditing()) post();
    open = false;
    accessChanged(AccessEvent.CLOSE);
  }
  public boolean isOpen() { return open; }

  // ---------------------------------------------------------------- columns
  Column[] columnArray() {
    if (colArr == null) colArr = columns.toArray(new Column[0]);
    return colArr;
  }
  int columnIndex(String n) {
    if (colIndex == null) colIndex = ReadRow.indexOf(columnArray());
    Integer i = n == null ? null : colIndex.get(n.toLowerCase());
    return i == null ? -1 : i;
  }
  private void columnsChanged() {
    colArr = null;
    colIndex = null;
    Column[] a = columnArray();
    for (int i = 0; i < a.length; i++) {
      a[i].setOrdinal(i);
      a[i].dataSet = this;
      Boolean id = rowIds.get(a[i].getColumnName().toLowerCase());
      if (id != null) a[i].setRowId(id);
    }
    int n = a.length;
    for (StoredRow r : rows) if (r.v.length < n) r.v = java.util.Arrays.copyOf(r.v, n);
    for (StoredRow r : deleted) if (r.v.length < n) r.v = java.util.Arrays.copyOf(r.v, n);
    for (DataSet d : allCursors()) if (d.editBuf != null && d.editBuf.length < n) d.editBuf = java.util.Arrays.copyOf(d.editBuf, n);
    aggDirty = true;
  }
  private List<DataSet> allCursors() {
    List<DataSet> l = new ArrayList<>(views);
    l.add(this);
    return l;
  }

  private static void inherit(Column c, Column old) {
    if (c.getDataType() == Variant.UNASSIGNED_NULL) c.setDataType(old.getDataType());
    if (c.getPrecision() == -1) c.setPrecision(old.getPrecision());
    if (c.getScale() == -1) c.setScale(old.getScale());
    if (c.getTableName() == null) c.setTableName(old.getTableName());
    if (c.serverNameOrNull() == null && old.serverNameOrNull() != null) c.setServerColumnName(old.serverNameOrNull());
    if (old.isFromQuery()) c.setFromQuery(true);
    for (ColumnChangeListener l : old.changeListeners()) if (!c.changeListeners().contains(l)) c.changeListeners().add(l);
  }

  /** Defines or replaces (same name) columns; they stay when the query is run again. */
  public void setColumns(Column[] cs) {
    if (cs == null) return;
    for (Column c : cs) addColumn(c);
  }
  public void addColumn(Column c) {
    c.setPersist(true);
    int i = columnIndex(c.getColumnName());
    if (i >= 0) {
      Column old = columns.get(i);
      if (old == c) return;
      inherit(c, old);
      columns.set(i, c);
    } else columns.add(c);
    columnsChanged();
    if (open && c.getCalcType() == CalcType.CALC) recalcAll();
  }
  public Column addColumn(String name, int dataType) {
    Column c = new Column(name, name, dataType);
    addColumn(c);
    return c;
  }
  public void dropColumn(String name) {
    int i = ord(name);
    columns.remove(i);
    for (StoredRow r : rows) r.v = drop(r.v, i);
    for (StoredRow r : deleted) r.v = drop(r.v, i);
    for (StoredRow r : rows) if (r.orig != null) r.orig = drop(r.orig, i);
    columnsChanged();
  }
  private static Object[] drop(Object[] a, int i) {
    if (i >= a.length) return a;
    Object[] b = new Object[a.length - 1];
    System.arraycopy(a, 0, b, 0, i);
    System.arraycopy(a, i + 1, b, i, a.length - i - 1);
    return b;
  }

  /**
   * Installs the columns a query or provider returned: a persistent column (setColumns) of the
   * same name takes the place of the new one; other persistent columns follow. A query column the
   * set already had stays as it was when its type is the same (caption, default, required, editors,
   * listeners), else the new one keeps what the program set on it, its type aside.
   */
  protected void setMetaColumns(Column[] meta) {
    List<Column> nl = new ArrayList<>();
    Map<String, Column> persist = new LinkedHashMap<>(), prior = new HashMap<>();
    for (Column c : columns) (c.isPersist() ? persist : prior).put(c.getColumnName().toLowerCase(), c);
    Set<String> seen = new java.util.HashSet<>();
    for (Column m : meta) {
      String k = m.getColumnName().toLowerCase();
      if (!seen.add(k)) continue;
      Column p = persist.remove(k);
      if (p != null) { inherit(p, m); p.setFromQuery(true); nl.add(p); }
      else {
        Column o = prior.get(k);
        if (o != null && o.getDataType() == m.getDataType()) m = o;
        else if (o != null) {
          int type = m.getDataType();
          m.mergeFrom(o);
          m.setDataType(type);
        }
        m.setFromQuery(true);
        nl.add(m);
      }
    }
    nl.addAll(persist.values());
    List<Column> ordered = new ArrayList<>(nl);
    for (Column c : nl) {
      int po = c.getPreferredOrdinal();
      if (po >= 0 && po < ordered.size()) { ordered.remove(c); ordered.add(po, c); }
    }
    columns = ordered;
    columnsChanged();
  }

  // ---------------------------------------------------------------- loading rows
  /** Starts a reload: drops every row and pending change. */
  protected void beginLoad() {
    loading = true;
    rows.clear();
    deleted.clear();
    editBuf = null;
    editRow = null;
    editNew = false;
    for (DataSet v : views) { v.editBuf = null; v.editRow = null; }
  }
  /** Adds a row as read from the source (values in column order, converted to the column types). */
  protected void loadRow(Object[] values) {
    Column[] cols = columnArray();
    Object[] v = new Object[cols.length];
    for (int i = 0; i < cols.length && i < values.length; i++) v[i] = conv(cols[i], values[i]);
    Object[] read = v.clone(); // a saved calculated column computed otherwise than read is saved with its row
    boolean was = loading;
    loading = true;
    try { calcRow(v, true); } finally { loading = was; }
    StoredRow r = new StoredRow(v);
    r.orig = read;
    rows.add(r);
  }
  /** Ends a reload: the first row becomes current. */
  protected void endLoad() {
    loading = false;
    generation++;
    aggDirty = true;
    viewDirty = true;
    cur = -2;
    for (DataSet v : views) { v.viewDirty = true; v.cur = -2; }
    dataChanged(DataChangeEvent.DATA_CHANGED);
    navigated();
  }
  /** Number of rows held (all master values), pending deletes excluded. */
  public int getStoredRowCount() { return rows.size(); }
  /** Drops all rows and pending changes. */
  public void empty() { beginLoad(); endLoad(); }

  /**
   * Hook for details: the master's current row now has the link values vals (reloaded: the
   * master re-ran its query). QueryDataSet fetches the detail rows of that master row here.
   */
  protected void masterChanged(Object[] vals, boolean reloaded) {}
  /** Values of the master link columns in the master's current row (null without a master link). */
  protected Object[] masterRowValues() {
    return masterLink == null ? null : masterLink.getMasterDataSet().linkValues(masterLink.getMasterLinkColumns());
  }
  /** Starts adding rows read from the source without dropping the rows held. */
  protected void beginAppend() { loading = true; }
  /** Ends beginAppend: views are rebuilt. */
  protected void endAppend() {
    loading = false;
    aggDirty = true;
    viewDirty = true;
    for (DataSet v : views) v.viewDirty = true;
  }

  void addStored(StoredRow r, DataSet by) {
    int vi = by.view.lastIndexOf(r);
    StoredRow next = vi >= 0 && vi + 1 < by.view.size() ? by.view.get(vi + 1) : null;
    int ri = next == null ? -1 : rows.indexOf(next);
    if (ri >= 0) rows.add(ri, r); else rows.add(r);
    changed(by);
  }
  void removeStored(StoredRow r, boolean record, DataSet by) {
    rows.remove(r);
    if (record && !r.inserted) deleted.add(r);
    changed(by);
  }
  void removeAllStored(List<StoredRow> list, boolean record, DataSet by) {
    Set<StoredRow> set = Collections.newSetFromMap(new IdentityHashMap<>());
    set.addAll(list);
    rows.removeIf(set::contains);
    if (record) for (StoredRow r : list) if (!r.inserted) deleted.add(r);
    changed(by);
  }
  /** Rows changed through cursor by (null: unknown); other cursors rebuild their view. */
  void changed(DataSet by) {
    aggDirty = true;
    if (by != this) { viewDirty = true; dataChanged(DataChangeEvent.ROW_CHANGED); }
    for (DataSet v : views) if (v != by) { v.viewDirty = true; v.dataChanged(DataChangeEvent.ROW_CHANGED); }
  }

  // ---------------------------------------------------------------- calc and aggregate columns
  public void addCalcFieldsListener(CalcFieldsListener l) {
    if (l == null || calcListeners.contains(l)) return;
    calcListeners.add(l);
    if (open) recalcAll();
  }
  public void removeCalcFieldsListener(CalcFieldsListener l) { calcListeners.remove(l); }
  public CalcFieldsListener getCalcFieldsListener() { return calcListeners.isEmpty() ? null : calcListeners.get(0); }
  public void addCalcAggFieldsListener(CalcAggFieldsListener l) { if (l != null && !aggListeners.contains(l)) aggListeners.add(l); aggDirty = true; }
  public void removeCalcAggFieldsListener(CalcAggFieldsListener l) { aggListeners.remove(l); aggDirty = true; }
  public CalcAggFieldsListener getCalcAggFieldsListener() { return aggListeners.isEmpty() ? null : aggListeners.get(0); }

  private boolean hasCalc() {
    for (Column c : columnArray()) if (c.getCalcType() == CalcType.CALC || c.isCalcSaved()) return true;
    return false;
  }
  /** Runs the CalcFieldsListeners over a row's values (while editing, errors wait for the post). */
  void calcRow(Object[] v, boolean posted) {
    if (calcListeners.isEmpty() || !hasCalc()) return;
    DataRow row = new DataRow(columnArray(), v);
    try {
      for (CalcFieldsListener l : new ArrayList<>(calcListeners)) l.calcFields(row, row, posted);
    } catch (RuntimeException e) {
      if (posted) throw e;
    }
  }
  /** Recomputes the calc columns of every row. */
  public void recalc() { recalcAll(); }
  private void recalcAll() {
    if (calcListeners.isEmpty() || !hasCalc()) return;
    boolean was = loading;
    loading = true;
    try { for (StoredRow r : rows) calcRow(r.v, true); } finally { loading = was; }
    aggDirty = true;
  }

  /** Computes the AGGREGATE columns over the rows shown (per group of the AggDescriptor). */
  void recalcAggs() {
    if (!loading) ready();
    aggDirty = false;
    Column[] cols = columnArray();
    List<Integer> aggIx = new ArrayList<>();
    for (int i = 0; i < cols.length; i++) if (cols[i].getCalcType() == CalcType.AGGREGATE) aggIx.add(i);
    if (aggIx.isEmpty()) return;
    List<StoredRow> rs = new ArrayList<>(view);
    if (editRow != null && editNew) rs.remove(editRow);
    String[] listenerGroup = null;
    for (int ix : aggIx) {
      AggDescriptor ad = cols[ix].getAgg();
      if (ad == null || ad.getAggColumn() == null || ad.getAggOperator() == null) {
        if (ad != null && ad.getGroupColumns() != null && listenerGroup == null) listenerGroup = ad.getGroupColumns();
        continue;
      }
      int a = ord(ad.getAggColumn());
      int[] g = ords(ad.getGroupColumns());
      AggOperator op = ad.getAggOperator();
      Map<List<Object>, Object> acc = new HashMap<>();
      for (StoredRow r : rs) {
        List<Object> k = key(r, g);
        acc.put(k, op.add(acc.containsKey(k) ? acc.get(k) : op.start(), r.get(a)));
      }
      for (StoredRow r : rs) r.set(ix, conv(cols[ix], acc.get(key(r, g))));
    }
    if (aggListeners.isEmpty()) return;
    int[] g = ords(listenerGroup);
    Map<List<Object>, List<StoredRow>> groups = new LinkedHashMap<>();
    for (StoredRow r : rs) groups.computeIfAbsent(key(r, g), k -> new ArrayList<>()).add(r);
    for (List<StoredRow> grp : groups.values()) {
      Object[] aggVals = new Object[cols.length];
      for (int ix : aggIx) {
        AggDescriptor ad = cols[ix].getAgg();
        boolean byListener = ad == null || ad.getAggColumn() == null || ad.getAggOperator() == null;
        aggVals[ix] = byListener ? null : grp.get(0).get(ix);
      }
      DataRow aggRow = new DataRow(cols, aggVals);
      for (StoredRow r : grp)
        for (CalcAggFieldsListener l : new ArrayList<>(aggListeners)) l.calcAggAdd(new DataRow(cols, r.v), aggRow);
      for (StoredRow r : grp) for (int ix : aggIx) r.set(ix, aggVals[ix]);
    }
  }
  private int[] ords(String[] names) {
    if (names == null) return new int[0];
    int[] o = new int[names.length];
    for (int i = 0; i < names.length; i++) o[i] = ord(names[i]);
    return o;
  }
  private static List<Object> key(StoredRow r, int[] g) {
    List<Object> k = new ArrayList<>(g.length);
    for (int i : g) { Object o = r.get(i); k.add(o instanceof Number ? (Object) ((Number) o).doubleValue() : o); }
    return k;
  }

  // ---------------------------------------------------------------- resolving
  public void setResolver(Resolver r) { resolver = r; }
  public Resolver getResolver() { return resolver; }
  public void setResolvable(boolean r) { resolvable = r; }
  public boolean isResolvable() { return resolvable; }
  /** The resolver used when none was set (QueryDataSet: a QueryResolver on its database). */
  protected Resolver defaultResolver() { return null; }

  public boolean hasPendingChanges() {
    if (!deleted.isEmpty()) return true;
    for (StoredRow r : rows) if (r.inserted || r.updated) return true;
    return false;
  }
  public List<StoredRow> getInsertedRows() {
    List<StoredRow> l = new ArrayList<>();
    for (StoredRow r : rows) if (r.inserted) l.add(r);
    return l;
  }
  public List<StoredRow> getUpdatedRows() {
    List<StoredRow> l = new ArrayList<>();
    for (StoredRow r : rows) if (r.updated && !r.inserted) l.add(r);
    return l;
  }
  public List<StoredRow> getDeletedRows() { return new ArrayList<>(deleted); }

  /** Posts the edits, writes the pending changes through the resolver and keeps them as saved. */
  public void saveChanges() {
    postAll();
    writeChanges();
    acceptChanges();
  }
  void postAll() {
    if (isEditing()) post();
    for (DataSet v : new ArrayList<>(views)) if (v.isEditing()) v.post();
  }
  /** Writes the pending changes through the resolver (no accept); used by Database.saveChanges. */
  public void writeChanges() {
    postAll();
    if (!resolvable || !hasPendingChanges()) return;
    Resolver r = resolver != null ? resolver : defaultResolver();
    if (r != null) r.resolveData(this);
  }
  /** Marks every change as saved. */
  public void acceptChanges() {
    for (StoredRow r : rows) {
      if (r.inserted || r.updated || r.orig == null) r.orig = r.v.clone();
      r.inserted = false;
      r.updated = false;
    }
    deleted.clear();
  }

  // ---------------------------------------------------------------- properties
  public void setTableName(String t) { tableName = t; }
  public String getTableName() { return tableName; }
  public void setMaxRows(int m) { maxRows = m; }
  public int getMaxRows() { return maxRows; }
  public void setMetaDataUpdate(int m) { metaDataUpdate = m; }
  public int getMetaDataUpdate() { return metaDataUpdate; }
  /** A read-only storage refuses inserts, updates and deletes, and is not editable in grids. */
  public void setReadOnly(boolean r) { readOnly = r; }
  public boolean isReadOnly() { return readOnly; }
  public void setProvider(Provider p) { provider = p; }
  public Provider getProvider() { return provider; }
  /** Marks (or unmarks) a column as a key column of the resolver's WHERE. */
  public void setRowId(String col, boolean rowId) {
    rowIds.put(col.toLowerCase(), rowId);
    Column c = hasColumn(col);
    if (c != null) c.setRowId(rowId);
  }
  /** Names of the first count columns. */
  public String[] getColumnNames(int count) { return super.getColumnNames(count); }
}
