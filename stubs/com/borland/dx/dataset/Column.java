// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/** Definition of one column of a dataset. */
public class Column implements Cloneable, java.io.Serializable {
  private String name, caption, defaultValue, displayMask, editMask, serverName, tableName;
  private int dataType = Variant.UNASSIGNED_NULL, calcType = CalcType.NO_CALC, visible = -1, preferredOrdinal = -1,
      ordinal = -1, precision = -1, scale = -1, width = 0;
  private AggDescriptor agg;
  private boolean editable = true, readOnly, required, resolvable = true, rowId, persist, fromQuery, searchable = true, calcSaved;
  private transient java.awt.Color background, foreground;
  private transient Object itemEditor;
  private transient List<ColumnChangeListener> listeners = new ArrayList<>();
  transient DataSet dataSet;

  public Column() {}
  public Column(String name, String caption, int dataType) { this.name = name; this.caption = caption; this.dataType = dataType; }

  public void setColumnName(String n) { name = n; }
  public String getColumnName() { return name; }
  public void setServerColumnName(String n) { serverName = n; }
  public String getServerColumnName() { return serverName == null ? name : serverName; }
  String serverNameOrNull() { return serverName; }
  public void setTableName(String t) { tableName = t; }
  public String getTableName() { return tableName; }
  public void setCaption(String c) { caption = c; }
  public String getCaption() { return caption == null ? name : caption; }
  public void setDataType(int t) { dataType = t; }
  public int getDataType() { return dataType; }
  public void setCalcType(int t) { calcType = t; }
  public int getCalcType() { return calcType; }
  public boolean isCalculated() { return calcType != CalcType.NO_CALC; }
  public void setAgg(AggDescriptor a) { agg = a; }
  public AggDescriptor getAgg() { return agg; }
  public void setDefault(String d) { defaultValue = d; }
  public String getDefault() { return defaultValue; }
  public void setEditable(boolean e) { editable = e; }
  public boolean isEditable() { return editable && !readOnly; }
  public void setReadOnly(boolean r) { readOnly = r; }
  public boolean isReadOnly() { return readOnly; }
  public void setRequired(boolean r) { required = r; }
  public boolean isRequired() { return required; }
  public void setResolvable(boolean r) { resolvable = r; }
  public boolean isResolvable() { return resolvable; }
  /** A column of the table that the calc listeners compute (saved with the row, not typed). */
  public void setCalcSaved(boolean s) { calcSaved = s; }
  public boolean isCalcSaved() { return calcSaved; }
  public void setRowId(boolean r) { rowId = r; }
  public boolean isRowId() { return rowId; }
  public void setPersist(boolean p) { persist = p; }
  public boolean isPersist() { return persist; }
  public void setSearchable(boolean s) { searchable = s; }
  public boolean isSearchable() { return searchable; }
  /** 0 hides the column in grids, 1 shows it, -1 default (shown). */
  public void setVisible(int v) { visible = v; }
  public int getVisible() { return visible; }
  public boolean isVisible() { return visible != 0; }
  public void setPreferredOrdinal(int o) { preferredOrdinal = o; }
  public int getPreferredOrdinal() { return preferredOrdinal; }
  public int getOrdinal() { return ordinal; }
  void setOrdinal(int o) { ordinal = o; }
  public void setPrecision(int p) { precision = p; }
  public int getPrecision() { return precision; }
  public void setScale(int s) { scale = s; }
  public int getScale() { return scale; }
  public void setWidth(int w) { width = w; }
  public int getWidth() { return width; }
  public void setDisplayMask(String m) { displayMask = m; }
  public String getDisplayMask() { return displayMask; }
  public void setEditMask(String m) { editMask = m; }
  public String getEditMask() { return editMask; }
  public ColumnFormatter getFormatter() { return new ColumnFormatter(this); }
  public void setBackground(java.awt.Color c) { background = c; }
  public java.awt.Color getBackground() { return background; }
  public void setForeground(java.awt.Color c) { foreground = c; }
  public java.awt.Color getForeground() { return foreground; }
  /** The editor object (a jbcl ItemEditor) grids use for this column. */
  public void setItemEditor(Object editor) { itemEditor = editor; }
  public Object getItemEditor() { return itemEditor; }
  public DataSet getDataSet() { return dataSet; }
  boolean isFromQuery() { return fromQuery; }
  void setFromQuery(boolean q) { fromQuery = q; }

  /**
   * Every listener added is kept and called in turn, and this method never throws. The DataExpress
   * Column takes a single ColumnChangeListener and throws TooManyListenersException when a second
   * one is added.
   */
  public void addColumnChangeListener(ColumnChangeListener l) throws java.util.TooManyListenersException {
    if (listeners == null) listeners = new ArrayList<>();
    listeners.add(l);
  }
  public void removeColumnChangeListener(ColumnChangeListener l) { if (listeners != null) listeners.remove(l); }
  List<ColumnChangeListener> changeListeners() { if (listeners == null) listeners = new ArrayList<>(); return listeners; }

  /** Copies the properties that a column given to setColumns sets over a column of the query. */
  void mergeFrom(Column c) {
    if (c.caption != null) caption = c.caption;
    if (c.dataType != Variant.UNASSIGNED_NULL) dataType = c.dataType;
    calcType = c.calcType; agg = c.agg;
    if (c.defaultValue != null) defaultValue = c.defaultValue;
    if (c.displayMask != null) displayMask = c.displayMask;
    if (c.editMask != null) editMask = c.editMask;
    if (c.visible != -1) visible = c.visible;
    if (c.preferredOrdinal != -1) preferredOrdinal = c.preferredOrdinal;
    if (c.precision != -1) precision = c.precision;
    if (c.background != null) background = c.background;
    if (c.foreground != null) foreground = c.foreground;
    if (c.itemEditor != null) itemEditor = c.itemEditor;
    if (c.serverName != null) serverName = c.serverName;
    editable = c.editable; readOnly = c.readOnly; required = c.required; resolvable = c.resolvable; calcSaved = c.calcSaved;
    if (c.rowId) rowId = true;
    for (ColumnChangeListener l : c.changeListeners()) if (!changeListeners().contains(l)) changeListeners().add(l);
  }

  public Object clone() {
    try {
      Column c = (Column) super.clone();
      c.listeners = new ArrayList<>(changeListeners());
      c.dataSet = null; c.ordinal = -1; c.fromQuery = false;
      return c;
    } catch (CloneNotSupportedException e) { throw new DataSetException(e); }
  }
  public Column copy() { return (Column) clone(); }
  public String toString() { return name; }
}
