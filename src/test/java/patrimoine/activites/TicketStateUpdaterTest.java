/*
 * Inserts eight tickets under prefix P with chosen state, life status, dates, category and parent.
 * It runs TicketStateUpdater.process once with dbtoday set to a fixed day, then reads back the
 * state and life status of seven tickets and checks the errors file. The find module comes from
 * MainClass.getFindModule over a DataDescriptor on the same URL, as the daemon's session would.
 * db() is also used by MessageDaemonTest through its sql helper.
 */
package patrimoine.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import InterGest.util.DataDescriptor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import megasoft.search.LocalFindModule;
import org.junit.Test;
import patrimoine.MainClass;

/** The ticket state step of the mailer daemon (MailerDaemon.main) on a session of the daemon's kind. */
public class TicketStateUpdaterTest {
  /**
   * The database name comes from the ERP_DB environment variable and defaults to bderpdemo.
   */
  static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo");
  /**
   * nanoTime mod 100000 gives up to five digits, so codes look like SU12345a and differ between
   * runs.
   */
  static final String P = "SU" + System.nanoTime() % 100000;

  static Connection db() throws Exception {
    // Loading the driver class by name registers it with DriverManager before the connection is
    // opened.
    Class.forName("com.mysql.jdbc.Driver");
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", "root", "CHANGE_ME");
  }

  /** A ticket row: code suffix, state, life status, opening date, state date, nature, parent. */
  static void ticket(Connection c, String k, String etat, String sv, String ouverture, String dateEtat, String nature, String parent) throws Exception {
    // Delay, responsible, requester and confirm are fixed, so only the seven varying columns steer
    // the updater.
    try (PreparedStatement ps = c.prepareStatement("insert into ticket (code, libelle, code_code_libelle_etatticket_etat, code_statut_vie, date_ouverture, date_etat,"
        + " zoom_code_912_nature, code_parent, delai_traitement, code_responsable, code_demandeur, confirm) values (?,?,?,?,?,?,?,?,1,'101','102','0')")) {
      ps.setString(1, P + k);
      ps.setString(2, P + k);
      ps.setString(3, etat);
      ps.setString(4, sv);
      ps.setString(5, ouverture);
      ps.setString(6, dateEtat);
      ps.setString(7, nature);
      // The parent gets the same prefix, so a child points to a ticket of this run, and a null
      // parent stays null.
      ps.setString(8, parent == null ? null : P + parent);
      ps.executeUpdate();
    }
  }

  static String state(Connection c, String k) throws Exception {
    try (PreparedStatement ps = c.prepareStatement("select code_code_libelle_etatticket_etat, code_statut_vie from ticket where code=?")) {
      ps.setString(1, P + k);
      ResultSet rs = ps.executeQuery();
      // The row is expected to exist. The two columns are joined with "|" in the same form the
      // assertions compare.
      rs.next();
      return rs.getString(1) + "|" + rs.getString(2);
    }
  }

  @Test(timeout = 60000)
  public void waitingOpenedAndResolvedClosedOnTheGivenDay() throws Exception {
    String day = "2031/03/20";
    try (Connection c = db()) {
      // insert ignore keeps an existing SU1 row. The closing delay of 2 days decides f and g:
      // resolved 10 days before gives 10 ≥ 2, so closed, while 1 day gives 1 < 2, so it stays.
      c.createStatement().executeUpdate("insert ignore into categorieactivite (code, libelle, delai_cloture_resolu) values ('SU1', 'Cloture a 2 jours', 2)");
      ticket(c, "a", "1", "321", "2031/03/25", day, "SU1", null);   // opens after the day: back to waiting
      ticket(c, "b", "1", "321", "2031/03/19", day, "SU1", null);   // already open: stays
      ticket(c, "c", "5", "321", "2031/03/19", day, "SU1", null);   // due: opened
      ticket(c, "d", "5", "321", "2031/03/19", day, "SU1", null);   // has an open child: stays waiting
      ticket(c, "e", "1", "321", "2031/03/19", day, "SU1", "d");
      ticket(c, "f", "6", "321", "2031/03/19", "2031/03/10", "SU1", null); // resolved 10 days before: closed
      ticket(c, "g", "6", "321", "2031/03/19", "2031/03/19", "SU1", null); // resolved the day before: stays
      ticket(c, "h", "1", "221", "2031/03/30", day, "SU1", null);   // refused by the ticket rules: unchanged, logged
    }
    // The errors file is read from the working directory. It is deleted first so the log checked
    // comes from this run only.
    Path errors = Path.of("updateStateTicketsErrors.txt");
    Files.deleteIfExists(errors);
    LocalFindModule lfm = MainClass.getFindModule("system", "CHANGE_ME", null, null, new DataDescriptor(URL, "root", "CHANGE_ME", "com.mysql.jdbc.Driver"));
    Map<String, String> p = new HashMap<>();
    // The day is passed as dbtoday, the day that every ticket's dates are set around.
    p.put("dbtoday", day);
    new TicketStateUpdater(lfm).process(p);
    try (Connection c = db()) {
      assertEquals("5|321", state(c, "a"));
      assertEquals("1|321", state(c, "b"));
      assertEquals("1|321", state(c, "c"));
      assertEquals("5|321", state(c, "d"));
      // f keeps state 6 but its life status moves from 321 to 322.
      assertEquals("6|322", state(c, "f"));
      assertEquals("6|321", state(c, "g"));
      assertEquals("1|221", state(c, "h"));
    }
    String log = Files.readString(errors);
    // The log must name the inconsistency raised by h's life status.
    assertTrue(log, log.contains("statut vie et etat incoh"));
    Files.delete(errors);
  }
}
