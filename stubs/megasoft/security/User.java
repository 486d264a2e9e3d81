// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import com.borland.dx.sql.dataset.Database;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.FindModule;
import megasoft.search.LocalFindModule;
import megasoft.web.HtmlMenuBar;

/**
 * The logged-in user: a row of table utilisateur. Administrators (flag administrateur, or code SUPER_ADMIN)
 * hold every right; other users hold the rights listed for them in table droit (categorie, operation).
 */
public class User {
  /** Code of the super administrator, who holds every right whatever the table says. */
  public static final int SUPER_ADMIN = 0;
  /** Code of the system account (login system of the base data). */
  public static final int SYS_USER = 1;

  private final FindModule fm;
  private final int code;

  /** The user of that code in the module's database. */
  public User(FindModule fm, int code) {
    this.fm = fm;
    this.code = code;
  }

  public int getUserCode() { return code; }

  public boolean isAdministrator(LocalFindModule lfm) {
    if (code == SUPER_ADMIN) return true;
    String a = getUserFieldValue(lfm, code, FUser.ADMINISTRATEUR);
    return a != null && !a.trim().isEmpty() && !"0".equals(a.trim());
  }

  /** Column field of this user's row. */
  public String getUserFieldValue(LocalFindModule lfm, String field) { return getUserFieldValue(lfm, code, field); }

  public String getUserFieldValue(LocalFindModule lfm, int userCode, String field) {
    return getUserFieldValue(lfm, FUser.CODE, String.valueOf(userCode), field);
  }

  /** Column field of the user whose keyField equals keyValue; null when there is none. */
  public String getUserFieldValue(LocalFindModule lfm, String keyField, String keyValue, String field) {
    FindModule m = lfm != null ? lfm : fm;
    try {
      return query(m.getDatabase(), "select " + name(field) + " from " + FUser.TABLE + " where " + name(keyField) + "=?", keyValue);
    } catch (Exception e) {
      throw new com.borland.dx.dataset.DataSetException("Lecture de " + field + " (utilisateur) : " + e.getMessage());
    }
  }

  /** Menu bar of the web pages: the categories this user may consult. */
  public HtmlMenuBar getHtmlMenuBar() { return new HtmlMenuBar(categories(fm)); }

  /** True for an administrator, or when droit holds (user, cat, op) for one of the operations given. */
  boolean hasRight(LocalFindModule lfm, int cat, String... ops) {
    if (isAdministrator(lfm)) return true;
    StringBuilder in = new StringBuilder();
    Object[] p = new Object[ops.length + 2];
    p[0] = code;
    p[1] = cat;
    for (int i = 0; i < ops.length; i++) {
      in.append(i == 0 ? "?" : ",?");
      p[i + 2] = ops[i];
    }
    try {
      String n = query(lfm.getDatabase(), "select count(*) from droit where code_utilisateur=? and categorie=? and operation in (" + in + ")", p);
      return n != null && Integer.parseInt(n) > 0;
    } catch (Exception e) {
      throw new com.borland.dx.dataset.DataSetException("Lecture des droits : " + e.getMessage());
    }
  }

  /** Rows {code, libelle, menu} of the categories the user may consult (all of them for an administrator). */
  List<String[]> categories(FindModule m) {
    boolean admin = isAdministrator((LocalFindModule) m);
    String sql = "select code, libelle, menu from categorie"
        + (admin ? "" : " where code in (select categorie from droit where code_utilisateur=? and operation='consulter')")
        + " order by menu, libelle";
    List<String[]> rows = new ArrayList<>();
    try (PreparedStatement ps = m.getDatabase().createPreparedStatement(sql)) {
      if (!admin) ps.setInt(1, code);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) rows.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
      }
    } catch (Exception e) {
      throw new com.borland.dx.dataset.DataSetException("Lecture des categories : " + e.getMessage());
    }
    return rows;
  }

  /** First column of the first row of a parameterised query, or null. */
  static String query(Database db, String sql, Object... params) throws Exception {
    try (PreparedStatement ps = db.createPreparedStatement(sql)) {
      for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  /** A column name, checked so that it cannot carry SQL. */
  private static String name(String col) {
    if (col == null || !col.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("Nom de colonne invalide : " + col);
    return col;
  }

  public String toString() { return "utilisateur " + code; }
}
