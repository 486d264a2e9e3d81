package patrimoine.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.mail.internet.MimeMessage;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import patrimoine.activities.MailerDeamon;

/**
 * The message daemon (MailerDeamon, one pass) reads the SMS stand-in's inbox and the
 * POP3 mailbox (GreenMail) and hands each message to the ticket consumers named in its properties.
 */
public class MessageDaemonTest {
  static final String P = "MD" + System.nanoTime() % 100000 + " ";
  final int smtp = freePort(), pop3 = freePort();
  final GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(smtp, "127.0.0.1", "smtp"), new ServerSetup(pop3, "127.0.0.1", "pop3")});

  /** A loopback port free now (the suites of several sessions may run at once). */
  static int freePort() {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }

  static void sql(String s, Object... v) throws Exception {
    try (Connection c = TicketStateUpdaterTest.db(); PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
      ps.executeUpdate();
    }
  }

  static List<String> rows(String s, Object... v) throws Exception {
    return patrimoine.Desk.rows(s, v);
  }

  /** The properties of one pass in a new folder with these consumers, the SMS inbox and the mailbox. */
  File props(String smsConsumers, String mailConsumers, String inbox) throws Exception {
    File dir = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "daemon").toFile();
    File sms = new File(dir, "inbox.txt");
    Files.writeString(sms.toPath(), inbox);
    File props = new File(dir, "messagedaemon.properties");
    Files.writeString(props.toPath(), String.join("\n", "url=" + TicketStateUpdaterTest.URL, "dbuser=root", "dbpassword=CHANGE_ME",
        "appliuser=system", "applipassword=CHANGE_ME", "findmoduleprovider=patrimoine.PatrimoineFindModuleOnPropertyDescriptor",
        "sms.consumers=" + smsConsumers, "mail.consumers=" + mailConsumers, "sms.inbox=" + sms.getPath(),
        "mail.pop3.host=127.0.0.1:" + pop3, "mail.pop3.user=tickets", "mail.pop3.password=secret", "mail.smtp.host=127.0.0.1:" + smtp,
        "mail.store.sendresponse=true", "runonce=true", ""));
    return props;
  }

  /** Runs the daemon once with these consumers, the SMS inbox and the mailbox; gives the inbox. */
  File run(String smsConsumers, String mailConsumers, String inbox) throws Exception {
    File props = props(smsConsumers, mailConsumers, inbox);
    new File("Etats").mkdirs();
    MailerDeamon.main(new String[] {props.getPath()});
    return new File(props.getParentFile(), "inbox.txt");
  }

  /** Input of both runs (parameters are read once per session, and both runs share the session). */
  @BeforeClass
  public static void input() throws Exception {
    sql("insert ignore into personne (code, nom, e_mail, telephone_mobile) values ('101','Alpha','alpha@localhost','600000001'),('102','Beta','beta@localhost','600000002'),"
        + "('103','Gamma',null,'600000003')");
    // the keys that the application gives to persons go on after these
    sql("insert into compteur (nomtable, valeur) values ('personne', 103) on duplicate key update valeur=greatest(valeur, 103)");
    sql("replace into parametre (code_utilisateur, code, valeur) values (0, 'mdal.ticket.defaultresponsable', '102')");
  }

  @AfterClass
  public static void clean() throws Exception {
    sql("delete from parametre where code='mdal.ticket.defaultresponsable' and valeur='102'");
  }

  /** The daemon's mailbox, and the sender account of parameter msgrc.mailaccount that answers. */
  void start() throws Exception {
    mail.setUser("tickets@localhost", "tickets", "secret");
    List<String> account = rows("select a.valeur, p.valeur from parametre a join parametre p on p.code_utilisateur=0 and p.code='msgrc.mailpassword'"
        + " where a.code_utilisateur=0 and a.code='msgrc.mailaccount'");
    if (!account.isEmpty()) mail.setUser(account.get(0).split("\\|")[0], account.get(0).split("\\|")[0], account.get(0).split("\\|")[1]);
    mail.start();
  }

  @After
  public void stop() {
    mail.stop();
  }

  @Test(timeout = 60000)
  public void smsAndMailBecomeTickets() throws Exception {
    start();
    GreenMailUtil.sendTextEmail("tickets@localhost", "inconnu@localhost", P + "adresse inconnue", "Qui suis-je", mail.getSmtp().getServerSetup());
    GreenMailUtil.sendTextEmail("tickets@localhost", "alpha@localhost", P + "panne reseau", "Le reseau est coupe", mail.getSmtp().getServerSetup());
    GreenMailUtil.sendAttachmentEmail("tickets@localhost", "beta@localhost", P + "capture", "Voir la piece", "contenu".getBytes(), "text/plain",
        "capture.txt", "piece", mail.getSmtp().getServerSetup());
    File inbox = run("patrimoine.activities.TicketBySmsListener", "patrimoine.activities.TicketByMailListener",
        "699999999\t" + P + "numero inconnu\n"
        + "600000001\t" + P + "imprimante en panne\n"
        + "600000002\ttitre=" + P + "sms masse;resp=101;dem=102;delai=1;code_code_libelle_etatticket_etat=1\n");
    // SMS: one ticket asked by the sender's person, for the default responsible; a mass text goes to the mass loader
    assertEquals(List.of(P + "imprimante en panne|101|102|1|9999", P + "sms masse|102|101|1|9999"), rows("select libelle, code_demandeur,"
        + " code_responsable, code_code_libelle_etatticket_etat, zoom_code_30_projet from ticket where libelle like ? order by libelle", P + "%m%"));
    // an unknown number or address without default requester (mdal.ticket.defaultdemandeur) makes no ticket, even
    // followed by a known one
    assertEquals(List.of(), rows("select code from ticket where libelle in (?, ?)", P + "numero inconnu", P + "adresse inconnue"));
    assertTrue(!inbox.exists());
    // mails: each stored as a received courrier, and a ticket by the sender with the attached file
    assertEquals(List.of(P + "capture|beta@localhost|2", P + "panne reseau|alpha@localhost|2"),
        rows("select objet, expediteur, code_code_libelle_etatcourrier_etat from courrier where objet in (?, ?) order by objet", P + "capture", P + "panne reseau"));
    assertEquals(List.of(P + "capture|102|Voir la piece", P + "panne reseau|101|Le reseau est coupe"), rows("select libelle, code_demandeur,"
        + " trim(replace(replace(memo_description, '\\r', ''), '\\n', '')) from ticket where libelle like ? and libelle not like ? order by libelle", P + "%", P + "%m%"));
    List<String> docs = rows("select d.chemin_upload_document from ticketdocument d join ticket t on t.code=d.code_ticket where t.libelle=?", P + "capture");
    assertEquals(1, docs.size());
    assertEquals("contenu", Files.readString(new File(docs.get(0)).toPath()));
    // each sender is answered with its own result: the refusal (mailed first) for the unknown address only
    List<String> answers = new ArrayList<>();
    for (MimeMessage m : mail.getReceivedMessages())
      if (m.getSubject().startsWith("Re: " + P)) answers.add(m.getSubject().substring(4 + P.length()) + ": " + GreenMailUtil.getBody(m).trim().split(" ")[0]);
    answers.sort(null);
    assertEquals(List.of("adresse inconnue: erxcep", "capture: Message", "panne reseau: Message"), answers);
  }

  /**
   * Started as README says (a child JVM, with the display of this run if any), one pass of a mass text whose responsible
   * has no e-mail (a notice) makes its ticket and ends by itself.
   */
  @Test(timeout = 120000)
  public void daemonStartedWithADisplayEnds() throws Exception {
    File props = props("patrimoine.activities.TicketBySmsListener", "",
        "600000002\ttitre=ecran " + P.trim() + ";resp=103;dem=102;delai=1;code_code_libelle_etatticket_etat=1\n");
    File dir = props.getParentFile();
    new File(dir, "Etats").mkdirs();
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        MailerDeamon.class.getName(), props.getPath()).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
    try {
      assertTrue("still running", p.waitFor(60, TimeUnit.SECONDS));
    } finally {
      p.destroyForcibly();
    }
    assertEquals(0, p.exitValue());
    assertEquals(List.of("ecran " + P.trim() + "|103"), rows("select libelle, code_responsable from ticket where libelle=?", "ecran " + P.trim()));
  }

  /** The project's copy of the storing listener keeps the mail and its attachment rows. */
  @Test(timeout = 60000)
  public void mailStoredWithItsAttachments() throws Exception {
    start();
    GreenMailUtil.sendAttachmentEmail("tickets@localhost", "beta@localhost", P + "archive", "Piece jointe", "donnees".getBytes(), "text/plain",
        "donnees.txt", "piece", mail.getSmtp().getServerSetup());
    GreenMailUtil.sendTextEmail("tickets@localhost", "alpha@localhost", P + "simple", "Sans piece", mail.getSmtp().getServerSetup());
    run("", "patrimoine.activities.DownloadMessageSmsListener1", "");
    assertEquals(List.of(P + "archive|Piece jointe|1", P + "simple|Sans piece|0"), rows("select c.objet, trim(replace(replace(c.memo_message, '\\r', ''), '\\n', '')), count(a.code) from courrier c"
        + " left join messageattachment a on a.code_courrier=c.code where c.objet like ? group by c.code, c.objet, c.memo_message order by c.objet", P + "%"));
  }
}
