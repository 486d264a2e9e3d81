// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A cursor over the rows of a StorageDataSet: navigation, editing with EditListener and
 * ColumnChangeListener events, master link, filter and sort. Rows shown are kept in a view list
 * rebuilt when the storage, the master row, the filter or the sort changes.
 */
public abstract class DataSet extends ReadWriteRow {
  List<StoredRow> view = new ArrayList<>();
  int cur = -1;
  boolean viewDirty = true;
  StoredRow editRow;
  Object[] editBuf;
  boolean editNew, posting;
  private StoredRow dittoSource;
  private final List<EditListener> editListeners = new ArrayList<>();
  private RowFilterListener filter;
  private SortDescriptor sort;
  MasterLinkDescriptor masterLink;
  private Object[] linkValues;
  private long masterGeneration = -1;
  final List<DataSet> details = new ArrayList<>();
  private boolean editable = true, enableInsert = true, enableDelete = true, enableUpdate = true, eventsEnabled = true;
  private final List<NavigationListener> navListeners = new ArrayList<>();
  private final List<DataChangeListener> changeListeners = new ArrayList<>();
  private final List<AccessListener> accessListeners = new ArrayList<>();
  private String name;

  /** The storage whose rows this dataset shows. */
  abstract StorageDataSet store();

  public StorageDataSet getStorageDataSet() { return store(); }
  public abstract boolean open();
  public abstract void close();
  public abstract boolean isOpen();
  /**
   * Only opens the dataset if it is closed and marks the view for rebuilding; nothing here asks
   * the storage to fetch its rows again. The DataExpress refresh reloads the data from its
   * provider.
   */
  public void refresh() { ready(); viewDirty = true; }
  public void saveChanges() { post(); store().saveChanges(); }

  public void setDataSetName(String n) { name = n; }
  public String getDataSetName() { return name; }
  public String getTableName() { return store().getTableName(); }
  public int getMaxRows() { return store().getMaxRows(); }
  public String toString() { return getClass().getName() + (name == null ? "" : "[" + name + "]"); }

  // ---------------------------------------------------------------- columns and values
  public Column[] getColumns() { return store().columnArray(); }
  int indexOf(String n) { return store().columnIndex(n); }

  Object getValue(int i) {
    ready();
    if (editBuf != null) return i < editBuf.length ? editBuf[i] : null;
    if (cur < 0 || cur >= view.size()) return null;
    StorageDataSet s = store();
    if (s.aggDirty && s.columnArray()[i].getCalcType() == CalcType.AGGREGATE) s.recalcAggs();
    return view.get(cur).get(i);
  }

  void setValue(int i, Object v) {
    ready();
    Column c = getColumns()[i];
    Object nv = conv(c, v);
    if (editBuf == null) startEdit();
    if (i >= editBuf.length) editBuf = Arrays.copyOf(editBuf, getColumns().length);
    List<ColumnChangeListener> ls = c.changeListeners();
    Variant var = null;
    if (!ls.isEmpty()) {
      var = new Variant();
      var.setValue(c.getDataType(), nv);
      try {
        for (ColumnChangeListener l : new ArrayList<>(ls)) l.validate(this, c, var);
      } catch (Exception e) { throw DataSetException.wrap(e); }
    }
    if (editBuf == null) startEdit();
    Object[] before = editBuf.clone();
    editBuf[i] = nv;
    Object[] computed = c.getCalcType() == CalcType.NO_CALC ? calcSaved(i, before) : null;
    if (var != null) for (ColumnChangeListener l : new ArrayList<>(ls)) l.changed(this, c, var);
    if (editBuf != null && computed != null && !Arrays.equals(computed, editBuf)) store().calcRow(editBuf, false);
  }

  /**
   * Recomputes the row being edited, then runs the change listeners of each calculated column that
   * is saved (other than the column set) whose value the computation changed. Answers the row as
   * computed, before those listeners ran.
   */
  private Object[] calcSaved(int set, Object[] before) {
    store().calcRow(editBuf, false);
    Object[] computed = editBuf.clone();
    Column[] cols = getColumns();
    for (int j = 0; j < cols.length && j < before.length && editBuf != null; j++) {
      if (j == set || !cols[j].isCalcSaved() || Variant.same(before[j], computed[j])) continue;
      Variant v = new Variant();
      v.setValue(cols[j].getDataType(), computed[j]);
      for (ColumnChangeListener l : new ArrayList<>(cols[j].changeListeners())) l.changed(this, cols[j], v);
    }
    return computed;
  }

  /** Moves the current row into the edit buffer (an edit of an existing row). */
  private void startEdit() {
    if (cur < 0 || cur >= view.size()) { insertRow(false); return; }
    if (!enableUpdate || store().isReadOnly()) throw new DataSetException("Updates are not allowed in " + this);
    editRow = view.get(cur);
    int n = getColumns().length;
    editBuf = Arrays.copyOf(editRow.v, Math.max(n, editRow.v.length));
    editNew = false;
    try {
      for (EditListener l : listeners()) l.modifying(this);
    } catch (Exception e) {
      editRow = null; editBuf = null;
      throw DataSetException.wrap(e);
    }
  }

  private List<EditListener> listeners() { return new ArrayList<>(editListeners); }

  // ---------------------------------------------------------------- opening, view, master link
  /** Opens the dataset if needed, follows the master row and rebuilds the view when stale. */
  void ready() {
    if (store().loading) return;
    if (!isOpen()) open();
    syncMaster();
    if (viewDirty) rebuildView();
  }

  private void syncMaster() {
    if (masterLink == null) return;
    DataSet m = masterLink.getMasterDataSet();
    Object[] vals = m.linkValues(masterLink.getMasterLinkColumns());
    long gen = m.store().generation;
    if (linkValues != null && Arrays.equals(vals, linkValues) && gen == masterGeneration) return;
    if (editBuf != null) post();
    boolean reloaded = gen != masterGeneration && masterGeneration != -1;
    linkValues = vals;
    masterGeneration = gen;
    store().masterChanged(vals, reloaded);
    viewDirty = true;
    cur = -2; // first row once rebuilt
  }

  /** Values of the given columns in the current row (all null when there is no row). */
  Object[] linkValues(String[] cols) {
    ready();
    Object[] v = new Object[cols.length];
    if (editBuf == null && (cur < 0 || cur >= view.size())) return v;
    for (int i = 0; i < cols.length; i++) v[i] = getValue(ord(cols[i]));
    return v;
  }

  /** Values of the master's current row for the detail link columns, or null without a master link. */
  public Object[] getMasterLinkValues() {
    if (masterLink == null) return null;
    ready();
    return linkValues;
  }

  boolean matchesMaster(StoredRow r) {
    if (masterLink == null || linkValues == null) return true;
    String[] dc = masterLink.getDetailLinkColumns();
    for (int i = 0; i < dc.length; i++) {
      if (linkValues[i] == null) return false;
      if (!Variant.same(r.get(ord(dc[i])), linkValues[i])) return false;
    }
    return true;
  }

  void rebuildView() {
    StorageDataSet s = store();
    StoredRow keep = cur >= 0 && cur < view.size() ? view.get(cur) : null;
    boolean toFirst = cur == -2;
    viewDirty = false;
    List<StoredRow> nv = new ArrayList<>();
    RowFilterResponse resp = new RowFilterResponse();
    Column[] cols = s.columnArray();
    for (StoredRow r : s.rows) {
      if (!matchesMaster(r)) continue;
      if (filter != null) {
        resp.reset();
        filter.filterRow(new DataRow(cols, r.v), resp);
        if (!resp.isAdded()) continue;
      }
      nv.add(r);
    }
    if (editNew && editRow != null && !nv.contains(editRow)) nv.add(editRow);
    if (sort != null && sort.getKeys().length > 0) nv.sort(comparator(sort));
    view = nv;
    int k = toFirst || keep == null ? -1 : nv.indexOf(keep);
    if (editRow != null && editNew) k = nv.indexOf(editRow);
    cur = k >= 0 ? k : (nv.isEmpty() ? -1 : (toFirst || keep == null ? 0 : Math.min(Math.max(cur, 0), nv.size() - 1)));
    if (s == this) s.aggDirty = true;
  }

  private Comparator<StoredRow> comparator(SortDescriptor sd) {
    String[] keys = sd.getKeys();
    int[] ix = new int[keys.length];
    for (int i = 0; i < keys.length; i++) ix[i] = ord(keys[i]);
    boolean ci = sd.isCaseInsensitive();
    return (a, b) -> {
      for (int i = 0; i < ix.length; i++) {
        int c = compareValues(a.get(ix[i]), b.get(ix[i]), ci);
        if (c != 0) return sd.isDescending(i) ? -c : c;
      }
      return 0;
    };
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static int compareValues(Object a, Object b, boolean ci) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof String || b instanceof String || a.getClass() != b.getClass() || !(a instanceof Comparable)) {
      String x = Variant.toStr(a), y = Variant.toStr(b);
      return ci ? x.compareToIgnoreCase(y) : x.compareTo(y);
    }
    return ((Comparable) a).compareTo(b);
  }

  /** Value of a column in the given row of the view, without moving the current row (for grids). */
  public void getVariant(int ordinal, int row, Variant into) {
    ready();
    if (row == cur && editBuf != null) { getVariant(ordinal, into); return; }
    StorageDataSet s = store();
    if (s.aggDirty && s.columnArray()[ordinal].getCalcType() == CalcType.AGGREGATE) s.recalcAggs();
    Object o = row >= 0 && row < view.size() ? view.get(row).get(ordinal) : null;
    int t = getColumns()[ordinal].getDataType();
    if (o == null) into.setAssignedNull(); else into.setValue(t == Variant.UNASSIGNED_NULL ? Variant.typeOf(o) : t, o);
  }
  /** Text of a column in the given row (the column's display mask applied), without moving the current row. */
  public void getDisplayVariant(int ordinal, int row, Variant into) {
    Variant v = new Variant();
    getVariant(ordinal, row, v);
    into.setString(getColumns()[ordinal].getFormatter().format(v));
  }

  // ---------------------------------------------------------------- navigation
  public int getRowCount() { ready(); return view.size(); }
  public int getRow() { ready(); return Math.max(cur, 0); }
  public boolean isEmpty() { return getRowCount() == 0; }
  public boolean goToRow(int row) {
    ready();
    if (editBuf != null && row != cur) post();
    if (view.isEmpty() || row < 0 || row >= view.size()) return false;
    if (row != cur) { cur = row; navigated(); }
    return true;
  }
  public void first() { goToRow(0); }
  public void last() { ready(); goToRow(view.size() - 1); }
  public boolean next() { ready(); return cur + 1 < view.size() && goToRow(cur + 1); }
  public boolean prior() { ready(); return cur > 0 && goToRow(cur - 1); }
  public boolean atFirst() { ready(); return cur <= 0; }
  public boolean atLast() { ready(); return cur >= view.size() - 1; }
  public boolean inBounds() { ready(); return cur >= 0 && cur < view.size(); }

  /** Goes to the first (32), last (64), next (4) or prior (8) row whose columns equal those of values; 1 = case-insensitive, 2 = partial. */
  public boolean locate(ReadRow values, int options) {
    ready();
    if (editBuf != null) { post(); ready(); } // the posted row may move in a sorted view
    Column[] vc = values.getColumns();
    int[] ix = new int[vc.length];
    for (int i = 0; i < vc.length; i++) ix[i] = ord(vc[i].getColumnName());
    boolean ci = (options & Locate.CASE_INSENSITIVE) != 0, partial = (options & Locate.PARTIAL) != 0;
    int n = view.size(), step = (options & (Locate.LAST | Locate.PRIOR)) != 0 ? -1 : 1;
    int start = (options & Locate.LAST) != 0 ? n - 1 : (options & Locate.NEXT) != 0 ? cur + 1 : (options & Locate.PRIOR) != 0 ? cur - 1 : 0;
    for (int r = start; r >= 0 && r < n; r += step) {
      StoredRow row = view.get(r);
      boolean ok = true;
      for (int i = 0; i < ix.length && ok; i++) {
        Object want = values.getValue(i), have = row.get(ix[i]);
        if (partial || ci) {
          String w = Variant.toStr(want), h = Variant.toStr(have);
          if (ci) { w = w.toLowerCase(); h = h.toLowerCase(); }
          ok = partial ? h.startsWith(w) : h.equals(w);
        } else ok = Variant.same(want, have);
      }
      if (ok) { goToRow(r); return true; }
    }
    return false;
  }
  public boolean locate(String col, String value, int options) {
    DataRow dr = new DataRow(this, col);
    dr.setString(col, value);
    return locate(dr, options);
  }
  public boolean lookup(ReadRow values, DataRow result, int options) {
    ready();
    int save = cur;
    if (!locate(values, options)) { cur = save; return false; }
    copyTo(result);
    cur = save;
    return true;
  }

  // ---------------------------------------------------------------- editing
  public boolean isEditing() { return editBuf != null; }
  public boolean isEditingNewRow() { return editBuf != null && editNew; }
  /** False once setEditable(false) was called or the storage is read-only: grids and forms then refuse user edits. */
  public boolean isEditable() {
    if (!editable) return false;
    try { return !store().isReadOnly(); } catch (DataSetException noStorage) { return true; }
  }
  public void setEditable(boolean e) { editable = e; }
  public void setEnableInsert(boolean b) { enableInsert = b; }
  public boolean isEnableInsert() { return enableInsert; }
  public void setEnableDelete(boolean b) { enableDelete = b; }
  public boolean isEnableDelete() { return enableDelete; }
  public void setEnableUpdate(boolean b) { enableUpdate = b; }
  public boolean isEnableUpdate() { return enableUpdate; }
  public void startEditCheck() { ready(); if (editBuf == null) startEdit(); }

  /** Starts a new row, appended to the rows shown (before the current row when before is true). */
  public void insertRow(boolean before) {
    ready();
    if (editBuf != null) post();
    if (!enableInsert || store().isReadOnly()) throw new DataSetException("Inserts are not allowed in " + this);
    try {
      for (EditListener l : listeners()) l.inserting(this);
    } catch (Exception e) { throw DataSetException.wrap(e); }
    Column[] cols = getColumns();
    Object[] buf = new Object[cols.length];
    for (int i = 0; i < cols.length; i++) buf[i] = defaultOf(cols[i]);
    if (masterLink != null && linkValues != null) {
      String[] dc = masterLink.getDetailLinkColumns();
      for (int i = 0; i < dc.length; i++) buf[ord(dc[i])] = conv(cols[ord(dc[i])], linkValues[i]);
    }
    dittoSource = cur >= 0 && cur < view.size() ? view.get(cur) : null;
    StoredRow r = new StoredRow(buf.clone());
    int pos = before && cur >= 0 ? cur : view.size();
    view.add(pos, r);
    cur = pos;
    editRow = r;
    editBuf = buf;
    editNew = true;
    store().calcRow(editBuf, false);
    for (EditListener l : listeners()) l.inserted(this);
    navigated(); // once the inserted listeners gave the new row its defaults, which the fields then show
  }
  public void insertRow(ReadRow values) { insertRow(false); values.copyTo(this); post(); }

  /** Validates and stores the row being edited, firing adding/updating then added/updated. */
  public void post() {
    if (editBuf == null || posting) return;
    posting = true;
    try {
      boolean isNew = editNew;
      try {
        for (DataChangeListener l : new ArrayList<>(changeListeners)) l.postRow(new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED, cur));
        if (isNew) {
          for (EditListener l : listeners()) l.adding(this, this);
        } else {
          DataRow old = new DataRow(getColumns(), editRow.v.clone());
          for (EditListener l : listeners()) l.updating(this, this, old);
        }
      } catch (Exception e) { throw DataSetException.wrap(e); }
      if (editBuf == null) return;
      Column[] cols = getColumns();
      for (int i = 0; i < cols.length; i++)
        if (cols[i].isRequired() && (i >= editBuf.length || editBuf[i] == null || Variant.toStr(editBuf[i]).isEmpty()))
          throw new DataSetException("Une valeur est requise pour " + cols[i].getCaption());
      StoredRow r = editRow;
      Object[] oldValues = r.v;
      r.v = editBuf;
      editBuf = null;
      editRow = null;
      StorageDataSet s = store();
      s.calcRow(r.v, true);
      if (isNew) {
        r.inserted = true;
        s.addStored(r, this);
      } else {
        r.updated = true;
        s.changed(this);
        cascadeUpdates(oldValues, r.v);
      }
      if (sort != null || filter != null) viewDirty = true;
      if (isNew) for (EditListener l : listeners()) l.added(this);
      else for (EditListener l : listeners()) l.updated(this);
      dataChanged(DataChangeEvent.ROW_CHANGED);
    } finally { posting = false; }
  }

  /** Drops the edits of the current row (and the row itself if it is new). */
  public void cancel() {
    if (editBuf == null) return;
    try {
      for (EditListener l : listeners()) l.canceling(this);
    } catch (Exception e) { throw DataSetException.wrap(e); }
    if (editNew) {
      view.remove(editRow);
      if (cur >= view.size()) cur = view.size() - 1;
    }
    editBuf = null; editRow = null; editNew = false;
    navigated();
  }

  /** Deletes the current row (recorded for saveChanges). */
  public void deleteRow() {
    ready();
    if (editBuf != null && editNew) { cancelSilently(); return; }
    editBuf = null; editRow = null;
    if (cur < 0 || cur >= view.size()) return;
    if (!enableDelete || store().isReadOnly()) throw new DataSetException("Deletes are not allowed in " + this);
    try {
      for (EditListener l : listeners()) l.deleting(this);
    } catch (Exception e) { throw DataSetException.wrap(e); }
    StoredRow r = view.get(cur);
    cascadeDeletes();
    removeCurrent(r, true);
    for (EditListener l : listeners()) l.deleted(this);
  }
  private void cancelSilently() { view.remove(editRow); editBuf = null; editRow = null; editNew = false; if (cur >= view.size()) cur = view.size() - 1; }

  private void removeCurrent(StoredRow r, boolean record) {
    view.remove(r);
    store().removeStored(r, record, this);
    if (cur >= view.size()) cur = view.size() - 1;
    dataChanged(DataChangeEvent.ROW_DELETED);
    navigated();
  }
  /** Deletes every row shown (recorded for saveChanges). */
  public void deleteAllRows() { removeAll(true); }
  /** Removes the current row without recording a delete. */
  public void emptyRow() {
    ready();
    if (editBuf != null && editNew) { cancelSilently(); return; }
    editBuf = null; editRow = null;
    if (cur >= 0 && cur < view.size()) removeCurrent(view.get(cur), false);
  }
  /** Removes every row shown without recording deletes. */
  public void emptyAllRows() { removeAll(false); }
  private void removeAll(boolean record) {
    ready();
    if (editBuf != null) cancelSilently();
    store().removeAllStored(new ArrayList<>(view), record, this);
    view.clear();
    cur = -1;
    dataChanged(DataChangeEvent.DATA_CHANGED);
  }

  /**
   * Copies the values of the previous row into the current row: for a new row, the row that was
   * current when it was inserted; otherwise the row before it.
   */
  public void dittoRow(boolean dittoAll) {
    ready();
    StoredRow prev = editNew && editBuf != null ? dittoSource : (cur > 0 ? view.get(cur - 1) : null);
    if (prev == null || !view.contains(prev)) return;
    if (editBuf == null) startEdit();
    Column[] cols = getColumns();
    for (int i = 0; i < cols.length; i++)
      if (cols[i].getCalcType() == CalcType.NO_CALC) setValue(i, prev.get(i));
  }
  public void dittoRow(boolean dittoAll, boolean dittoCurrent) { dittoRow(dittoAll); }

  /** Appends a copy of row (same-named columns) as a new posted row. */
  public void addRow(ReadRow row) {
    insertRow(false);
    Column[] c = row.getColumns();
    for (int i = 0; i < c.length; i++) {
      int j = indexOf(c[i].getColumnName());
      if (j >= 0) editBuf[j] = conv(getColumns()[j], row.getValue(i));
    }
    post();
  }

  private void cascadeUpdates(Object[] oldV, Object[] newV) {
    for (DataSet d : new ArrayList<>(details)) {
      MasterLinkDescriptor ml = d.masterLink;
      if (ml == null || !ml.isCascadeUpdates()) continue;
      String[] mc = ml.getMasterLinkColumns(), dc = ml.getDetailLinkColumns();
      boolean changed = false;
      Object[] ov = new Object[mc.length];
      for (int i = 0; i < mc.length; i++) {
        int j = ord(mc[i]);
        ov[i] = j < oldV.length ? oldV[j] : null;
        if (!Variant.same(ov[i], newV[j])) changed = true;
      }
      if (!changed || Arrays.asList(ov).contains(null)) continue;
      StorageDataSet ds = d.store();
      for (StoredRow r : ds.rows) {
        boolean match = true;
        for (int i = 0; i < dc.length && match; i++) match = Variant.same(r.get(ds.ord(dc[i])), ov[i]);
        if (!match) continue;
        for (int i = 0; i < dc.length; i++) r.set(ds.ord(dc[i]), conv(ds.getColumn(dc[i]), newV[ord(mc[i])]));
        r.updated = true;
      }
      ds.changed(null);
    }
  }

  private void cascadeDeletes() {
    for (DataSet d : new ArrayList<>(details)) {
      if (d.masterLink == null || !d.masterLink.isCascadeDeletes()) continue;
      d.ready();
      d.deleteAllRows();
    }
  }

  // ---------------------------------------------------------------- listeners
  public void addEditListener(EditListener l) { if (l != null && !editListeners.contains(l)) editListeners.add(l); }
  public void removeEditListener(EditListener l) { editListeners.remove(l); }
  public EditListener[] getEditListeners() { return editListeners.toArray(new EditListener[0]); }
  /**
   * A second filter silently replaces the first one here. DataExpress allows only one
   * RowFilterListener and throws TooManyListenersException when one is already set.
   */
  public void addRowFilterListener(RowFilterListener l) { filter = l; viewDirty = true; }
  public void removeRowFilterListener(RowFilterListener l) { if (filter == l) { filter = null; viewDirty = true; } }
  public RowFilterListener getRowFilterListener() { return filter; }
  public void refilter() { viewDirty = true; dataChanged(DataChangeEvent.DATA_CHANGED); }
  public void setSort(SortDescriptor s) { sort = s; viewDirty = true; dataChanged(DataChangeEvent.DATA_CHANGED); }
  public SortDescriptor getSort() { return sort; }

  public void setMasterLink(MasterLinkDescriptor ml) {
    if (masterLink != null) masterLink.getMasterDataSet().details.remove(this);
    masterLink = ml;
    linkValues = null;
    masterGeneration = -1;
    viewDirty = true;
    if (ml != null && !ml.getMasterDataSet().details.contains(this)) ml.getMasterDataSet().details.add(this);
  }
  public MasterLinkDescriptor getMasterLink() { return masterLink; }
  /** The detail dataset linked to this master whose table is the given one (case-insensitive). */
  public DataSet getDetail(String table) {
    for (DataSet d : details) if (d.getTableName() != null && d.getTableName().equalsIgnoreCase(table)) return d;
    return null;
  }
  public DataSet[] getDetails() { return details.toArray(new DataSet[0]); }

  public void enableDataSetEvents(boolean enable) {
    boolean was = eventsEnabled;
    eventsEnabled = enable;
    if (enable && !was) { dataChanged(DataChangeEvent.DATA_CHANGED); navigated(); }
  }
  public boolean isEnableDataSetEvents() { return eventsEnabled; }
  public void addNavigationListener(NavigationListener l) { navListeners.add(l); }
  public void removeNavigationListener(NavigationListener l) { navListeners.remove(l); }
  public void addDataChangeListener(DataChangeListener l) { changeListeners.add(l); }
  public void removeDataChangeListener(DataChangeListener l) { changeListeners.remove(l); }
  public void addAccessListener(AccessListener l) { accessListeners.add(l); }
  public void removeAccessListener(AccessListener l) { accessListeners.remove(l); }

  void navigated() {
    if (!eventsEnabled) return;
    if (!navListeners.isEmpty()) {
      NavigationEvent e = new NavigationEvent(this);
      for (NavigationListener l : new ArrayList<>(navListeners)) l.navigated(e);
    }
    for (DataSet d : new ArrayList<>(details)) if (d.hasUiListeners()) { d.ready(); d.dataChanged(DataChangeEvent.DATA_CHANGED); d.navigated(); }
  }
  void dataChanged(int id) {
    if (!eventsEnabled || changeListeners.isEmpty()) return;
    DataChangeEvent e = new DataChangeEvent(this, id, Math.max(cur, 0));
    for (DataChangeListener l : new ArrayList<>(changeListeners)) l.dataChanged(e);
  }
  void accessChanged(int id) {
    if (accessListeners.isEmpty()) return;
    AccessEvent e = new AccessEvent(this, id);
    for (AccessListener l : new ArrayList<>(accessListeners)) l.accessChange(e);
  }
  private boolean hasUiListeners() {
    if (!navListeners.isEmpty() || !changeListeners.isEmpty()) return true;
    for (DataSet d : details) if (d.hasUiListeners()) return true;
    return false;
  }
}
