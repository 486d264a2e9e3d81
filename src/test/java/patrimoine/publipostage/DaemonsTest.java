/*
 * Runs the two mail daemon programs as separate JVMs, one pass each, against a GreenMail server on
 * loopback, then checks what was sent and the rows or files left behind. Before each test, the
 * SMTP address and the daemon sleep time are written as user 1 parameters. After each test, those
 * parameters, the inserted letters and the backup_ rows are deleted, and the server started for
 * that test instance is stopped. properties() copies a shipped parameters file into the temporary
 * folder, with the database name swapped and extra lines appended. run() starts the daemon on that
 * file and fails unless it ends with exit code 0 within 90 seconds.
 */
package patrimoine.publipostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.mail.internet.MimeMultipart;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mail daemons started by their README command with the properties files shipped next to README. */
public class DaemonsTest {
  /**
   * A field initializer, so JUnit's new instance per test method starts a fresh server; end()
   * stops it.
   */
  final GreenMail mail = Poste.greenMail();
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void start() throws Exception {
    // The SMTP address matches the port of Poste.greenMail().
    Poste.sql("replace into parametre (code_utilisateur, code, valeur) values (1, 'outgoing.mail.server', '127.0.0.1:32025'),"
        + " (1, 'mdal.mailerdaemonsleeptime', '100')");
  }

  @After
  public void end() throws Exception {
    Poste.sql("delete from parametre where code_utilisateur=1");
    // Attachments are deleted before their letters because they are chosen through the courrier
    // codes.
    Poste.sql("delete from messageattachment where code_courrier in (select code from courrier where objet like 'backup_%')");
    Poste.sql("delete from courrier where objet like 'T10%' or objet like 'backup_%'");
    mail.stop();
  }

  /** The shipped properties file on this test's database, with the changes given (key=value lines appended). */
  File properties(String name, String... changes) throws Exception {
    // The ERP_DB environment variable overrides the default database name.
    String db = System.getenv().getOrDefault("ERP_DB", "bderpdemo");
    // Every "/bderpdemo" becomes "/" + db, and each change becomes its own line at the end; for
    // example, properties("maildaemonparams.txt", "appliMode=c") yields the shipped text, a
    // newline, "appliMode=c" and a newline.
    String s = Files.readString(new File(name).toPath()).replace("/bderpdemo", "/" + db) + "\n" + String.join("\n", changes) + "\n";
    File f = tmp.newFile(name);
    Files.writeString(f.toPath(), s);
    return f;
  }

  static void run(File dir, String main, File props) throws Exception {
    // Uses the test's own java executable and classpath, runs headless, and sets the working
    // directory to dir, so any relative file names the daemon opens are looked up there.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
        System.getProperty("java.class.path"), main, props.getPath())
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
    // waitFor returns false when 90 seconds pass first, which fails with "still running".
    assertTrue("still running", p.waitFor(90, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }


  /** One pass: the waiting letters are sent; one with a malformed address is marked so and not sent. */
  @Test(timeout = 120000)
  public void mailerDaemonSendsTheWaitingLetters() throws Exception {
    // Three waiting letters (state "0"); the third has a recipient that is not a valid address.
    Poste.sql("insert into courrier (code, objet, expediteur, memo_destinataire, memo_message, code_code_libelle_etatcourrier_etat) values"
        + " ('T10D1', 'T10 d1', 'moi@loopback.test', 'd@loopback.test', 'x', '0'), ('T10D2', 'T10 d2', 'moi@loopback.test', 'e@loopback.test', 'y', '0'),"
        + " ('T10D3', 'T10 d3', 'moi@loopback.test', 'pas une adresse@', 'z', '0')");
    run(tmp.getRoot(), MailerDaemon.class.getName(), properties("maildaemonparams.txt", "appliMode=c"));
    // Only the two valid letters reach GreenMail; Poste.received sorts them.
    assertEquals(List.of("T10 d1 d@loopback.test", "T10 d2 e@loopback.test"), Poste.received(mail, 2));
    // Ordered by code T10D1, T10D2, T10D3: the two sent letters are "11" and the malformed one is
    // "01".
    assertEquals(List.of("11", "11", "01"), Poste.list("select code_code_libelle_etatcourrier_etat from courrier where code like 'T10D%' order by code"));
  }

  /** One pass: each file of the folder between 1 KB and the size limit is mailed as an attachment and moved to the destination. */
  @Test(timeout = 120000)
  public void folderMailerMailsAndMovesTheFiles() throws Exception {
    // The copies folder is not created here; the test only counts its files afterwards.
    File folder = tmp.newFolder("docs"), copies = new File(tmp.getRoot(), "copies");
    // The two files of 2000 and 3000 bytes are above 1 KB, while petit.txt has 10 bytes and is
    // below it.
    Files.writeString(new File(folder, "a.txt").toPath(), "a".repeat(2000));
    Files.writeString(new File(folder, "b.txt").toPath(), "b".repeat(3000));
    Files.writeString(new File(folder, "petit.txt").toPath(), "trop petit");
    // Both files are created empty in the working directory the daemon runs in.
    tmp.newFile("backupdates.txt");
    Files.writeString(tmp.newFile("backupparams.txt").toPath(), "");
    run(tmp.getRoot(), FolderMailer.class.getName(), properties("foldermailerparams.txt", "folder=" + folder, "destinationfolder=" + copies));
    assertEquals(List.of("backup_a.txt sauvegarde@loopback.test", "backup_b.txt sauvegarde@loopback.test"), Poste.received(mail, 2));
    MimeMultipart mp = (MimeMultipart) mail.getReceivedMessages()[0].getContent();
    // The first message holds two parts, so the file travels as an attachment next to another
    // part.
    assertEquals(2, mp.getCount());
    // Only the file too small to send stays in the source folder.
    assertEquals(List.of("petit.txt"), List.of(folder.list()));
    assertEquals(2, copies.list().length);
  }
}
