/*
 * Standalone check of the HTTP mail path: main opens a MySQL-backed DataDescriptor, registers it
 * and the default find-module provider, and obtains a MainDataModule. It then passes that module
 * to testMailer, which configures an HttpMailer through a Properties object and sends one message
 * with a single attached file.
 */
package patrimoine.publipostage.tests;

import InterGest.util.DataDescriptor;

import com.mdalsoft.mail.HttpMailer;

import java.util.Properties;
import java.util.logging.Logger;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

import patrimoine.MainDataModule;

public class TestHttpMailer1
{

    public static void testMailer(LocalFindModule fm)  throws Exception
    {
        HttpMailer htm = new HttpMailer();
        Properties p = new Properties();

        // Properties is a Hashtable, so the find module object itself can be stored beside the
        // string settings.
        p.put("mail.fm", fm);
        p.put("mail.user",   "testuser");
        p.put("mail.host",   "localhost");
        p.put("mail.passwd", "<password>");

        p.put("mail.http.baseurlattach", "http://localhost/javawebstart/envoimailattache2.php");
        p.put("mail.http.baseurl", "http://localhost/javawebstart/envoimailsimple.php?");
        p.put("mail.http.errorfile", "errorfile.txt");
        p.put("mail.http.session", "");
        // init reads these settings, so every put must come before it.
        htm.init(p);

        htm.sendJoinedFile("testuser@one.example", "testuser@two.example", "", "", "test mail tattach", "mail attache",new String[]{
            "G:\\testuser\\testuser\\encheresjava2\\dist\\messagesmdal.doc"
        });
    }
    public static void main(String[] args)
    {
        System.out.println("Mon test");
        DataDescriptor dd = null;
        try
        {
           dd = new DataDescriptor("jdbc:mysql://db.example:3307/bdqo", "root", "<db-password>", "com.mysql.jdbc.Driver");
            LocalFindModule.setDd(dd);
            MainDataModule.verify("system", "<password>");
            FindModuleProvider.setDefaultProvider(LocalFindModule.getProvider());
            MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver);
            // A failure while sending is only logged, so the session is still closed and the
            // process still exits.
            try
            {
                testMailer(lfm);
            }
            catch (Exception err)
            {
                Logger.global.info(err.getMessage());
                err.printStackTrace();
            }
            lfm.closeSession();
            // Reached only when setup succeeded; a setup exception goes to the outer catch, and
            // main returns without closing a session or calling exit.
            System.exit(0);
        }
        catch (Exception ex1)
        {
            System.out.println(ex1.getMessage());
            ex1.printStackTrace();
        }
    }
}
