// Small replacement of Borland DataExpress (com.borland.dx.sql.dataset), written for this project.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadRow;

/**
 * The SQL of a QueryDataSet, its database and the row whose columns bind the :name parameters
 * (a ParameterRow, or a master DataSet whose current row is used).
 */
public class QueryDescriptor implements java.io.Serializable {
  private Database database;
  private String sql;
  private transient ReadRow params;
  private boolean executeOnOpen = true;
  private int loadOption = Load.ALL;

  public QueryDescriptor(Database database, String sql) { this(database, sql, null, true, Load.ALL); }
  public QueryDescriptor(Database database, String sql, ReadRow params) { this(database, sql, params, true, Load.ALL); }
  public QueryDescriptor(Database database, String sql, ReadRow params, boolean executeOnOpen) { this(database, sql, params, executeOnOpen, Load.ALL); }
  public QueryDescriptor(Database database, String sql, ReadRow params, boolean executeOnOpen, int loadOption) {
    this.database = database; this.sql = sql; this.params = params; this.executeOnOpen = executeOnOpen; this.loadOption = loadOption;
  }
  public Database getDatabase() { return database; }
  public void setDatabase(Database d) { database = d; }
  public String getQueryString() { return sql; }
  public void setQueryString(String s) { sql = s; }
  public ReadRow getParameterRow() { return params; }
  public void setParameterRow(ReadRow p) { params = p; }
  public boolean isExecuteOnOpen() { return executeOnOpen; }
  public void setExecuteOnOpen(boolean e) { executeOnOpen = e; }
  public int getLoadOption() { return loadOption; }
  public void setLoadOption(int l) { loadOption = l; }
  public String toString() { return sql; }
}
