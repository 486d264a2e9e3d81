// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Aggregate of aggColumn over the rows sharing the groupColumns values (all rows when null). */
public class AggDescriptor implements java.io.Serializable {
  private final String[] groupColumns;
  private final String aggColumn;
  private final AggOperator op;
  public AggDescriptor(String[] groupColumns, String aggColumn, AggOperator op) {
    this.groupColumns = groupColumns; this.aggColumn = aggColumn; this.op = op;
  }
  public String[] getGroupColumns() { return groupColumns; }
  public String getAggColumn() { return aggColumn; }
  public AggOperator getAggOperator() { return op; }
}
