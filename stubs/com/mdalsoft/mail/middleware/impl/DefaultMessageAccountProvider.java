/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import megasoft.search.LocalFindModule;

/** The user's mail account: the mailuseraccount row of the user for the account named by parameter mdal.defaultemailaccount. */
public class DefaultMessageAccountProvider {
  public DefaultMessageAccountProvider() {}

  /** Code of that row, or null when the parameter is empty or the user has no such account. */
  public String getDefaultUserEmailAccount(LocalFindModule lfm) {
    String account = lfm.getAppliParameters().getParameter("mdal.defaultemailaccount");
    if (lfm.estVide(account)) return null;
    try (PreparedStatement ps = lfm.getDatabase().createPreparedStatement(
        "select code from mailuseraccount where code_utilisateur=? and code_compte_mail=?")) {
      ps.setInt(1, lfm.getUser().getUserCode());
      ps.setString(2, account.trim());
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("compte de messagerie : " + e.getMessage(), e);
    }
  }
}
