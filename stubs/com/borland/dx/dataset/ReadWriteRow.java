// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.math.BigDecimal;

/** A row whose columns can be written; values are converted to each column's data type. */
public abstract class ReadWriteRow extends ReadRow {
  /** Stores a value (converted to the column's type) in a column. */
  abstract void setValue(int ordinal, Object value);

  public void setObject(String col, Object v) { setValue(ord(col), v); }
  public void setObject(int ordinal, Object v) { setValue(ordinal, v); }
  public void setString(String col, String v) { setValue(ord(col), v); }
  public void setString(int ordinal, String v) { setValue(ordinal, v); }
  public void setInt(String col, int v) { setValue(ord(col), v); }
  public void setInt(int ordinal, int v) { setValue(ordinal, v); }
  public void setLong(String col, long v) { setValue(ord(col), v); }
  public void setLong(int ordinal, long v) { setValue(ordinal, v); }
  public void setShort(String col, short v) { setValue(ord(col), (int) v); }
  public void setByte(String col, byte v) { setValue(ord(col), (int) v); }
  public void setDouble(String col, double v) { setValue(ord(col), v); }
  public void setDouble(int ordinal, double v) { setValue(ordinal, v); }
  public void setFloat(String col, float v) { setValue(ord(col), (double) v); }
  public void setBoolean(String col, boolean v) { setValue(ord(col), v); }
  public void setBoolean(int ordinal, boolean v) { setValue(ordinal, v); }
  public void setBigDecimal(String col, BigDecimal v) { setValue(ord(col), v); }
  public void setBigDecimal(int ordinal, BigDecimal v) { setValue(ordinal, v); }
  public void setDate(String col, java.util.Date v) { setValue(ord(col), v == null ? null : new java.sql.Date(v.getTime())); }
  public void setDate(int ordinal, java.util.Date v) { setValue(ordinal, v == null ? null : new java.sql.Date(v.getTime())); }
  public void setDate(String col, long v) { setValue(ord(col), new java.sql.Date(v)); }
  public void setTimestamp(String col, java.util.Date v) { setValue(ord(col), v == null ? null : new java.sql.Timestamp(v.getTime())); }
  public void setTimestamp(int ordinal, java.util.Date v) { setValue(ordinal, v == null ? null : new java.sql.Timestamp(v.getTime())); }
  public void setTimestamp(String col, long v) { setValue(ord(col), new java.sql.Timestamp(v)); }
  public void setTime(String col, java.util.Date v) { setValue(ord(col), v == null ? null : new java.sql.Time(v.getTime())); }
  public void setByteArray(String col, byte[] v) { setValue(ord(col), v); }
  public void setVariant(String col, Variant v) { setValue(ord(col), v == null ? null : v.getObject()); }
  public void setVariant(int ordinal, Variant v) { setValue(ordinal, v == null ? null : v.getObject()); }
  public void setAssignedNull(String col) { setValue(ord(col), null); }
  /**
   * This stub stores the same plain null as setAssignedNull, so the row cannot tell the two apart
   * afterwards, unlike DataExpress, which keeps assigned and unassigned nulls distinct.
   */
  public void setUnassignedNull(String col) { setValue(ord(col), null); }
  public void setAssignedNull(int ordinal) { setValue(ordinal, null); }
  /** Sets every column of this row to its default value (Column.setDefault), or null. */
  public void setDefaultValues() {
    Column[] c = getColumns();
    for (int i = 0; i < c.length; i++) setValue(i, defaultOf(c[i]));
  }
  static Object defaultOf(Column c) {
    String d = c.getDefault();
    if (d == null) return null;
    try { return Variant.convert(d, c.getDataType()); } catch (RuntimeException e) { return null; }
  }
  static Object conv(Column c, Object v) {
    if (v instanceof Variant) v = ((Variant) v).getObject();
    return c.getDataType() == Variant.UNASSIGNED_NULL || c.getDataType() == Variant.OBJECT ? v : Variant.convert(v, c.getDataType());
  }
}
