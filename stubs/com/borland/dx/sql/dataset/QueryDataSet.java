// Small replacement of Borland DataExpress (com.borland.dx.sql.dataset), written for this project.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Resolver;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A dataset loaded from the SQL of its QueryDescriptor. `:name` parameters are bound from the
 * descriptor's parameter row (a ParameterRow, or the current row of a master DataSet); a detail
 * (setMasterLink) fetches the rows of each master row it is shown.
 */
public class QueryDataSet extends StorageDataSet {
  private QueryDescriptor query;
  private boolean loadedOnce, forceLoad;
  private final Set<List<Object>> fetched = new HashSet<>();

  public QueryDataSet() {}

  public void setQuery(QueryDescriptor q) {
    if (isOpen()) close();
    query = q;
    loadedOnce = false;
    fetched.clear();
  }
  public QueryDescriptor getQuery() { return query; }
  public Database getDatabase() { return query == null ? null : query.getDatabase(); }
  /** The SQL text of ds's query (of this one when ds is not a QueryDataSet). */
  public String getQueryString(DataSet ds) {
    QueryDescriptor q = ds instanceof QueryDataSet ? ((QueryDataSet) ds).getQuery() : query;
    return q == null ? null : q.getQueryString();
  }
  public String getTableName() {
    String t = super.getTableName();
    return t != null || query == null ? t : tableOf(query.getQueryString());
  }
  /** First table named after FROM in the SQL (schema and quotes removed). */
  static String tableOf(String sql) {
    if (sql == null) return null;
    Matcher m = Pattern.compile("(?is)\\bfrom\\s+((?:[`\"\\[]?[\\w$]+[`\"\\]]?\\.)*[`\"\\[]?[\\w$]+[`\"\\]]?)").matcher(sql);
    while (m.find()) {
      int depth = 0;
      char quote = 0;
      for (int i = 0; i < m.start(); i++) {
        char ch = sql.charAt(i);
        if (quote != 0) { if (ch == quote) quote = 0; }
        else if (ch == '\'' || ch == '"') quote = ch;
        else if (ch == '(') depth++;
        else if (ch == ')') depth--;
      }
      if (depth != 0 || quote != 0) continue;
      String t = m.group(1).replaceAll("[`\"\\[\\]]", "");
      int dot = t.lastIndexOf('.');
      return dot >= 0 ? t.substring(dot + 1) : t;
    }
    return null;
  }

  protected Resolver defaultResolver() {
    QueryResolver r = new QueryResolver();
    r.setDatabase(getDatabase());
    return r;
  }

  protected void openData() {
    if (query == null) return;
    // Opening here runs the query whenever a query is set and there are no pending changes (or it
    // was never loaded), without reading the descriptor's isExecuteOnOpen flag, unlike
    // DataExpress, which does not run the query on open when that flag is false.
    if (forceLoad || !loadedOnce || !hasPendingChanges()) load();
  }
  /** Runs the query now and reloads the rows. */
  public void executeQuery() {
    if (!isOpen()) {
      forceLoad = true;
      try { open(); } finally { forceLoad = false; }
      return;
    }
    load();
  }
  public void refresh() { executeQuery(); }

  private boolean masterParams() {
    if (getMasterLink() == null) return false;
    ReadRow p = query.getParameterRow();
    return (p == null || p instanceof DataSet) && !names(query.getQueryString()).isEmpty();
  }

  private void load() {
    if (query == null) throw new DataSetException("QueryDataSet without a query");
    fetched.clear();
    beginLoad();
    try {
      if (masterParams()) {
        Object[] mv = masterRowValues();
        if (!Arrays.asList(mv).contains(null)) { run(true); fetched.add(Arrays.asList(mv)); }
        else run(false);
      } else run(true);
      loadedOnce = true;
    } finally { endLoad(); }
  }

  protected void masterChanged(Object[] vals, boolean reloaded) {
    if (query == null || !masterParams() || Arrays.asList(vals).contains(null)) return;
    if (reloaded && !hasPendingChanges()) { load(); return; }
    List<Object> key = Arrays.asList(vals);
    if (fetched.contains(key)) return;
    fetched.add(key);
    beginAppend();
    try { run(true); } finally { endAppend(); }
  }

  /** Runs the query; rows are added only when withRows (else the columns only). */
  private void run(boolean withRows) {
    String sql = query.getQueryString();
    List<String> names = new ArrayList<>();
    String jdbcSql = parse(sql, names);
    Database db = query.getDatabase();
    if (db == null) throw new DataSetException("Query without a database: " + sql);
    try (PreparedStatement ps = db.createPreparedStatement(jdbcSql)) {
      for (int i = 0; i < names.size(); i++) bind(ps, i + 1, param(names.get(i), i));
      int max = getMaxRows();
      if (max > 0) ps.setMaxRows(max);
      try (ResultSet rs = ps.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        if (!loadedOnce || getColumnCount() == 0 || !withRows || fetched.isEmpty()) {
          Column[] meta = new Column[n];
          for (int i = 1; i <= n; i++) {
            String label = md.getColumnLabel(i);
            Column c = new Column(label, label, typeOf(md, i));
            c.setServerColumnName(md.getColumnName(i) == null || md.getColumnName(i).isEmpty() ? label : md.getColumnName(i));
            try { c.setTableName(md.getTableName(i)); } catch (SQLException e) { /* optional */ }
            try { c.setPrecision(md.getPrecision(i)); c.setScale(md.getScale(i)); } catch (SQLException | RuntimeException e) { /* optional */ }
            meta[i - 1] = c;
          }
          setMetaColumns(meta);
        }
        if (!withRows || max == 0) return;
        int[] map = new int[n + 1];
        for (int i = 1; i <= n; i++) map[i] = getColumn(md.getColumnLabel(i)).getOrdinal();
        int count = 0;
        while (rs.next() && (max < 0 || count < max)) {
          Object[] v = new Object[getColumnCount()];
          for (int i = 1; i <= n; i++) v[map[i]] = read(rs, i, getColumn(map[i]).getDataType());
          loadRow(v);
          count++;
        }
      }
    } catch (SQLException e) {
      throw new DataSetException(e.getMessage() + " [" + sql + "]", e);
    }
  }

  /** Value of parameter name (or of the index-th ? when unnamed). */
  private Object param(String name, int index) {
    ReadRow p = query.getParameterRow();
    MasterLinkDescriptor ml = getMasterLink();
    if (name == null) {
      if (p != null && index < p.getColumnCount()) return p.getObject(index);
      throw new DataSetException("No value for parameter " + (index + 1) + " of " + query);
    }
    if (p != null && p.hasColumn(name) != null) return p.getObject(name);
    if (ml != null) {
      DataSet m = ml.getMasterDataSet();
      if (m.hasColumn(name) != null) return m.getObject(name);
      String[] dc = ml.getDetailLinkColumns(), mc = ml.getMasterLinkColumns();
      for (int i = 0; i < dc.length; i++) if (dc[i].equalsIgnoreCase(name)) return m.getObject(mc[i]);
    }
    if (p != null && index < p.getColumnCount() && p.hasColumn(name) == null && !(p instanceof DataSet)) return p.getObject(index);
    throw new DataSetException("No value for parameter :" + name + " of " + query);
  }

  private static List<String> names(String sql) {
    List<String> n = new ArrayList<>();
    parse(sql, n);
    return n;
  }
  /** Replaces :name (outside quotes) by ?, listing the names (null for a plain ?). */
  static String parse(String sql, List<String> names) {
    StringBuilder b = new StringBuilder();
    char quote = 0;
    for (int i = 0; i < sql.length(); i++) {
      char ch = sql.charAt(i);
      if (quote != 0) {
        b.append(ch);
        if (ch == '\\' && i + 1 < sql.length()) b.append(sql.charAt(++i));
        else if (ch == quote) quote = 0;
      } else if (ch == '\'' || ch == '"' || ch == '`') {
        quote = ch;
        b.append(ch);
      } else if (ch == '?') {
        names.add(null);
        b.append(ch);
      } else if (ch == ':' && i + 1 < sql.length() && (Character.isLetter(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')
          && (i == 0 || sql.charAt(i - 1) != ':')) {
        int j = i + 1;
        while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) j++;
        names.add(sql.substring(i + 1, j));
        b.append('?');
        i = j - 1;
      } else b.append(ch);
    }
    return b.toString();
  }

  static void bind(PreparedStatement ps, int i, Object v) throws SQLException {
    if (v instanceof Variant) v = ((Variant) v).getObject();
    if (v == null) ps.setNull(i, Types.VARCHAR);
    else if (v instanceof java.sql.Date || v instanceof java.sql.Time || v instanceof java.sql.Timestamp) ps.setObject(i, v);
    else if (v instanceof java.util.Date) ps.setTimestamp(i, new java.sql.Timestamp(((java.util.Date) v).getTime()));
    else ps.setObject(i, v);
  }

  private static int typeOf(ResultSetMetaData md, int i) throws SQLException {
    switch (md.getColumnType(i)) {
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
      case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB: return Variant.STRING;
      case Types.TINYINT: case Types.SMALLINT: return Variant.INT;
      case Types.INTEGER: return md.isSigned(i) ? Variant.INT : Variant.LONG;
      case Types.BIGINT: return Variant.LONG;
      case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return Variant.DOUBLE;
      case Types.DECIMAL: case Types.NUMERIC: return Variant.BIGDECIMAL;
      case Types.BIT: case Types.BOOLEAN: return Variant.BOOLEAN;
      case Types.DATE: return Variant.DATE;
      case Types.TIME: return Variant.TIME;
      case Types.TIMESTAMP: return Variant.TIMESTAMP;
      default: return Variant.OBJECT;
    }
  }

  private static Object read(ResultSet rs, int i, int type) throws SQLException {
    Object o;
    switch (type) {
      case Variant.STRING: o = rs.getString(i); break;
      case Variant.DATE: o = rs.getDate(i); break;
      case Variant.TIMESTAMP: o = rs.getTimestamp(i); break;
      case Variant.TIME: o = rs.getTime(i); break;
      default: o = rs.getObject(i);
    }
    return rs.wasNull() ? null : o;
  }
}
