/* Small replacement of the application modules' security library, written for this project: only the members the project calls. */
package com.mdalsoft.security;

import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.ValeurEtatCourrier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

/**
 * The users (table utilisateur, the user category of the utility package).
 * notifyUsers tells each user with an e_mail about the received messages still unprocessed
 * (courrier rows in state RECU_NON_TRAITE whose memo_destinataire holds that address): when their
 * list changed since the last call, a notice is queued as a waiting courrier row (state "0"), from
 * parameter msgrc.mailaccount when it is an address, else from the user's own address.
 */
public class UtilisateurDataSet extends SimpleDataSet {
  private final Map<String, String> told = new HashMap<String, String>();

  public UtilisateurDataSet(LocalFindModule lfm) {
    super(lfm, "utilisateur", megasoft.util.UtilisateurDataSet.CODE_CATEGORIE);
  }

  public void notifyUsers() {
    LocalFindModule lfm = getFm();
    String account = lfm.getAppliParameters().getParameter("msgrc.mailaccount");
    String today = AwtUtils.dbToday();
    try (PreparedStatement users = lfm.getDatabase().createPreparedStatement("select code, e_mail from utilisateur where e_mail is not null and e_mail<>''");
         PreparedStatement received = lfm.getDatabase().createPreparedStatement("select code, objet, expediteur from courrier where "
             + Fcourrier.Etatcourrier + "=? and memo_destinataire like ? order by code");
         PreparedStatement insert = lfm.getDatabase().createPreparedStatement("insert into courrier (code, objet, memo_message, expediteur, "
             + "memo_destinataire, " + Fcourrier.Etatcourrier + ", date_courrier, date_envoi) values (?,?,?,?,?,?,?,?)");
         ResultSet u = users.executeQuery()) {
      DistributedKeyProvider keys = null;
      while (u.next()) {
        String user = u.getString(1), mail = u.getString(2).trim();
        received.setString(1, ValeurEtatCourrier.RECU_NON_TRAITE);
        received.setString(2, "%" + mail + "%");
        StringBuilder codes = new StringBuilder(), text = new StringBuilder();
        int n = 0;
        try (ResultSet r = received.executeQuery()) {
          while (r.next()) {
            n++;
            codes.append(r.getString(1)).append(',');
            text.append("- ").append(r.getString(2)).append(" (").append(r.getString(3)).append(")\n");
          }
        }
        String before = told.put(user, codes.toString());
        if (n == 0 || codes.toString().equals(before)) continue;
        if (keys == null) keys = new DistributedKeyProvider(540);
        insert.setString(1, keys.getNext(1));
        insert.setString(2, n + " message(s) recu(s) a traiter");
        insert.setString(3, text.toString());
        insert.setString(4, account != null && account.indexOf('@') > 0 ? account.trim() : mail);
        insert.setString(5, mail);
        insert.setString(6, "0");
        insert.setString(7, today);
        insert.setString(8, today);
        insert.executeUpdate();
      }
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("avis aux utilisateurs : " + e.getMessage(), e);
    }
  }
}
