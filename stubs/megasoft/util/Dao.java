/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;

/** Data access of a module: search terms run into datasets, and prepared inserts, updates and deletes. */
public class Dao {
  private LocalFindModule fm;

  public Dao(LocalFindModule fm) { this.fm = fm; }

  private LocalFindModule fm() {
    if (fm == null) fm = (LocalFindModule) FindModuleProvider.getFindModule();
    return fm;
  }

  /** A new editable dataset of the module's database (its table is set by the query). */
  public DataSet createDataSet() {
    QueryDataSet q = new QueryDataSet();
    QueryResolver r = new QueryResolver();
    r.setDatabase(fm().getDatabase());
    r.setUpdateMode(QueryResolver.KEY_COLUMNS);
    q.setResolver(r);
    return q;
  }

  /** Runs sql into ds (a QueryDataSet), or into a new dataset when ds is null. */
  private DataSet run(DataSet ds, String sql, int max) {
    QueryDataSet q = (QueryDataSet) (ds == null ? createDataSet() : ds);
    Database db = q.getDatabase() != null ? q.getDatabase() : fm().getDatabase();
    if (max > 0) q.setMaxRows(max);
    q.setQuery(new QueryDescriptor(db, sql, null, true, Load.ALL));
    q.executeQuery();
    return q;
  }

  /**
   * Runs the term's search into ds: on table t (else the term's table), with the table's SQL parts
   * (selected fields, joins, join condition, final clause) when withParts.
   */
  public void executeQuery(DataSet ds, LogicalTerm lt, Table t, boolean withParts) {
    run(ds, SearchSql.select(lt, t, withParts), 0);
  }

  /** Rows of table where field op value, into ds (or a new dataset); editors: the category's captions on a new set. */
  public DataSet list(DataSet ds, String table, String field, String op, String value, boolean editors) {
    return list(ds, table, field, op, value, editors, 0);
  }

  public DataSet list(DataSet ds, String table, String field, String op, String value, boolean editors, int max) {
    DataSet r = run(ds, "select * from " + table + " where " + field + " " + op.trim() + " " + SimpleDataSet.quote(value), max);
    decorate(ds, r, table, editors);
    return r;
  }

  /** All the rows of table (at most max when max > 0). */
  public DataSet list(DataSet ds, String table, boolean editors, int max) {
    DataSet r = run(ds, "select * from " + table, max);
    decorate(ds, r, table, editors);
    return r;
  }

  private void decorate(DataSet given, DataSet r, String table, boolean editors) {
    if (given != null || !editors) return;
    int cat = Categories.code(table);
    if (cat != 0) fm().setEditors(r, false, cat, true);
  }

  private static void bind(PreparedStatement ps, String[] vals, int from) throws SQLException {
    for (int i = 0; i < vals.length; i++) ps.setString(from + i, vals[i]);
  }

  private static RuntimeException fail(String sql, SQLException e) { return new RuntimeException(e.getMessage() + " [" + sql + "]", e); }

  /** insert into table (cols) values (vals) on db; the context is given back for the next inserts. */
  public QueryExecutionContext executeInsert(String table, String[] cols, String[] vals, Database db) {
    QueryExecutionContext qe = new QueryExecutionContext(db, table);
    executeInsert(cols, vals, qe);
    return qe;
  }

  public QueryExecutionContext executeInsert(String[] cols, String[] vals, QueryExecutionContext qe) {
    StringBuilder c = new StringBuilder(), m = new StringBuilder();
    for (int i = 0; i < cols.length; i++) { c.append(i > 0 ? ", " : "").append(cols[i]); m.append(i > 0 ? ", ?" : "?"); }
    String sql = "insert into " + qe.table + " (" + c + ") values (" + m + ")";
    return run(sql, vals, qe);
  }

  /** Runs sql with vals bound in order, through the context's statement. */
  private QueryExecutionContext run(String sql, String[] vals, QueryExecutionContext qe) {
    try {
      PreparedStatement ps = qe.statement(sql);
      bind(ps, vals, 1);
      ps.executeUpdate();
    } catch (SQLException e) { throw fail(sql, e); }
    return qe;
  }

  /** update table set cols=vals where the term holds, on db. */
  public QueryExecutionContext executeUpdate(LogicalTerm lt, String table, String[] cols, String[] vals, Database db) {
    QueryExecutionContext qe = new QueryExecutionContext(db, table);
    executeUpdate(lt, cols, vals, qe);
    return qe;
  }

  public QueryExecutionContext executeUpdate(LogicalTerm lt, String[] cols, String[] vals, QueryExecutionContext qe) {
    StringBuilder b = new StringBuilder("update " + qe.table + " set ");
    for (int i = 0; i < cols.length; i++) b.append(i > 0 ? ", " : "").append(cols[i]).append("=?");
    String sql = b.append(" where ").append(SearchSql.where(lt)).toString();
    return run(sql, vals, qe);
  }

  /** delete from table where cols=vals, on db. */
  public QueryExecutionContext executeDelete(String table, String[] cols, String[] vals, Database db) {
    QueryExecutionContext qe = new QueryExecutionContext(db, table);
    executeDelete(qe, cols, vals);
    return qe;
  }

  public QueryExecutionContext executeDelete(QueryExecutionContext qe, String[] cols, String[] vals) {
    StringBuilder b = new StringBuilder("delete from " + qe.table + " where ");
    for (int i = 0; i < cols.length; i++) b.append(i > 0 ? " and " : "").append(cols[i]).append("=?");
    String sql = b.toString();
    return run(sql, vals, qe);
  }
}
