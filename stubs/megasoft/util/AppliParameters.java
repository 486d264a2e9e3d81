/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import megasoft.search.LocalFindModule;

/** Application parameters of the table parametre: the value for everyone (code_utilisateur 0), replaced by the user's own. */
public class AppliParameters {
  private final Map<String, String> values = new HashMap<String, String>();

  public void initParameters(LocalFindModule fm) {
    int user = 0;
    try { if (fm.getUser() != null) user = fm.getUser().getUserCode(); } catch (Exception e) { dbu.print("utilisateur inconnu : " + e); }
    values.clear();
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement(
        "select code, valeur from parametre where code_utilisateur in (0, ?) order by code_utilisateur")) {
      ps.setInt(1, user);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) values.put(rs.getString(1), rs.getString(2));
      }
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("lecture des parametres : " + e.getMessage(), e);
    }
  }

  /** The value, or null when the parameter is missing. */
  public String getParameter(String key) { return values.get(key); }

  /** Sets the value for this session. */
  public void putParameter(String key, String value) { values.put(key, value); }
}
