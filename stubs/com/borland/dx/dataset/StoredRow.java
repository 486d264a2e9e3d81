// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** One row kept by a StorageDataSet, with its values as last loaded or saved (for resolvers). */
public final class StoredRow {
  Object[] v;
  Object[] orig;
  boolean inserted, updated;

  StoredRow(Object[] v) { this.v = v; }
  Object get(int i) { return i < v.length ? v[i] : null; }
  void set(int i, Object o) {
    if (i >= v.length) v = java.util.Arrays.copyOf(v, i + 1);
    v[i] = o;
  }
  /** Current value of the column at ordinal. */
  public Object getValue(int ordinal) { return get(ordinal); }
  /** Value as loaded or last saved (null for a row never saved). */
  public Object getOriginalValue(int ordinal) { return orig == null || ordinal >= orig.length ? null : orig[ordinal]; }
  /** Sets a value without edit events (a resolver storing a generated key). */
  public void setValue(int ordinal, Object value) { set(ordinal, value); }
  public boolean isInserted() { return inserted; }
  public boolean isUpdated() { return updated && !inserted; }
  public boolean isChanged(int ordinal) { return !Variant.same(get(ordinal), getOriginalValue(ordinal)); }
}
