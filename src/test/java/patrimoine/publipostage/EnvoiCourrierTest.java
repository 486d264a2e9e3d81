/*
 * Sends letters from the Courriers screen through its Traitements processes. It checks that they
 * arrive at a GreenMail server on loopback, the states they take in the courrier table, and the
 * outbox files written for SMS and HTTP sending. It also fetches replies over POP3 and drives the
 * Sender engine directly. Setup sets the SMTP, POP3 and mailbox parameters for user 1, logs in
 * once and opens the screen whose grid all tests share. Before each test, the mailboxes and the
 * recorded user messages are emptied, so counts start at zero. Teardown deletes the parameters and
 * the T10 letters and stops the one server shared by the class.
 */
package patrimoine.publipostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.icegreen.greenmail.util.GreenMail;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Letters of the Courriers screen sent through SMTP (GreenMail on loopback) or to the SMS stand-in. */
public class EnvoiCourrierTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Static so a single server on fixed ports serves the whole class; the parameters in start()
   * point at those ports.
   */
  static final GreenMail mail = Poste.greenMail();
  static Frame screen;
  static DataSet courriers;

  @BeforeClass
  public static void start() throws Exception {
    // The account and password must match the mailbox created in Poste.greenMail(); one test
    // changes the password and puts it back.
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'outgoing.mail.server', '127.0.0.1:32025'),"
        + " (1, 'incoming_mail_server', '127.0.0.1:32110'), (1, 'msgrc.mailaccount', 'courrier@loopback.test'), (1, 'msgrc.mailpassword', 'CHANGE_ME')");
    Poste.login();
    screen = Poste.open("Courrier", "Courriers");
    courriers = Poste.grid(screen);
  }

  @AfterClass
  public static void end() throws Exception {
    Poste.sql("delete from parametre where code_utilisateur=1");
    Poste.sql("delete from courrier where objet like 'T10%' or objet like 'Re: T10%'");
    mail.stop();
  }

  @Before
  public void clear() throws Exception {
    // Clears mail from earlier tests so Poste.received and getReceivedMessages count only this
    // test's messages.
    mail.purgeEmailFromAllMailboxes();
    Poste.messages.clear();
  }

  /**
   * Posts a new letter, which stays the grid's current row, so "Envoyer le courrier selectionne"
   * sends this one.
   */
  static void letter(String subject, String to) throws Exception {
    Poste.run(screen, "Nouvel email");
    courriers.setString("objet", subject);
    courriers.setString("expediteur", "moi@loopback.test");
    courriers.setString("memo_destinataire", to);
    courriers.setString("memo_message", "Texte de " + subject);
    courriers.post();
  }

  static String state(String subject) throws Exception {
    // Reads the first row with that subject; get(0) throws if there is none.
    return Poste.list("select code_code_libelle_etatcourrier_etat from courrier where objet=?", subject).get(0);
  }


  @Test(timeout = 60000)
  public void currentLetterIsSent() throws Exception {
    letter("T10 un", "a@loopback.test");
    Poste.run(screen, "Envoyer le courrier selectionne");
    assertEquals(List.of("T10 un a@loopback.test"), Poste.received(mail, 1));
    // The state may change after the message arrives, so it is polled up to 50 times 100 ms, five
    // seconds.
    for (int i = 0; i < 50 && !"11".equals(state("T10 un")); i++) Thread.sleep(100);
    assertEquals("11", state("T10 un"));
  }

  @Test(timeout = 60000)
  public void currentSmsGoesToTheGateway() throws Exception {
    // A relative path, resolved from the test's working directory.
    Path outbox = Path.of("sms", "outbox.txt");
    // nanoTime makes the text unique, so lines left by earlier runs cannot match.
    String text = "T10 sms " + System.nanoTime();
    Poste.run(screen, "Nouveau sms");
    courriers.setString("memo_destinataire", "+237600000002");
    courriers.setString("memo_message", text);
    courriers.post();
    Poste.run(screen, "Envoyer le courrier selectionne");
    // Polls up to 100 times 100 ms until the file exists and holds this text.
    for (int i = 0; i < 100 && !(Files.exists(outbox) && Files.readString(outbox).contains(text)); i++) Thread.sleep(100);
    // A line ends with a tab, the number, a tab and the message text.
    assertTrue(Files.readAllLines(outbox).stream().anyMatch(l -> l.endsWith("\t+237600000002\t" + text)));
    // Deleted by its unique text, since its subject does not start with T10.
    Poste.sql("delete from courrier where memo_message=?", text);
  }

  @Test(timeout = 60000)
  public void displayedLettersAreSent() throws Exception {
    letter("T10 deux", "b@loopback.test");
    letter("T10 trois", "c@loopback.test");
    Poste.run(screen, "Envoyer les courriers affiches");
    // Poste.received sorts its result, so the order does not depend on delivery.
    assertEquals(List.of("T10 deux b@loopback.test", "T10 trois c@loopback.test"), Poste.received(mail, 2));
    assertEquals(List.of("11", "11"), List.of(state("T10 deux"), state("T10 trois")));
  }

  @Test(timeout = 60000)
  public void allWaitingLettersAreSent() throws Exception {
    // Inserted directly as waiting letters (state "0"), without going through the screen.
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, memo_message, code_code_libelle_etatcourrier_etat) values"
        + " ('T10A1', 'T10 quatre', 'moi@loopback.test', 'd@loopback.test', 'x', '0'), ('T10A2', 'T10 cinq', 'moi@loopback.test', 'e@loopback.test', 'y', '0')");
    Poste.run(screen, "Envoyer tous les emails");
    // Sorted by subject, so "T10 cinq" comes before "T10 quatre".
    assertEquals(List.of("T10 cinq e@loopback.test", "T10 quatre d@loopback.test"), Poste.received(mail, 2));
    assertEquals(List.of("11", "11"), List.of(state("T10 quatre"), state("T10 cinq")));
  }

  /** Without the SMTP server parameter the letter stays waiting and the user is told. */
  @Test(timeout = 60000)
  public void withoutMailServerTheLetterStaysWaiting() throws Exception {
    // Only the in-memory parameters of the find module change; the value is put back in finally.
    String server = Poste.fm.getAppliParameters().getParameter("outgoing.mail.server");
    Poste.fm.getAppliParameters().putParameter("outgoing.mail.server", "");
    try {
      letter("T10 six", "f@loopback.test");
      Poste.run(screen, "Envoyer les courriers affiches");
      assertEquals("0", state("T10 six"));
      // The messages are passed as the assertion text, so a failure shows what the user was told.
      assertTrue(Poste.messages.toString(), Poste.messages.toString().contains("outgoing.mail.server"));
      assertEquals(0, mail.getReceivedMessages().length);
    } finally {
      Poste.fm.getAppliParameters().putParameter("outgoing.mail.server", server);
      Poste.sql("delete from courrier where objet='T10 six'");
    }
  }

  /** The replies in the mailbox become received courriers, each pointing at the letter it answers. */
  @Test(timeout = 60000)
  public void repliesAreFetchedFromTheMailbox() throws Exception {
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, code_code_libelle_etatcourrier_etat) values"
        + " ('T10R1', 'T10 offre', 'courrier@loopback.test', 'client1@loopback.test', '11'), ('T10R2', 'T10 offre', 'courrier@loopback.test', 'client2@loopback.test', '11')");
    // Each client replies to the courrier mailbox with the original subject behind "Re:" or "RE:",
    // so both prefixes are covered.
    com.icegreen.greenmail.util.GreenMailUtil.sendTextEmail("courrier@loopback.test", "client1@loopback.test", "Re: T10 offre", "Oui", mail.getSmtp().getServerSetup());
    com.icegreen.greenmail.util.GreenMailUtil.sendTextEmail("courrier@loopback.test", "client2@loopback.test", "RE: T10 offre", "Non", mail.getSmtp().getServerSetup());
    // Returns false if the two replies have not arrived within five seconds.
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    Poste.run(screen, "Recuperer les reponses aux courriers");
    // The LIKE pattern 'R%: T10 offre' matches both prefixes. vref holds the code of the letter
    // answered, state "2" marks a received letter, and the trailing CRLF of the body is trimmed.
    assertEquals(List.of("T10R1 Oui", "T10R2 Non"), Poste.list("select concat(vref, ' ', trim(trailing '\r\n' from memo_message)) from courrier where objet like 'R%: T10 offre'"
        + " and code_code_libelle_etatcourrier_etat='2' order by vref"));
    Poste.sql("delete from courrier where objet like 'R%: T10 offre' or code like 'T10R%'");
  }

  /** With a wrong mailbox password: the user is told and nothing is recorded. */
  @Test(timeout = 60000)
  public void wrongMailboxPasswordRecordsNothing() throws Exception {
    // Changed in the database; the finally block restores it and reloads the parameters with
    // initParameters, even if the process throws.
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'msgrc.mailpassword', 'faux')");
    try {
      Poste.run(screen, "Recuperer les reponses aux courriers");
    } finally {
      Poste.sql("update parametre set valeur='CHANGE_ME' where code_utilisateur=1 and code='msgrc.mailpassword'");
      Poste.fm.getAppliParameters().initParameters(Poste.fm);
    }
    // The user is shown exactly one message.
    assertTrue(Poste.messages.toString(), Poste.messages.size() == 1);
    assertEquals(List.of(), Poste.list("select code from courrier where code_code_libelle_etatcourrier_etat='2' and objet like '%T10%'"));
  }

  /** The letters shown go to the HTTP mail script (stand-in: its outbox file); without its address nothing is sent. */
  @Test(timeout = 60000)
  public void massMailOverHttp() throws Exception {
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, memo_message, code_code_libelle_etatcourrier_etat) values"
        + " ('T10H1', 'T10 http', 'moi@loopback.test', 'h1@loopback.test', 'x', '0'), ('T10H2', 'T10 http', 'moi@loopback.test', 'h2@loopback.test', 'y', '0')");
    // Limits the displayed rows to the two letters with this subject.
    Poste.search(screen, "objet", "T10 http");
    Poste.run(screen, "mass mail");
    // The first run has no base URL: the user is told about mail.http.baseurl and both letters
    // stay "0".
    assertTrue(Poste.messages.toString(), Poste.messages.get(0).contains("mail.http.baseurl"));
    assertEquals(List.of("0", "0"), Poste.list("select code_code_libelle_etatcourrier_etat from courrier where objet='T10 http'"));
    Path outbox = Path.of("mail", "http-outbox.txt");
    // Counts the lines already there, so lines from earlier runs don't change the expected count.
    long before = Files.exists(outbox) ? Files.readAllLines(outbox).size() : 0;
    // Set only in memory, for the second run.
    Poste.fm.getAppliParameters().putParameter("mail.http.baseurl", "http://127.0.0.1/mail.php");
    Poste.run(screen, "mass mail");
    List<String> sent = Files.readAllLines(outbox);
    assertEquals(before + 2, sent.size());
    // The last line carries the second letter, form-encoded: "@" becomes %40 and the space becomes
    // +.
    assertTrue(sent.get(sent.size() - 1).contains("to=h2%40loopback.test&subject=T10+http"));
    assertEquals(List.of("11", "11"), Poste.list("select code_code_libelle_etatcourrier_etat from courrier where objet='T10 http'"));
  }

  /** The Sender engine sends the waiting letters in its threads, through the servers of msgrc.mailservers. */
  @Test(timeout = 60000)
  public void senderEngineSendsThroughItsServers() throws Exception {
    // no server in msgrc.mailservers: the letter's thread ends instead of waiting for a mailer
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, memo_message, code_code_libelle_etatcourrier_etat) values"
        + " ('T10S0', 'T10 s0', 'moi@loopback.test', 's0@loopback.test', 'x', '0')");
    Sender none = new Sender(Poste.fm);
    // The inner thread class needs an enclosing Sender; the last argument is passed as null.
    Thread t = none.new ThreadEnvoiCourrier("T10S0", "moi@loopback.test", "s0@loopback.test", "x", "T10 s0", null);
    t.start();
    t.join(20000);
    // After the join of at most 20 seconds, the thread must have ended on its own.
    assertFalse(t.isAlive());
    none.close();
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, memo_message, code_code_libelle_etatcourrier_etat, date_envoi) values"
        + " ('T10S1', 'T10 s1', 'moi@loopback.test', 's1@loopback.test', 'x', '0', '2000/01/01'), ('T10S2', 'T10 s2', 'moi@loopback.test', 's2@loopback.test', 'y', '0', '2000/01/01')");
    // One server entry whose address and port are those of GreenMail's SMTP.
    Poste.fm.getAppliParameters().putParameter("msgrc.mailservers", "127.0.0.1;32025;;;0;2;100;com.mdalsoft.mail.Mailer");
    Sender sender = new Sender(Poste.fm);
    sender.envoyerTousLesCourriers();
    assertEquals(List.of("T10 s1 s1@loopback.test", "T10 s2 s2@loopback.test"), Poste.received(mail, 2));
    // Only T10 s2 is polled; both states are checked once it reaches "11".
    for (int i = 0; i < 50 && !"11".equals(state("T10 s2")); i++) Thread.sleep(100);
    assertEquals(List.of("11", "11"), List.of(state("T10 s1"), state("T10 s2")));
    sender.close();
  }
}
