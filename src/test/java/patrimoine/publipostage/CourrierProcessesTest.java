/*
 * Drives the Courriers screen through its Traitements processes and checks the fields that a new
 * email, a new SMS, a reply and a recipient selection fill in on the grid's current row. The class
 * setup points user 1 at a test person with signatures, sets two user parameters, inserts two
 * address rows, logs in once and opens the screen. All tests share that screen's grid DataSet.
 * Teardown puts back the user's earlier person code and deletes what was inserted. Tests that only
 * inspect a new row cancel it, so the shared grid keeps no pending edits.
 */
package patrimoine.publipostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Locate;
import java.awt.Frame;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The processes of the Courriers screen (540) that write a new letter, a new SMS and a reply. */
public class CourrierProcessesTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Shared by every test because login and opening the screen happen once, in start().
   */
  static Frame screen;
  static DataSet courriers;
  static String person;

  @BeforeClass
  public static void start() throws Exception {
    Poste.sql("replace into personne (code, nom, e_mail, telephone_mobile) values ('T10P1', 'Moi', 'moi@loopback.test', '+237600000001')");
    // Keeps the user's current person code before it is overwritten, so end() can put it back;
    // get(0) throws if user 1 has no row.
    person = Poste.list("select code_personne from utilisateur where code=1").get(0);
    // The email signature set here is what newEmailStartsALetterFromTheUser expects as the body of
    // a new letter.
    Poste.sql("update utilisateur set code_personne='T10P1', memo_signature_email='Cordialement', memo_signature_sms='--moi' where code=1");
    // The default SMS model T10M and the country code +237 are the values the new SMS test expects
    // in its model and recipient fields.
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'mdal.defaultinformsmsmodel', 'T10M'), (1, 'mdal.phone.defaultcountrycode', '+237')");
    // Two address-selection rows, codes 1001 and 1002, that tickedContactsBecomeRecipients finds
    // and ticks.
    Poste.sql("replace into selectionadresses (code, nom, e_mail, telephone_mobile) values (1001, 'T10 A', 'a@loopback.test', '+237600000011'),"
        + " (1002, 'T10 B', 'b@loopback.test', '+237600000012')");
    Poste.login();
    screen = Poste.open("Courrier", "Courriers");
    courriers = Poste.grid(screen);
  }

  @AfterClass
  public static void end() throws Exception {
    // The saved person code goes back through the bound parameter, while both signatures are set
    // to null rather than restored.
    Poste.sql("update utilisateur set code_personne=?, memo_signature_email=null, memo_signature_sms=null where code=1", person);
    Poste.sql("delete from parametre where code_utilisateur=1");
    Poste.sql("delete from personne where code='T10P1'");
    Poste.sql("delete from selectionadresses where code in (1001, 1002)");
    // Letters are matched by the T10 subject prefix, or by the subject "sms" that a new SMS row
    // gets.
    Poste.sql("delete from courrier where objet like 'T10%' or objet='sms'");
  }

  @Test(timeout = 60000)
  public void newEmailStartsALetterFromTheUser() throws Exception {
    // With no values, Poste.run only fires the menu item and opens no parameters window.
    Poste.run(screen, "Nouvel email");
    assertEquals("moi@loopback.test", courriers.getString("expediteur"));
    assertEquals("Cordialement", courriers.getString("memo_message"));
    assertEquals("0", courriers.getString("code_code_libelle_etatcourrier_etat"));
    // Cancels the unposted new row, so later tests don't start from a half-edited grid.
    courriers.cancel();
  }

  @Test(timeout = 60000)
  public void newSmsStartsAnSmsFromTheUsersMobile() throws Exception {
    Poste.run(screen, "Nouveau sms");
    // The sender of an SMS is the mobile number of the user's person, not the email address.
    assertEquals("+237600000001", courriers.getString("expediteur"));
    assertEquals("sms", courriers.getString("objet"));
    // The recipient starts as just the default country code, ready for the number to be appended.
    assertEquals("+237", courriers.getString("memo_destinataire"));
    assertEquals("T10M", courriers.getString("zoom_code_541_modele"));
    courriers.cancel();
  }

  @Test(timeout = 60000)
  public void replyIsANewLetterToTheSender() throws Exception {
    Poste.run(screen, "Nouvel email");
    courriers.setString("objet", "T10 question");
    courriers.setString("expediteur", "client@loopback.test");
    courriers.setString("memo_message", "Bonjour ?");
    // Posting saves the question first, so the reply is built from a stored letter and its code
    // can be compared.
    courriers.post();
    String code = courriers.getString("code");
    // The two empty strings fill the first two text fields of the process's parameters window
    // before OK is pressed.
    Poste.run(screen, "Repondre", "", "");
    courriers.post();
    // The reply is a new row with its own code; the original letter is not overwritten.
    assertNotEquals(code, courriers.getString("code"));
    assertEquals("client@loopback.test", courriers.getString("memo_destinataire"));
    // The reply's body ends with the original text, whatever the process puts before it.
    assertTrue(courriers.getString("memo_message").endsWith("Bonjour ?"));
    // code+0 sorts the codes as numbers, so the question comes before the reply, whose sender is
    // the user's own address.
    List<String> from = Poste.list("select expediteur from courrier where objet='T10 question' order by code+0");
    assertEquals(List.of("client@loopback.test", "moi@loopback.test"), from);
  }

  /** Contacts ticked on the selection screen (3220924) are added to the recipients of the current letter. */
  @Test(timeout = 60000)
  public void tickedContactsBecomeRecipients() throws Exception {
    Frame selection = Poste.open("Publipostage", "Sélection d'adresses");
    Poste.press(selection, "Rechercher");
    DataSet contacts = Poste.grid(selection);
    assertTrue(contacts.locate("code", "1001", Locate.FIRST));
    // bool_A makes a contact a recipient; contact 1002 also gets bool_cci, which puts it in the
    // blind copies.
    contacts.setBoolean("bool_A", true);
    contacts.post();
    assertTrue(contacts.locate("code", "1002", Locate.FIRST));
    contacts.setBoolean("bool_A", true);
    contacts.setBoolean("bool_cci", true);
    contacts.post();
    Poste.run(screen, "Nouvel email");
    Poste.run(screen, "Selectionner les destinataires", "");
    // Each ticked address is added with a comma in front of it, so the field starts with a comma.
    assertEquals(",a@loopback.test,b@loopback.test", courriers.getString("memo_destinataire"));
    assertEquals(",b@loopback.test", courriers.getString("memo_cci"));
    Poste.run(screen, "Selectionner les numeros", "");
    // Selecting the numbers appends the mobile numbers of the same ticked contacts after the email
    // addresses already there.
    assertEquals(",a@loopback.test,b@loopback.test,+237600000011,+237600000012", courriers.getString("memo_destinataire"));
    courriers.cancel();
    selection.dispose();
  }
}
