// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.math.BigDecimal;

/** Reads the columns of a row by name (case-insensitive) or ordinal. */
public abstract class ReadRow {
  public abstract Column[] getColumns();
  /** Ordinal of the named column, -1 when absent. */
  abstract int indexOf(String name);
  /** Stored value of a column (null when empty). */
  abstract Object getValue(int ordinal);

  int ord(String name) {
    int i = indexOf(name);
    if (i < 0) throw new DataSetException("Column not found: " + name);
    return i;
  }
  public int getColumnCount() { return getColumns().length; }
  public Column getColumn(String name) { return getColumns()[ord(name)]; }
  public Column getColumn(int ordinal) { return getColumns()[ordinal]; }
  /** The named column, or null when the row has none. */
  public Column hasColumn(String name) { int i = indexOf(name); return i < 0 ? null : getColumns()[i]; }
  public String[] getColumnNames(int count) {
    Column[] c = getColumns();
    String[] n = new String[Math.min(count, c.length)];
    for (int i = 0; i < n.length; i++) n[i] = c[i].getColumnName();
    return n;
  }

  public Object getObject(String col) { return getValue(ord(col)); }
  public Object getObject(int ordinal) { return getValue(ordinal); }
  public String getString(String col) { return Variant.toStr(getValue(ord(col))); }
  public String getString(int ordinal) { return Variant.toStr(getValue(ordinal)); }
  public int getInt(String col) { return Variant.toInt(getValue(ord(col))); }
  public int getInt(int ordinal) { return Variant.toInt(getValue(ordinal)); }
  public long getLong(String col) { return Variant.toLong(getValue(ord(col))); }
  public long getLong(int ordinal) { return Variant.toLong(getValue(ordinal)); }
  public short getShort(String col) { return (short) getInt(col); }
  public byte getByte(String col) { return (byte) getInt(col); }
  public byte getByte(int ordinal) { return (byte) getInt(ordinal); }
  public double getDouble(String col) { return Variant.toDouble(getValue(ord(col))); }
  public double getDouble(int ordinal) { return Variant.toDouble(getValue(ordinal)); }
  public float getFloat(String col) { return (float) getDouble(col); }
  public boolean getBoolean(String col) { return Variant.toBool(getValue(ord(col))); }
  public boolean getBoolean(int ordinal) { return Variant.toBool(getValue(ordinal)); }
  public BigDecimal getBigDecimal(String col) { return (BigDecimal) Variant.convert(getValue(ord(col)), Variant.BIGDECIMAL); }
  public BigDecimal getBigDecimal(int ordinal) { return (BigDecimal) Variant.convert(getValue(ordinal), Variant.BIGDECIMAL); }
  public java.sql.Date getDate(String col) { return (java.sql.Date) Variant.convert(getValue(ord(col)), Variant.DATE); }
  public java.sql.Date getDate(int ordinal) { return (java.sql.Date) Variant.convert(getValue(ordinal), Variant.DATE); }
  public java.sql.Timestamp getTimestamp(String col) { return (java.sql.Timestamp) Variant.convert(getValue(ord(col)), Variant.TIMESTAMP); }
  public java.sql.Timestamp getTimestamp(int ordinal) { return (java.sql.Timestamp) Variant.convert(getValue(ordinal), Variant.TIMESTAMP); }
  public java.sql.Time getTime(String col) { return (java.sql.Time) Variant.convert(getValue(ord(col)), Variant.TIME); }
  public byte[] getByteArray(String col) {
    Object o = getValue(ord(col));
    return o == null ? null : o instanceof byte[] ? (byte[]) o : Variant.toStr(o).getBytes();
  }

  public void getVariant(String col, Variant into) { getVariant(ord(col), into); }
  public void getVariant(int ordinal, Variant into) {
    Object o = getValue(ordinal);
    int t = getColumns()[ordinal].getDataType();
    // Every null read here becomes an assigned null, because this stub keeps no separate
    // unassigned state for a value.
    if (o == null) { into.setValue(t == Variant.UNASSIGNED_NULL ? Variant.ASSIGNED_NULL : t, null); into.setAssignedNull(); }
    else into.setValue(t == Variant.UNASSIGNED_NULL ? Variant.typeOf(o) : t, o);
  }
  public Variant getVariant(String col) { Variant v = new Variant(); getVariant(col, v); return v; }

  public boolean isNull(String col) { return getValue(ord(col)) == null; }
  public boolean isNull(int ordinal) { return getValue(ordinal) == null; }
  /**
   * Here isAssignedNull and isUnassignedNull are both true for any null value, unlike DataExpress,
   * which keeps assigned and unassigned nulls apart so that each method is true for only its own
   * kind.
   */
  public boolean isAssignedNull(String col) { return isNull(col); }
  public boolean isUnassignedNull(String col) { return isNull(col); }

  /** Copies the values of the columns this row shares (by name) with dest. */
  public void copyTo(ReadWriteRow dest) {
    Column[] c = getColumns();
    for (int i = 0; i < c.length; i++) {
      int j = dest.indexOf(c[i].getColumnName());
      if (j >= 0) dest.setValue(j, getValue(i));
    }
  }
  /** Copies src's srcCols into dst's dstCols, pairwise. */
  public static void copyTo(String[] srcCols, ReadRow src, String[] dstCols, ReadWriteRow dst) {
    for (int i = 0; i < srcCols.length && i < dstCols.length; i++) dst.setValue(dst.ord(dstCols[i]), src.getValue(src.ord(srcCols[i])));
  }

  /** True when every column of values equals the same-named column of this row. */
  public boolean equals(ReadRow values) {
    Column[] c = values.getColumns();
    for (int i = 0; i < c.length; i++)
      if (!Variant.same(values.getValue(i), getValue(ord(c[i].getColumnName())))) return false;
    return true;
  }

  static java.util.Map<String, Integer> indexOf(Column[] cols) {
    java.util.Map<String, Integer> m = new java.util.HashMap<>();
    for (int i = cols.length - 1; i >= 0; i--) if (cols[i].getColumnName() != null) m.put(cols[i].getColumnName().toLowerCase(), i);
    return m;
  }
}
