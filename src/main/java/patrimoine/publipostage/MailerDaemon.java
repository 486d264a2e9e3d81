/*
 * Runs the mail service. It connects to the database with settings from a parameter file, then
 * repeatedly creates reminders, restores unsent messages, sends every queued message and notifies
 * users. A session lasts at most maxconnectedtime; after that, or when the connection or sender is
 * lost, a CloserThread closes it and the next iteration connects anew. In server mode (appliMode
 * s) it loops forever or until maxrunningtime elapses; any other mode runs one iteration and
 * exits.
 */
package patrimoine.publipostage;

import InterGest.util.DataDescriptor;

import com.mdalsoft.mail.MailSender;
import com.mdalsoft.mail.MsgThread;
import com.mdalsoft.security.UtilisateurDataSet;
import com.mdalsoft.util.MdalUtils;

import java.util.Properties;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.Encryptor;
import megasoft.util.SimpleDataSet;

import patrimoine.MainDataModule;
import patrimoine.activites.TicketStateUpdater;

public class MailerDaemon {

    /**
     * Probe dataset kept across calls and rebuilt when a different data module is passed.
     */
    static SimpleDataSet groupeDataSet;

    /**
     * Lists the groupe table to test the connection: a failing list returns false, while building
     * the dataset can still throw.
     */
    public static boolean connected(LocalFindModule lfm) throws Exception {
        if (groupeDataSet == null || groupeDataSet.getFm() != lfm) {
            groupeDataSet = new SimpleDataSet(lfm,
                                              "groupe", false);
        }
        try {
            groupeDataSet.list();
            return true;
        }catch(Exception exp){
            exp.printStackTrace();
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        Encryptor encryptor = new Encryptor();
        String file ="maildaemonparams.txt";
        if (args != null && args.length > 0)
            file=args[0];
        try {
            p = MdalUtils.getProperties(file, null);
        } catch (Exception ign) {
            ign.printStackTrace();
        }
        String url = p.getProperty("url");
        if (url == null) {
            url = "jdbc:mysql://localhost:3306/bdnexusdemo";
        }
        String dbuser = p.getProperty("dbuser");
        if (dbuser == null) {
            dbuser = "root";
        }

        String dbpasswd = p.getProperty("dbpassword");
        if (dbpasswd == null) {
            dbpasswd = "CHANGE_ME_DB_PASSWORD";
        } else {
            // Both passwords are decrypted only when given in the file.
            dbpasswd = Encryptor.decrypter(dbpasswd);
        }
        String driver = p.getProperty("dbdriver");
        if (driver == null) {
            driver = "com.mysql.jdbc.Driver";
        }
        String appliUser = p.getProperty("appliuser");
        if (appliUser == null) {
            appliUser = "system";
        }

        String appliPassword = p.getProperty("applipassword");
        String appliMode = p.getProperty("appliMode");
        if (appliMode != null) {
            appliMode = appliMode.toLowerCase();
        } else {
            // Mode is compared in lower case; when absent, server mode is used.
            appliMode = "s";
        }
        if (appliPassword == null) {
            appliPassword = "CHANGE_ME_APP_PASSWORD";
        } else {
            appliPassword = Encryptor.decrypter(appliPassword);
        }
        DataDescriptor dataDescriptor = new DataDescriptor(url, dbuser, dbpasswd,
                driver);

        System.out.println("datadesc :" + dataDescriptor);
        // Default 30 minutes = 1,800,000 ms; an unparsable value keeps the default.
        long maxOpenedTime = 30 * 60 * 1000;
        String smaxOpenedTime = p.getProperty("maxconnectedtime");
        if (smaxOpenedTime != null) {
            try {
                maxOpenedTime = Long.parseLong(smaxOpenedTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // -1 means no limit. It is checked only at the top of each iteration, against wall-clock
        // time since start.
        long maxRunningTime = -1;
        String smaxrunningtime = p.getProperty("maxrunningtime");
        if(smaxrunningtime != null){
            try{
                maxRunningTime = Long.parseLong(smaxrunningtime);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        LocalFindModule.setDd(dataDescriptor);
        MainDataModule lfm = null;
        Sender sender = null;
        MailSender mailSender = null;
        boolean server = appliMode.equals("s");
        int nbcon = 1;
        int sleeptime = 60000;
        long startTime = System.currentTimeMillis();
        long initialTime = System.currentTimeMillis();
        long diffTime = 0;
        while(maxRunningTime == -1 || ((System.currentTimeMillis() - initialTime) <= maxRunningTime)){
        try {
            System.out.println("serveur  restauration en cours " + (nbcon++));
            // A null sender means no open session: either the first iteration or one after the
            // close below.
            if (mailSender == null) {
                // Retries until the probe answers, waiting 2 s after a failed probe; an exception
                // during setup retries at once.
                while (true) {
                    try {
                        MainDataModule.verify(appliUser, appliPassword);
                        FindModuleProvider.setDefaultProvider(MainDataModule.
                                getProvider());
                        lfm = (MainDataModule)
                                MainDataModule.
                                getDataModule(dataDescriptor.url,
                                              dataDescriptor.login,
                                              dataDescriptor.passWord,
                                              dataDescriptor.driver, true);
                        lfm.stopCacheUpdater();
                        if (connected(lfm)) {
                            break;
                        }
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (Exception exp) {}
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                try {
                    // Runs once per new session, before any mail is sent; a failure here is only
                    // printed.
                    TicketStateUpdater tsu = new TicketStateUpdater(lfm);
                    tsu.process(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sender = new Sender(lfm);
                mailSender = new MailSender(lfm);
                // Session age is measured from here with the module's timer.
                startTime = lfm.getTimer().currentTimeMillis();
            }
            diffTime = lfm.getTimer().currentTimeMillis() - startTime;
            // With the default limit, a session opened 31 minutes ago sends nothing and is closed
            // after the sleep below.
            if(diffTime < maxOpenedTime) {
                sender.creerRelances();
                sender.close();
                mailSender.restaurerLesCourriersNonEnvoyes();
                mailSender.envoyerTousLesCourriers();
            }
        }catch(Exception exp){
            exp.printStackTrace();
            // The error is shown from a separate thread and the loop goes on.
            Thread th = new MsgThread(exp.getMessage());
            th.start();
        }
        if(diffTime < maxOpenedTime) {
            try {
                UtilisateurDataSet uds = (UtilisateurDataSet) lfm.getDataSet(
                        megasoft.util.UtilisateurDataSet.CODE_CATEGORIE);
                uds.notifyUsers();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reread every iteration: 60000 ms until a valid value is found, and an unparsable value
        // keeps the last one.
        String mailerSleepTime 	= lfm.getAppliParameters().getParameter("mdal.mailerdaemonsleeptime");
        if (!lfm.estVide(mailerSleepTime)) {
            try {
                sleeptime = Integer.parseInt(mailerSleepTime.trim());
            } catch (Exception exp) {
            }
        }
        try {
            Thread.sleep(sleeptime);
        } catch (Exception exp) {exp.printStackTrace();}
        // In non-server mode this always runs after the single iteration. Clearing mailSender
        // makes the next iteration reconnect, after one more sleep.
        if(!connected(lfm) || mailSender == null || !mailSender.isConnected() || (diffTime >= maxOpenedTime) || !server) {
                CloserThread ct = new CloserThread(mailSender,
                    lfm);
                ct.start();
            mailSender = null;
            try {
                Thread.sleep(sleeptime);
            } catch (Exception exp) {exp.printStackTrace();}
        }
        if(!server)
            break;
        }
        // Only non-server mode exits explicitly; in server mode main returns once maxrunningtime
        // has passed.
        if(!server)
            System.exit(0);
    }
}
