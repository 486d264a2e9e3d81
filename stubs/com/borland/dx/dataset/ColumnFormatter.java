// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Formats the values of a column as text (Column.getFormatter()). */
public class ColumnFormatter implements java.io.Serializable {
  private final Column column;
  ColumnFormatter(Column column) { this.column = column; }
  public String format(Variant value) {
    if (value == null || value.isNull()) return "";
    Object o = value.getObject();
    String mask = column.getDisplayMask();
    if (mask != null && !mask.isEmpty()) {
      try {
        if (o instanceof java.util.Date) return new java.text.SimpleDateFormat(mask).format(o);
        if (o instanceof Number) return new java.text.DecimalFormat(mask).format(o);
      } catch (IllegalArgumentException e) { /* plain text below */ }
    }
    return Variant.toStr(o);
  }
  public String format(Object value) {
    Variant v = new Variant();
    v.setObject(value);
    return format(v);
  }
}
