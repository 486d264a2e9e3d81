// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Order of the rows of a dataset. */
public class SortDescriptor implements java.io.Serializable {
  private final String name, locale;
  private final String[] keys;
  private final boolean[] descending;
  private final boolean caseInsensitive;
  public SortDescriptor(String[] keys) { this(null, keys, null, false, false, null); }
  public SortDescriptor(String[] keys, boolean caseInsensitive, boolean descending) {
    this(null, keys, fill(keys, descending), caseInsensitive, false, null);
  }
  /**
   * The unique argument is ignored in this stub, with no field or getter for it, while
   * DataExpress's SortDescriptor records it.
   */
  public SortDescriptor(String name, String[] keys, boolean[] descending, boolean caseInsensitive, boolean unique, String locale) {
    this.name = name; this.keys = keys == null ? new String[0] : keys; this.descending = descending;
    this.caseInsensitive = caseInsensitive; this.locale = locale;
  }
  private static boolean[] fill(String[] keys, boolean d) {
    boolean[] b = new boolean[keys == null ? 0 : keys.length];
    java.util.Arrays.fill(b, d);
    return b;
  }
  public String getSortName() { return name; }
  public String[] getKeys() { return keys; }
  public boolean[] getDescending() { return descending; }
  public boolean isDescending(int i) { return descending != null && i < descending.length && descending[i]; }
  public boolean isCaseInsensitive() { return caseInsensitive; }
  public String getLocaleName() { return locale; }
  public String toString() { return java.util.Arrays.toString(keys); }
}
