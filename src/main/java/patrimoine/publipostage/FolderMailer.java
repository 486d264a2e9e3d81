/*
 * Backs up files by mailing them. Each pass compresses the folders, connects to the database, then
 * for each existing configured folder queues one message per file whose size fits the limits, with
 * the file attached. Each folder gets its own FolderMailer, which its MailSender calls back as
 * notifier. On a success report the file is copied to the folder's destination and deleted from
 * the source. Static flags and the pending counter are shared by all instances, so that, for a
 * single pass, the last callback can close the session and exit. With a repeat interval the passes
 * run on, sleeping between them.
 */
package patrimoine.publipostage;

import InterGest.util.DataDescriptor;
import InterGest.util.Messager;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.MailSender;
import com.mdalsoft.util.MdalUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Logger;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LocalFindModuleReleaser;
import megasoft.security.Encryptor;
import megasoft.util.AwtUtils;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.FileUploader;
import megasoft.util.LimitedNotifier;
import megasoft.util.SimpleDataSet;

import patrimoine.Fcourrier;
import patrimoine.MainDataModule;
import patrimoine.filemanagement.FileCompressor;

public class FolderMailer implements LimitedNotifier {
    /**
     * Data module of the pass, used by sendMail to build messages and closed by closeAndExit.
     */
    LocalFindModule lfm;
    /**
     * Prefix put before each file name in the message subject; notifyUser strips this many
     * characters to find the file again.
     */
    private String backupId;
    //l'envoi de tous les fichiers a ete unique commande
    private boolean sendAll;
    //tous les dossiers de la passe ont ete traites
    private static volatile boolean tousDossiersTraites = false;

    //les dossiers sont separes par des ;
    public static void main(String[] args)throws Exception {

        // With no argument the default parameter file name is used; otherwise only the first
        // argument is read.
        String file = args == null || args.length == 0 ? "foldermailerparams.txt" : args[0];

        mailFolder(file);
    }

    //intervalle de repetition, negatif pour une seule passe
    public static int slt = -1;

    /**
     * Files under this many bytes are skipped, so a file is mailed only when 1024 <= length <=
     * sizelimit.
     */
    static int minSize = 1024;

    /**
     * The parameter file is read once, before the loop, so changes to it apply only after a
     * restart. The loop ends after one pass when the interval is negative; otherwise it runs until
     * closeAndExit calls System.exit.
     */
    public static void mailFolder(String file) throws Exception {
        Properties p = new Properties();
        Encryptor encryptor = new Encryptor();
        try {
            // If the file can't be read, p stays empty and every setting below takes its default.
            p = MdalUtils.getProperties(file, null);
        } catch (Exception ign) {
            ign.printStackTrace();
        }
        String repeat = p.getProperty("repeat_interval");
        // Milliseconds passed to Thread.sleep between passes; a non-numeric value throws here,
        // before any pass runs.
        slt = repeat == null ? -1 : Integer.parseInt(repeat.trim());
        boolean deb = true;
        while (true) {
            Logger.global.info("compression des dossiers");
            FileCompressor.compress();
            String url = p.getProperty("url");
            if (url == null) {
                url = "jdbc:mysql://localhost:3307/bdqo";
            }
            String dbuser = p.getProperty("dbuser");
            if (dbuser == null) {
                dbuser = "root";
            }

            String dbpasswd = p.getProperty("dbpassword");
            if (dbpasswd == null) {
                dbpasswd = "CHANGE_ME_DB_PASSWORD";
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
            if (appliPassword == null) {
                appliPassword = "CHANGE_ME_APP_PASSWORD";
            } else {
                // Only a value given in the file is decrypted.
                appliPassword = Encryptor.decrypter(appliPassword);
            }
            DataDescriptor dataDescriptor = new DataDescriptor(url, dbuser, dbpasswd,
                    driver);

            String folders = p.getProperty("folder");
            if (folders == null) {
                folders = ".";
            }

            String sl = p.getProperty("sizelimit");
            int limit;
            if (sl == null) {
                // Default 5 * 1024 * 1024 = 5,242,880 bytes: a 6 MB file is skipped, a 2 MB file
                // is mailed.
                limit = 5 * 1024 * 1024;
            } else {
                limit = Integer.parseInt(sl);
            }
            String backupId = p.getProperty("backupid");
            if (backupId == null) {
                backupId = "backup_";
            }
            LocalFindModule.setDd(dataDescriptor);
            MainDataModule lfm = null;
            Sender sender = null;
            MailSender mailSender = null;

            MainDataModule.verify(appliUser,appliPassword);
            FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
            lfm = (MainDataModule) MainDataModule.getDataModule(dataDescriptor.url,
                    dataDescriptor.login, dataDescriptor.passWord,
                    dataDescriptor.driver);
            // Key provider setup happens on the first pass only; deb stays false even when the
            // module is rebuilt later.
            if(deb)
                DistributedKeyProvider.init(lfm);
            deb=false;
            SimpleDataSet utilisateurs = new SimpleDataSet(lfm, "utilisateur", false);
            try {
                // Probe query whose result is ignored; it only tests whether the database answers.
                utilisateurs.select("code", new String[]{"-1"});
                if (!lfm.getDatabase().isOpen()) {
                    lfm.getDatabase().openConnection();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // waits and reopens until the database answers, then starts the pass over
                while (true) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
                try {
                    utilisateurs.getDatabase().closeConnection();
                    utilisateurs.getDatabase().openConnection();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
                // Restarts the outer loop, so compression and the whole setup run again before any
                // file is mailed.
                continue;
            }
            sender = new Sender(lfm);
            System.out.println("serveur en cours");

            File f;
            String dest = p.getProperty("destinationfolder");

            String[] dossiers = folders.split(";");
            // sans dossier de destination, les copies vont dans le sous-dossier "copies"
            String[] destinations = dest == null ? new String[dossiers.length] : dest.split(";");
            Logger.global.info("sauvegarde des dossiers " + folders + " vers " + dest);
            // Cleared before the folders are walked, so no callback can meet the exit test while
            // the pass is running.
            tousDossiersTraites = false;
            for (int k = 0; k < dossiers.length; k++) {
                FolderMailer fm = new FolderMailer();
                fm.compte = p.getProperty("compte");
                fm.emailDest = p.getProperty("destinataire");
                fm.emailExp = p.getProperty("expediteur");
                fm.backupId = backupId;
                fm.lfm = lfm;
                // A sender per folder, so its success callbacks reach the instance that holds this
                // folder's source and destination.
                mailSender = new MailSender(lfm);
                mailSender.setNotifier(fm);
                String folder;
                folder = dossiers[k];
                dest = destinations[k];
                Logger.global.info("sauvegarde du dossier " + folder + " vers " + dest);
                f = new File(folder);
                if (f.exists()) {
                    File[] fichiers = f.listFiles();
                    fm.folder = f;
                    // The copies subfolder is created after listFiles ran and directories are
                    // skipped anyway, so it is never mailed.
                    fm.destinationFolder = dest == null ? new File(f, "copies") : new File(dest);
                    if (!fm.destinationFolder.exists()) {
                        fm.destinationFolder.mkdirs();
                    }
                    for (int i = 0; i < fichiers.length; i++) {
                        try {
                            Logger.global.info(" verification des conditions email du dossier " + fichiers[i]);
                            if (fichiers[i].isDirectory()) {
                                Logger.global.info(" c'est un dossier, on continue;");
                                continue;
                            }
                            if (fichiers[i].length() > limit) {
                                Logger.global.info(" sa taille " + fichiers[i].length() + " est plus grande que la limite " + limit + " , on continue;");
                                continue;
                            }//si le fichier ne depasse pas la taille min
                            if (fichiers[i].length() < minSize) {
                                Logger.global.info(" sa taille " + fichiers[i].length() + " est plus petite que la limite " + minSize + " , on continue;");
                                continue;
                            }
                            Logger.global.info("sauvegarde reele du dossier " + folder + " vers " + dest);
                            fm.sendMail(fichiers[i], mailSender);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                // If reopening fails, the loop waits 5 s and breaks, leaving this
                                // folder's remaining files for a later pass, if any.
                                if (!lfm.getDatabase().isOpen()) {
                                    lfm.getDatabase().openConnection();
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                try {
                                    Thread.sleep(5 * 1000);
                                    break;
                                } catch (Exception exp2) {
                                    break;
                                }
                            }
                        }
                    }
                    // Set only after every file of the folder was tried, so callbacks of this
                    // instance can't exit before then.
                    fm.sendAll = true;
                }
            }
            tousDossiersTraites = true;
            if (slt < 0) {
                break;
            }
            try {
                Thread.sleep(slt);
            } catch (InterruptedException ex) {
            }
        }

    }

    /**
     * Messages queued but not yet reported sent, shared by all instances: sendMail adds one, each
     * success callback removes one.
     */
    static volatile int nbEnAttente = 0;

    String compte;
    String emailDest;
    String emailExp;

    File folder;
    File destinationFolder;
    /**
     * Stores the file as an outgoing message row in dataset 540 with its attachment as a detail
     * row, then hands that row to the sender. Failures are reported through notifyError and not
     * rethrown, and the pending counter then stays unchanged.
     */
    public void sendMail(File file, MailSender ms) throws Exception {
        try {
            String respEmail = emailDest;
            String dateEnvoi = AwtUtils.dbToday();
            Calendar cal = AwtUtils.getCalendar(dateEnvoi);
            // Send time is the database's current date in milliseconds. The deadline is five
            // calendar days later: a message sent on the 1st is due on the 6th at the same clock
            // time.
            long tempsEnvoi = cal.getTimeInMillis();
            int delai = 5;
            cal.add(Calendar.DAY_OF_MONTH, delai);
            long tempsDelai = cal.getTimeInMillis();

            DataSet cds = lfm.getDataSet(540);
            if (!cds.isOpen()) {
                cds.open();
            }
            cds.insertRow(false);
            // Subject is backupId + file name, e.g. backup_data.zip; notifyUser depends on this
            // layout.
            cds.setString("objet", backupId + file.getName());
            cds.setString("date_envoi", dateEnvoi);
            cds.setDouble("temps_delai", tempsDelai);
            cds.setDouble("temps_envoi", tempsEnvoi);
            cds.setString(Fcourrier.Etatcourrier, "0");
            cds.setString("memo_destinataire", respEmail);
            // Without a configured sender address, the recipient address is used.
            cds.setString("expediteur", emailExp != null ? emailExp : this.emailDest);
            cds.setString("expediteur", emailExp != null ? emailExp : this.emailDest);
            if (compte != null) {
                cds.setString("compte_message_", compte);
            }
            cds.post();
            DataSet ps = cds.getDetail("messageattachment");
            if (!ps.isOpen()) {
                ps.open();
            }
            ps.insertRow(false);
            // Stored by absolute path, so the attachment resolves no matter what directory the
            // sender runs in.
            ps.setString("CHEMIN_UPLOAD_FICHIER", file.getAbsolutePath());
            ps.post();
            if (ms != null) {
                ms.envoyerLeCourrierCourant(cds);
            }
            // Counted only after the message was stored and handed over.
            nbEnAttente++;
        } catch(Exception e2){
            notifyError("Erreur!",e2);
            e2.printStackTrace();
        }
    }

    @Override
    public void notifyError(String titre, Exception exp) {
        exp.printStackTrace();
        // Display delay 120000 here, which the three-argument overload lets the caller choose.
        Messager.showSmallMessage(titre, exp.getMessage(), 1, 120000L);
    }

    public void notifyError(String titre, Exception exp, long delai) {
        exp.printStackTrace();
        Messager.showSmallMessage(titre, exp.getMessage(), 1, delai);
    }

    /**
     * Only a case-insensitive Success status moves the file; any other status leaves it in the
     * source folder for a later pass to mail again.
     */
    @Override
    public void notifyUser(String statut, String message) {
        try {
            if (!statut.equalsIgnoreCase("Success")) {
                return;
            }
            String fileName;
            // Assumes the message starts with backupId. With backup_ (7 characters),
            // backup_data.zip gives data.zip; a shorter message throws and is only printed.
            fileName = message.substring(backupId.length());
            File f = new File(folder, fileName);
            File dest = new File(destinationFolder, fileName);
            // The source is deleted only after the copy returns, so a failing copy leaves the
            // original in place.
            FileUploader.copier(new FileInputStream(f), new FileOutputStream(dest.getAbsolutePath()));
            f.delete();
            nbEnAttente--;
            // Exits only when this folder's loop is done, all folders of the pass were walked,
            // nothing is pending, and a single pass was requested.
            if (sendAll && tousDossiersTraites && nbEnAttente == 0 && slt < 0) {
                closeAndExit(lfm);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void notifyUserCorrectProcessEnd() {
    }

    /**
     * If closing throws, System.exit is skipped and the process keeps running.
     */
    private void closeAndExit(LocalFindModule lfm) {
        try {
            lfm.closeSession();
            new LocalFindModuleReleaser().completelyCloseSession(lfm);
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
