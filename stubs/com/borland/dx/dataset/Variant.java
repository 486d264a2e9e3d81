// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/** A typed value; also holds the type constants and the value conversions used by the rows. */
public class Variant implements java.io.Serializable {
  public static final int UNASSIGNED_NULL = 0, ASSIGNED_NULL = 1, BYTE = 2, SHORT = 3, INT = 4, LONG = 5,
      FLOAT = 6, DOUBLE = 7, BIGDECIMAL = 10, BOOLEAN = 11, INPUTSTREAM = 12, DATE = 13, TIME = 14,
      TIMESTAMP = 15, STRING = 16, OBJECT = 17;

  private int type = UNASSIGNED_NULL;
  private Object value;

  public Variant() {}
  public Variant(int type) { this.type = type; }

  public int getType() { return type; }
  public Object getObject() { return value; }
  public void setObject(Object o) { value = o; type = o == null ? ASSIGNED_NULL : typeOf(o); }
  /** Sets the value converted to the given type (null keeps the type and reads as null). */
  public void setValue(int t, Object o) { type = t == UNASSIGNED_NULL ? typeOf(o) : t; value = o == null ? null : convert(o, type); }
  public void setAssignedNull() { value = null; type = ASSIGNED_NULL; }
  public void setUnassignedNull() { value = null; type = UNASSIGNED_NULL; }
  public void setVariant(Variant v) { type = v.type; value = v.value; }
  public boolean isNull() { return value == null; }
  public boolean isAssignedNull() { return value == null && type == ASSIGNED_NULL; }
  public boolean isUnassignedNull() { return value == null && type == UNASSIGNED_NULL; }

  /**
   * In this stub the typed getters convert whatever value is held (a "12" string reads as 12
   * through getInt), unlike DataExpress, whose typed getters throw a VariantException when the
   * Variant holds another type.
   */
  public String getString() { return toStr(value); }
  public int getInt() { return toInt(value); }
  public long getLong() { return toLong(value); }
  public short getShort() { return (short) toInt(value); }
  public byte getByte() { return (byte) toInt(value); }
  public double getDouble() { return toDouble(value); }
  public float getFloat() { return (float) toDouble(value); }
  public boolean getBoolean() { return toBool(value); }
  public BigDecimal getBigDecimal() { return (BigDecimal) convert(value, BIGDECIMAL); }
  public java.sql.Date getDate() { return (java.sql.Date) convert(value, DATE); }
  public java.sql.Timestamp getTimestamp() { return (java.sql.Timestamp) convert(value, TIMESTAMP); }
  public java.sql.Time getTime() { return (java.sql.Time) convert(value, TIME); }

  public void setString(String s) { value = s; type = STRING; }
  public void setInt(int i) { value = i; type = INT; }
  public void setLong(long l) { value = l; type = LONG; }
  public void setShort(short s) { value = (int) s; type = SHORT; }
  public void setByte(byte b) { value = (int) b; type = BYTE; }
  public void setDouble(double d) { value = d; type = DOUBLE; }
  public void setFloat(float f) { value = (double) f; type = FLOAT; }
  public void setBoolean(boolean b) { value = b; type = BOOLEAN; }
  public void setBigDecimal(BigDecimal b) { value = b; type = BIGDECIMAL; }
  public void setDate(java.sql.Date d) { value = d; type = DATE; }
  public void setTimestamp(java.sql.Timestamp t) { value = t; type = TIMESTAMP; }
  public void setTime(java.sql.Time t) { value = t; type = TIME; }

  public boolean equals(Object o) {
    if (!(o instanceof Variant)) return false;
    Variant v = (Variant) o;
    if (value == null || v.value == null) return value == null && v.value == null;
    return type == v.type && same(value, v.value);
  }
  public int hashCode() { return value == null ? 0 : value.hashCode(); }
  public String toString() { return getString(); }

  // ---- conversions shared by the rows ----
  static final String DATE_FMT = "yyyy/MM/dd";

  public static int typeOf(Object o) {
    if (o == null) return UNASSIGNED_NULL;
    if (o instanceof String) return STRING;
    if (o instanceof Integer || o instanceof Short || o instanceof Byte) return INT;
    if (o instanceof Long) return LONG;
    if (o instanceof Double || o instanceof Float) return DOUBLE;
    if (o instanceof BigDecimal || o instanceof java.math.BigInteger) return BIGDECIMAL;
    if (o instanceof Boolean) return BOOLEAN;
    if (o instanceof java.sql.Timestamp) return TIMESTAMP;
    if (o instanceof java.sql.Time) return TIME;
    if (o instanceof java.util.Date) return DATE;
    return OBJECT;
  }

  /** Same value, comparing numbers by value and strings exactly. */
  static boolean same(Object a, Object b) {
    if (a == null || b == null) return a == b;
    if (a.equals(b)) return true;
    if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
    if (a instanceof byte[] && b instanceof byte[]) return java.util.Arrays.equals((byte[]) a, (byte[]) b);
    return toStr(a).equals(toStr(b));
  }

  public static String toStr(Object o) {
    if (o == null) return "";
    if (o instanceof String) return (String) o;
    if (o instanceof java.sql.Timestamp) return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(o);
    if (o instanceof java.sql.Time) return o.toString();
    if (o instanceof java.util.Date) return new SimpleDateFormat(DATE_FMT).format(o);
    if (o instanceof Boolean) return ((Boolean) o) ? "true" : "false";
    if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString();
    if (o instanceof byte[]) return new String((byte[]) o);
    if (o instanceof Double || o instanceof Float) {
      String t = o.toString();
      double d = ((Number) o).doubleValue();
      return t.indexOf('E') < 0 || Double.isNaN(d) || Double.isInfinite(d) ? t : BigDecimal.valueOf(d).toPlainString();
    }
    return o.toString();
  }
  static String numText(Object o) { return toStr(o).trim().replace(',', '.'); }
  public static double toDouble(Object o) {
    if (o == null) return 0;
    if (o instanceof Number) return ((Number) o).doubleValue();
    if (o instanceof Boolean) return ((Boolean) o) ? 1 : 0;
    String s = numText(o);
    if (s.isEmpty()) return 0;
    try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new DataSetException("Not a number: " + s); }
  }
  public static long toLong(Object o) {
    if (o == null) return 0;
    if (o instanceof Double || o instanceof Float || o instanceof BigDecimal) return (long) ((Number) o).doubleValue();
    if (o instanceof Number) return ((Number) o).longValue();
    if (o instanceof Boolean) return ((Boolean) o) ? 1 : 0;
    String s = numText(o);
    if (s.isEmpty()) return 0;
    try { return Long.parseLong(s); } catch (NumberFormatException e) { return (long) toDouble(s); }
  }
  public static int toInt(Object o) { return (int) toLong(o); }
  public static boolean toBool(Object o) {
    if (o == null) return false;
    if (o instanceof Boolean) return (Boolean) o;
    if (o instanceof Number) return ((Number) o).doubleValue() != 0;
    String s = toStr(o).trim();
    return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("oui") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("o");
  }
  static java.util.Date parseDate(String s) {
    s = s.trim();
    String[] fmts = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", "HH:mm:ss", "HH:mm"};
    for (String f : fmts) {
      if (f.length() != s.length() && !(s.length() > f.length() && s.charAt(f.length()) == '.')) continue;
      try { SimpleDateFormat df = new SimpleDateFormat(f); df.setLenient(false); return df.parse(s.substring(0, f.length())); }
      catch (java.text.ParseException e) { /* next */ }
    }
    throw new DataSetException("Not a date: " + s);
  }
  static long millis(Object o) {
    if (o instanceof java.util.Date) return ((java.util.Date) o).getTime();
    if (o instanceof Number) return ((Number) o).longValue();
    return parseDate(toStr(o)).getTime();
  }

  /** Converts o to the Java class held for the given type; "" gives null for non-string types. */
  public static Object convert(Object o, int type) {
    if (o == null) return null;
    if (o instanceof Variant) o = ((Variant) o).value;
    if (o == null) return null;
    if (type != STRING && type != OBJECT && o instanceof String && ((String) o).trim().isEmpty()) return null;
    switch (type) {
      case STRING: return toStr(o);
      case BYTE: case SHORT: case INT: return o instanceof Integer ? o : Integer.valueOf(toInt(o));
      case LONG: return o instanceof Long ? o : Long.valueOf(toLong(o));
      case FLOAT: case DOUBLE: return o instanceof Double ? o : Double.valueOf(toDouble(o));
      case BIGDECIMAL:
        if (o instanceof BigDecimal) return o;
        if (o instanceof Number && !(o instanceof Double) && !(o instanceof Float)) return new BigDecimal(o.toString());
        if (o instanceof Number) return BigDecimal.valueOf(((Number) o).doubleValue());
        return new BigDecimal(numText(o));
      case BOOLEAN: return o instanceof Boolean ? o : Boolean.valueOf(toBool(o));
      case DATE: return o instanceof java.sql.Date ? o : new java.sql.Date(millis(o));
      case TIMESTAMP: return o instanceof java.sql.Timestamp ? o : new java.sql.Timestamp(millis(o));
      case TIME: return o instanceof java.sql.Time ? o : new java.sql.Time(millis(o));
      default: return o;
    }
  }
}
