/* Small replacement of the application modules' tree library, written for this project: only the members the project calls. */
package com.mdalsoft.trees;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.Consumer;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;

/**
 * Edit listener of a tree's rows (see MpAtTreeDescriptor): a row added or moved under another
 * gets level = parent's level + 1 and path = parent's path + "," + its key (level 1 and its key
 * without parent), copies the inherited columns it lacks from its parent, and cannot go under
 * itself; the rows below a moved row follow it, those below a deleted row are deleted. The other
 * rows are reached through the storage (memory mode) or the table (descriptor's level-0 table).
 */
public class ArbreEditListener extends UpdaterEditListener {
  private MpAtTreeDescriptor td;
  private String movedFrom, movedTo, deletedPath;
  private int levelShift;

  public ArbreEditListener() { td = new MpAtTreeDescriptor(); }

  public ArbreEditListener(LocalFindModule lfm, MpAtTreeDescriptor td) {
    fm = lfm != null ? lfm : td.lfm;
    this.td = td;
  }

  public void adding(DataSet ds, ReadWriteRow row) throws Exception {
    super.adding(ds, row);
    place(ds, row);
  }

  public void updating(DataSet ds, ReadWriteRow row, ReadRow old) throws Exception {
    super.updating(ds, row, old);
    String parent = get(row, td.getDetailQueryField(1)), oldParent = get(old, td.getDetailQueryField(1));
    String path = get(row, MpAtTreeDescriptor.PATH);
    if (same(parent, oldParent) && path != null && path.length() > 0) return;
    String oldPath = get(old, MpAtTreeDescriptor.PATH);
    int oldLevel = number(get(old, td.getLevelField()));
    place(ds, row);
    movedFrom = oldPath;
    movedTo = get(row, MpAtTreeDescriptor.PATH);
    levelShift = number(get(row, td.getLevelField())) - oldLevel;
  }

  public void updated(DataSet ds) throws DataSetException {
    super.updated(ds);
    String from = movedFrom, to = movedTo;
    movedFrom = movedTo = null;
    if (from == null || to == null || from.length() == 0 || from.equals(to)) return;
    if (td.memoryMode) {
      final int shift = levelShift;
      below(ds, from, v -> {
        v.setString(MpAtTreeDescriptor.PATH, to + v.getString(MpAtTreeDescriptor.PATH).substring(from.length()));
        if (has(v, td.getLevelField())) set(v, td.getLevelField(), String.valueOf(number(get(v, td.getLevelField())) + shift));
        v.post();
      });
    } else {
      sql("update " + table(ds) + " set " + MpAtTreeDescriptor.PATH + "=concat(?, substring(" + MpAtTreeDescriptor.PATH + ", ?)), "
          + td.getLevelField() + "=" + td.getLevelField() + "+? where " + MpAtTreeDescriptor.PATH + " like ?", to, from.length() + 1, levelShift, like(from));
    }
  }

  public void deleting(DataSet ds) throws Exception {
    super.deleting(ds);
    deletedPath = get(ds, MpAtTreeDescriptor.PATH);
  }

  public void deleted(DataSet ds) throws DataSetException {
    super.deleted(ds);
    String path = deletedPath;
    deletedPath = null;
    if (path == null || path.length() == 0) return;
    if (td.memoryMode) {
      below(ds, path, v -> v.deleteRow());
    } else {
      sql("delete from " + table(ds) + " where " + MpAtTreeDescriptor.PATH + " like ?", like(path));
    }
  }

  public void added(DataSet ds) throws DataSetException { super.added(ds); }

  /** Places row in the tree (see place): for the rows of a category that carries this tree. */
  public void placeRow(DataSet ds, ReadWriteRow row) { place(ds, row); }

  /** Sets level, path and inherited columns of row from its parent. */
  private void place(DataSet ds, ReadWriteRow row) {
    String key = get(row, td.getKeyField(1)), parent = get(row, td.getDetailQueryField(1));
    if (key == null || key.length() == 0) return;
    String level = "1", path = key;
    if (parent != null && parent.length() > 0 && !parent.equals("0")) {
      String[] p = parent(ds, parent);
      if (p == null) throw new DataSetException("parent introuvable : " + parent);
      String own = get(row, MpAtTreeDescriptor.PATH);
      if (parent.equals(key) || own != null && own.length() > 0 && (p[0] + ",").startsWith(own + ","))
        throw new DataSetException("une ligne ne peut pas etre placee sous elle-meme : " + key);
      level = String.valueOf(number(p[1]) + 1);
      path = p[0] + "," + key;
      String[] inherited = td.getInheritedColmumns();
      for (int i = 0; i < inherited.length; i++) {
        String v = get(row, inherited[i]);
        if ((v == null || v.length() == 0) && p[2 + i] != null) set(row, inherited[i], p[2 + i]);
      }
    }
    if (has(row, td.getLevelField())) set(row, td.getLevelField(), level);
    if (has(row, MpAtTreeDescriptor.PATH)) set(row, MpAtTreeDescriptor.PATH, path);
  }

  /** Path, level and inherited values of the parent row, or null when there is none. */
  private String[] parent(DataSet ds, String key) {
    String[] inherited = td.getInheritedColmumns();
    String[] r = new String[2 + inherited.length];
    if (td.memoryMode) {
      DataSetView v = view(ds);
      if (v.getRowCount() == 0) return null;
      v.first();
      do {
        if (key.equals(get(v, td.getKeyField(1)))) {
          r[0] = get(v, MpAtTreeDescriptor.PATH);
          r[1] = get(v, td.getLevelField());
          for (int i = 0; i < inherited.length; i++) r[2 + i] = get(v, inherited[i]);
          if (r[0] == null || r[0].length() == 0) r[0] = key;
          return r;
        }
      } while (v.next());
      return null;
    }
    try (PreparedStatement ps = db().createPreparedStatement("select * from " + table(ds) + " where " + td.getKeyField(1) + "=?")) {
      ps.setString(1, key);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) return null;
        r[0] = rs.getString(MpAtTreeDescriptor.PATH);
        r[1] = rs.getString(td.getLevelField());
        for (int i = 0; i < inherited.length; i++) r[2 + i] = rs.getString(inherited[i]);
        if (r[0] == null || r[0].trim().length() == 0) r[0] = key;
        return r;
      }
    } catch (java.sql.SQLException e) {
      throw new DataSetException("parent " + key + " : " + e.getMessage());
    }
  }

  /** Runs action on each stored row whose path starts with path + ",", from the last row up. */
  private static void below(DataSet ds, String path, Consumer<DataSetView> action) {
    DataSetView v = view(ds);
    for (int row = v.getRowCount() - 1; row >= 0; row--) {
      v.goToRow(row);
      String p = get(v, MpAtTreeDescriptor.PATH);
      if (p != null && p.startsWith(path + ",")) action.accept(v);
    }
  }

  private static DataSetView view(DataSet ds) {
    DataSetView v = new DataSetView();
    v.setStorageDataSet(ds.getStorageDataSet());
    v.open();
    return v;
  }

  private com.borland.dx.sql.dataset.Database db() {
    if (fm == null) throw new DataSetException("arbre sans session : base inaccessible");
    return fm.getDatabase();
  }

  private String table(DataSet ds) {
    String t = td.getLevelQueryTableName(0);
    return t != null ? t : ds.getTableName();
  }

  private void sql(String sql, Object... args) {
    try (PreparedStatement ps = db().createPreparedStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      ps.executeUpdate();
    } catch (java.sql.SQLException e) {
      throw new DataSetException(e.getMessage());
    }
  }

  private static String like(String path) { return path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + ",%"; }

  private static boolean same(String a, String b) { return (a == null ? "" : a).equals(b == null ? "" : b); }

  private static int number(String s) {
    try {
      return s == null || s.length() == 0 ? 0 : (int) Double.parseDouble(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static boolean has(ReadRow r, String col) {
    if (col == null) return false;
    for (Column c : r.getColumns()) if (c.getColumnName().equalsIgnoreCase(col)) return true;
    return false;
  }

  /** The value as text whatever the column type; null when absent or null. */
  private static String get(ReadRow r, String col) {
    if (!has(r, col) || r.isNull(col)) return null;
    switch (r.getColumn(col).getDataType()) {
      case Variant.INT: return String.valueOf(r.getInt(col));
      case Variant.LONG: return String.valueOf(r.getLong(col));
      case Variant.DOUBLE: return String.valueOf(r.getDouble(col));
      default:
        String s = r.getString(col);
        return s == null ? null : s.trim();
    }
  }

  private static void set(ReadWriteRow r, String col, String v) {
    switch (r.getColumn(col).getDataType()) {
      case Variant.INT: r.setInt(col, number(v)); break;
      case Variant.LONG: r.setLong(col, Long.parseLong(v)); break;
      case Variant.DOUBLE: r.setDouble(col, Double.parseDouble(v)); break;
      default: r.setString(col, v);
    }
  }
}
