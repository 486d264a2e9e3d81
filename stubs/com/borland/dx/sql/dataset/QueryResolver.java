// Small replacement of Borland DataExpress (com.borland.dx.sql.dataset), written for this project.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Resolver;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.StoredRow;
import com.borland.dx.dataset.Variant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the inserted, updated and deleted rows of a dataset to the table it reads, with
 * INSERT/UPDATE/DELETE statements keyed by the row id columns (Column.setRowId /
 * StorageDataSet.setRowId), else the table's primary key, else every column.
 * Update mode 2 (KEY_COLUMNS) puts the key columns in the WHERE; 3 (CHANGED_COLUMNS) adds the
 * original values of the changed columns; 1 (ALL_COLUMNS) every original value.
 */
public class QueryResolver extends Resolver {
  public static final int ALL_COLUMNS = 1, KEY_COLUMNS = 2, CHANGED_COLUMNS = 3;
  private Database database;
  private int updateMode = KEY_COLUMNS;

  public QueryResolver() {}
  public void setDatabase(Database d) { database = d; }
  public Database getDatabase() { return database; }
  public void setUpdateMode(int m) { updateMode = m; }
  public int getUpdateMode() { return updateMode; }

  public void resolveData(DataSet ds) {
    StorageDataSet s = ds.getStorageDataSet();
    Database db = database != null ? database : s instanceof QueryDataSet ? ((QueryDataSet) s).getDatabase() : null;
    if (db == null) throw new DataSetException("No database to save " + s);
    synchronized (db) { resolveData(s, db); }
  }

  /** Writes the changes of s to its table, holding the lock that every autocommit switch, commit and rollback of db takes. */
  private void resolveData(StorageDataSet s, Database db) {
    String table = s.getTableName();
    if (table == null || table.isEmpty()) throw new DataSetException("No table to save " + s);
    Database.TableInfo ti = db.tableInfo(table);
    if (ti.columns.isEmpty()) throw new DataSetException("Unknown table " + table);
    Column[] cols = s.getColumns();
    List<Integer> writable = new ArrayList<>(), keys = new ArrayList<>();
    for (int i = 0; i < cols.length; i++) {
      Column c = cols[i];
      if (c.getCalcType() != CalcType.NO_CALC || !ti.columns.contains(c.getServerColumnName().toLowerCase())) continue;
      if (c.isResolvable()) writable.add(i);
      if (c.isRowId()) keys.add(i);
    }
    if (keys.isEmpty())
      for (int i = 0; i < cols.length; i++)
        if (cols[i].getCalcType() == CalcType.NO_CALC && ti.keys.contains(cols[i].getServerColumnName().toLowerCase())) keys.add(i);
    boolean allCols = keys.isEmpty() || updateMode == ALL_COLUMNS;
    if (keys.isEmpty()) keys.addAll(writable);

    Connection c = db.getJdbcConnection();
    boolean own = !db.isInTransaction();
    String sql = null;
    try {
      boolean ac = c.getAutoCommit();
      if (own && ac) c.setAutoCommit(false);
      try {
        for (StoredRow r : s.getDeletedRows()) {
          List<Object> args = new ArrayList<>();
          sql = "DELETE FROM " + ti.q(ti.name) + where(ti, cols, keys, r, args);
          if (run(c, sql, args, null, -1, null) == 0 && !allCols) System.err.println("DataExpress: no row deleted by " + sql + " " + args);
        }
        for (StoredRow r : s.getUpdatedRows()) {
          List<Integer> changed = new ArrayList<>();
          for (int i : writable) if (r.isChanged(i)) changed.add(i);
          if (changed.isEmpty()) continue;
          StringBuilder b = new StringBuilder("UPDATE ").append(ti.q(ti.name)).append(" SET ");
          List<Object> args = new ArrayList<>();
          for (int k = 0; k < changed.size(); k++) {
            int i = changed.get(k);
            b.append(k > 0 ? ", " : "").append(ti.q(cols[i].getServerColumnName())).append(" = ?");
            args.add(r.getValue(i));
          }
          List<Integer> w = new ArrayList<>(allCols ? writable : keys);
          if (updateMode == CHANGED_COLUMNS && !allCols)
            for (int i : changed) if (!w.contains(i) && !isFloating(cols[i])) w.add(i);
          b.append(where(ti, cols, w, r, args));
          sql = b.toString();
          if (run(c, sql, args, null, -1, null) == 0)
            throw new DataSetException("La ligne a ete modifiee ou supprimee par un autre utilisateur: " + sql + " " + args);
        }
        for (StoredRow r : s.getInsertedRows()) {
          StringBuilder b = new StringBuilder("INSERT INTO ").append(ti.q(ti.name)).append(" (");
          StringBuilder v = new StringBuilder();
          List<Object> args = new ArrayList<>();
          for (int i : writable) {
            if (r.getValue(i) == null) continue;
            b.append(args.isEmpty() ? "" : ", ").append(ti.q(cols[i].getServerColumnName()));
            v.append(args.isEmpty() ? "?" : ", ?");
            args.add(r.getValue(i));
          }
          if (args.isEmpty()) sql = "INSERT INTO " + ti.q(ti.name) + " () VALUES ()";
          else sql = b.append(") VALUES (").append(v).append(')').toString();
          int genKey = keys.size() == 1 && !allCols && r.getValue(keys.get(0)) == null ? keys.get(0) : -1;
          run(c, sql, args, r, genKey, cols);
        }
        if (own) c.commit();
      } catch (SQLException | RuntimeException e) {
        if (own) c.rollback();
        throw e;
      } finally {
        if (own && ac) c.setAutoCommit(true);
      }
    } catch (SQLException e) {
      throw new DataSetException("Enregistrement impossible dans " + table + ": " + e.getMessage() + " [" + sql + "]", e);
    }
  }

  private static boolean isFloating(Column c) {
    int t = c.getDataType();
    return t == Variant.DOUBLE || t == Variant.FLOAT || t == Variant.TIMESTAMP;
  }

  private static String where(Database.TableInfo ti, Column[] cols, List<Integer> w, StoredRow r, List<Object> args) {
    StringBuilder b = new StringBuilder(" WHERE ");
    for (int k = 0; k < w.size(); k++) {
      int i = w.get(k);
      Object o = r.getOriginalValue(i);
      b.append(k > 0 ? " AND " : "").append(ti.q(cols[i].getServerColumnName()));
      if (o == null) b.append(" IS NULL");
      else { b.append(" = ?"); args.add(o); }
    }
    return b.toString();
  }

  private static int run(Connection c, String sql, List<Object> args, StoredRow r, int genKey, Column[] cols) throws SQLException {
    try (PreparedStatement ps = genKey >= 0 ? c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : c.prepareStatement(sql)) {
      for (int i = 0; i < args.size(); i++) QueryDataSet.bind(ps, i + 1, args.get(i));
      int n = ps.executeUpdate();
      if (genKey >= 0) {
        try (ResultSet rs = ps.getGeneratedKeys()) {
          if (rs.next()) r.setValue(genKey, Variant.convert(rs.getObject(1), cols[genKey].getDataType() == Variant.UNASSIGNED_NULL ? Variant.LONG : cols[genKey].getDataType()));
        }
      }
      return n;
    }
  }
}
