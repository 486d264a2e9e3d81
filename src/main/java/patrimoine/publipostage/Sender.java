/*
 * Turns mail-merge models into letter rows and sends them by mail. Letters come either from a
 * recipient dataset (creerCourriers) or as follow-ups. A follow-up is made when a letter is due
 * for a reminder (creerRelances) or when a recorded visit moves it to a state whose row names a
 * next model (processVisiteFile); both paths build the row with dupliquerCourrier and insert it
 * with creerCourrier. Text is filled in by splitting templates on "|" and replacing keywords.
 * Threaded sending runs one ThreadEnvoiCourrier per letter: it reserves the letter with
 * prepareSendingMail, keeps a ThreadVie heartbeat, borrows a mailer through getMessageMailer and
 * releaseMessageMailer, and records the outcome with finalizeSendingMail, which share the
 * dbTransact connection, reused value arrays and a cached LogicalTerm under this Sender's monitor.
 * The constructor runs initParam first, because it opens dbTransact and reads the server list the
 * mailer pool needs.
 */
package patrimoine.publipostage;

import InterGest.util.DataDescriptor;
import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.DefaultSmsWizard;
import com.mdalsoft.mail.EmailChecker;
import com.mdalsoft.mail.MailSender;
import com.mdalsoft.mail.MailServerParam;
import com.mdalsoft.mail.MailerAdapter;
import com.mdalsoft.mail.SmtpMailer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.mail.internet.AddressException;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Notifier;
import megasoft.util.QueryExecutionContext;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

import patrimoine.CourrierDataSet;
import patrimoine.Fcourrier;
import patrimoine.MainDataModule;

public class Sender {

    /**
     * Pool size and the two arrays indexed by slot; initParam replaces all three with one slot per
     * configured server, and when no server is configured the single slot keeps a null
     * serverParam, so getMessageMailer throws.
     */
    int mailServersCount = 1;
    com.mdalsoft.mail.Mailer[] mailers = new com.mdalsoft.mail.Mailer[mailServersCount];
    MailServerParam[] serverParam = new MailServerParam[mailServersCount];
    /**
     * Find module used for databases, DAOs, application parameters and the timer; creerCourrier
     * and dupliquerCourrier overwrite it with the current provider's module.
     */
    LocalFindModule lfm;

    /**
     * Returns the first non-null getMailer() result over the slots, creating a slot's Mailer by
     * reflection from serverParam[i].mailerClassName on first use and keeping it in mailers[i].
     * After each slot that yields nothing, the thread waits on this Sender's monitor until
     * releaseMessageMailer calls notify, then tries the next slot. The outer loop starts again at
     * slot 0, so the method only returns with a non-null mailer or by exception; a slot without
     * server parameters throws at once.
     */
    synchronized com.mdalsoft.mail.Mailer getMessageMailer() throws UnknownHostException,
            Exception {
        com.mdalsoft.mail.Mailer mr = null;
        while (true) {
            for (int i = 0; i < mailers.length; i++) {
                com.mdalsoft.mail.Mailer m = mailers[i];
                if (m != null) {
                    mr = m.getMailer();
                } else if (serverParam[i] != null) {
                    m = (com.mdalsoft.mail.Mailer) Class.forName(serverParam[i].mailerClassName).
                            newInstance();
                    mailers[i] = m;
                    m.init(serverParam[i].getProperties());
                    mr = m.getMailer();
                }else {
                    // a slot without server parameters never gives a mailer: msgrc.mailservers is not set
                    throw new Exception("msgrc.mailservers : aucun serveur de messagerie");
                }
                if (mr != null) {
                    return mr;
                }
                try {
                    // wait releases this Sender's monitor, so prepareSendingMail,
                    // updateAliveThreadSendingMail and finalizeSendingMail can run while a thread
                    // waits for a mailer; an interrupt only prints the trace and the scan goes on
                    // with the next slot.
                    wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    //reprend la boucle et recherche un autre mailer
                }
            }
        }
    }

    /**
     * Wakes one thread waiting in getMessageMailer so it scans the slots again; wait there has no
     * timeout, so a waiting thread stays blocked until some thread calls this.
     */
    synchronized void releaseMessageMailer(com.mdalsoft.mail.Mailer mailer) {
        notify();
    }

    /**
     * Crée un objet Sender
     */
    public Sender(LocalFindModule fm) throws Exception {
        lfm = fm;
        // initParam runs after the field initializers, so the default senderHost is the one placed
        // into the server properties, and dbTransact is open before any sending method is used.
        initParam();
    }
    /**
     * Today's date in database format, taken when the Sender is built; creerRelances refreshes it,
     * and creerCourrier and envoyerTousLesCourriers read it, so a long-lived Sender keeps its
     * construction date until a reminder run.
     */
    String today = AwtUtils.dbToday();

    /**
     * utilise les données d'un Hashtable pour remplacer les mots clé par leur
     * valeur dans le message.
     */
    public String mergeMailFromMail(Hashtable hash, String messageModel) throws Exception {
        // Because "|" delimits pieces, literal text and keywords alternate, and StringTokenizer
        // drops empty pieces, so "||" adds nothing. Example: "Bonjour |nom|," with nom mapped to
        // Dupont gives the pieces "Bonjour ", "nom" and ",", and the result "Bonjour  Dupont ,".
        StringTokenizer st = new StringTokenizer(messageModel, "|");
        StringBuffer bf = new StringBuffer(3 * messageModel.length() / 2);
        // Adds "date" and "msg.code" to the caller's table so those keywords resolve;
        // creerCourrier removes both keys again before building its insert.
        hash.put("date", AwtUtils.today());
        String codeCourrier = (String) hash.get("code");
        hash.put("msg.code", codeCourrier);
        // For dupliquerCourrier these are still the original letter's code and model, because the
        // new ones are put in the table after the merges, so links point to the original letter.
        String codeModele = (String) hash.get("zoom_code_541_modele");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            String tempo = temp.toLowerCase().trim();
            // The lookup uses the trimmed lowercase piece, so a literal piece equal to a key, such
            // as text reading "date", is replaced too; found values get one space on each side.
            String val = hash.get(tempo) == null ? null : String.valueOf(hash.get(tempo));
            if (val != null) {
                bf.append(' ').	append(val).append(' ');
            } else {
                // A piece such as "link 3" becomes the link for state 3 of the model; the state is
                // the second whitespace-separated word, and a bare "link" makes nextToken throw
                // NoSuchElementException, which leaves the method.
                if (temp.trim().toLowerCase().startsWith("link")) {
                    StringTokenizer st1 = new StringTokenizer(temp);
                    st1.nextToken();
                    temp = createLink(codeCourrier, codeModele, st1.nextToken().trim());
                    bf.append(' ').append(temp).append(' ');
                } else if (tempo.compareTo("alllink") == 0) {
                    temp = createLink(codeCourrier, codeModele);
                    bf.append(' ').append(temp).append(' ');
                } else {
                    // Unknown pieces, plain text included, are copied unchanged and without
                    // padding.
                    bf.append(temp);
                }
            }
        }
        return bf.toString();
    }

    /**
     *  teste si les adresses sont bien formatee
     */
    public void validerAdresses(LocalFindModule lfm) throws Exception {
        // Lists every row of the data set from getDataSet(3) into it, then walks them all; an
        // address the checker rejects sets valid_email to "0" and posts the row, and accepted ones
        // are left as they are.
        Dao dao = lfm.createDao();
        DataSet ds = lfm.getDataSet(3);
        dao.list(ds, ds.getTableName(), false, 0);
        ds.first();
        // The empty case returns here because the do-while below reads a row before testing
        // next().
        if (ds.getRowCount() == 0) {
            return;
        }
        EmailChecker emc = new EmailChecker();
        Logger.global.info("nombre de lignes " + ds.getRowCount());

        do {
            String email = ds.getString("e_mail");
            Logger.global.info("valide " + ds.getRow() + " " + email + " " + ds.getInt("code"));
            if (!emc.checkMailAddress(email)) {
                ds.setString("valid_email", "0");
                ds.post();
            }
        } while (ds.next());
    }
    Hashtable etatmodeles = new Hashtable();
    /**
     * Query by state and model, prepared by the first three-argument createLink call and reused
     * later with new parameters.
     */
    PreparedStatement psEtatModele;
    // requete par modele seul, utilisee par createLink(String, String)
    PreparedStatement psEtatsModele;

    /** Creer un lien pour un code modele, un code courrier et un etat courrier */
    public String createLink(String codeCourrier, String codeModele, String etatModele) throws
            Exception {
        // Returns the root address followed by the mc (model), cc (letter) and e (state)
        // parameters when the model has a row for that state, and an empty string otherwise; for
        // model M1, letter C7 and state 3 the result ends in ?mc=M1&cc=C7&e=3.
        if (psEtatModele == null) {
            psEtatModele = FindModuleProvider.getFindModule().getDatabase().
                    createPreparedStatement(
                    "select * from etatmodelecourrier where " +
                    Fetatmodelecourrier.Etatcourrier +
                    "=? and " + "code_Modele" + "=?");
        }
        psEtatModele.setString(1, etatModele);
        psEtatModele.setString(2, codeModele);
        ResultSet rs = psEtatModele.executeQuery();
        String cible = "";
        if (rs.next()) {
            rs.getString("designation");
            cible = getAdresseRacine();
            cible += ("?mc=" + codeModele + "&cc=" + codeCourrier + "&e=" + etatModele);
        }
        rs.close();
        return cible;
    }
    /**
     * Dao and execution contexts for dbTransact: qeTransact holds the insert into mailinsending,
     * qetrans the courrier state update and qedTransact the delete; the first call creates each
     * one and later calls reuse it.
     */
    Dao daoTransact;
    QueryExecutionContext qeTransact;
    QueryExecutionContext qetrans;
    QueryExecutionContext qedTransact;

    /** Creer les liens de tous les etats d'un modele pour un code courrier */
    public String createLink(String codeCourrier, String codeModele) throws Exception {
        System.out.println("code modele");
        // Builds one line per state row of the model, each the root address with mc, cc and e
        // followed by CRLF; a model without state rows gives an empty string. For states 1 and 2
        // of model M1 and letter C7 the text holds two lines ending in e=1 and e=2.
        if (psEtatsModele == null) {
            psEtatsModele = FindModuleProvider.getFindModule().getDatabase().
                    createPreparedStatement(
                    "select * from etatmodelecourrier where code_Modele=?");
        }
        psEtatsModele.setString(1, codeModele);
        ResultSet rs = psEtatsModele.executeQuery();
        String cible = "";
        StringBuffer bf = new StringBuffer();
        while (rs.next()) {
            rs.getString("designation");
            String etatModele = rs.getString(Fetatmodelecourrier.Etatcourrier);
            cible = getAdresseRacine();
            cible += ("?mc=" + codeModele + "&cc=" + codeCourrier + "&e=" + etatModele);
            bf.append(
                    cible).append("\r\n");
        }
        rs.close();
        return bf.toString();
    }
    /**
     * Column names and value arrays for the mailinsending insert (scf, scv), its delete key (scff,
     * scfv) and the courrier update (scvc, scvv). The values are overwritten on every call, and
     * they are only written inside synchronized methods, so two calls cannot mix their contents.
     */
    String[] scf = {"code_courrier", "temps_dernier_signalement"};
    String[] scff = {"code_courrier"};
    String[] scfv = {""};
    String[] scv = {"", ""};
    //update
    String[] scvc = {Fcourrier.Etatcourrier, "date_envoi", "date_etat"};
    String[] scvv = {"", "", ""};
    /**
     * LogicalTerm "code = mailCode" on courrier, built on first use by prepareSendingMail or
     * finalizeSendingMail and afterwards only re-pointed with set(0, ...); both methods share it
     * and its context qetrans.
     */
    LogicalTerm ltrans;
    /**
     * DAO on the module's own connection, used by updateAliveThreadSendingMail outside the
     * dbTransact transaction.
     */
    Dao dao;

    //pour prevenir l'envoi du mail par plusieurs utilisateurs en meme temps
    synchronized void prepareSendingMail(String mailCode) throws Exception {
        // Inserts the mailinsending row (letter code, current timer milliseconds) and sets the
        // letter's state, date_envoi and date_etat, committing both together; on any failure both
        // are rolled back, and the exception reaches ThreadEnvoiCourrier.run, which reports the
        // letter as already being sent and stops.
        try {
            scv[0] = mailCode;
            scv[1] = Long.toString(lfm.getTimer().currentTimeMillis());
            if (qeTransact == null) {
                qeTransact = daoTransact.executeInsert("mailinsending", scf, scv,dbTransact);
            } else {
                daoTransact.executeInsert(scf, scv, qeTransact);
            }

            // State "90" stays on the letter until finalizeSendingMail writes another one; with a
            // null state there it is left at "90".
            scvv[0] = "90";
            String datt = AwtUtils.today();
            scvv[1] = datt;
            scvv[2] = datt;
            if (ltrans == null) {
                ltrans = LogicalTerm.getLogicalTerm("code", "=", mailCode, "courrier");
                qetrans = daoTransact.executeUpdate(ltrans, "courrier", scvc, scvv,dbTransact);
            } else {
                ltrans.set(0, mailCode);
                daoTransact.executeUpdate(ltrans, scvc, scvv, qetrans);
            }
            dbTransact.commit();
        } catch (Exception ex) {
            dbTransact.rollback();
            throw ex;
        }
    }

    //signale que l'envoi du mail est toujours en cours
    synchronized void updateAliveThreadSendingMail(String mailCode) throws Exception {
        // Reads the letter's mailinsending row through dao, writes the current timer time into
        // temps_dernier_signalement and saves it at once; ThreadVie calls this every twenty
        // minutes while the send runs.
        QueryDataSet qds = (QueryDataSet) dao.list(null, "mailinsending",
                "code_courrier", "=", mailCode, false);
        qds.setDouble("temps_dernier_signalement",
                lfm.getTimer().currentTimeMillis());
        qds.post();
        qds.saveChanges();
    }

    /**
     * Same transaction pattern as prepareSendingMail: deletes the mailinsending row and sets the
     * letter to mailState ("11" after a send, "01" for a malformed address) with both dates set to
     * today. A null mailState only removes the mailinsending row and leaves the letter as it is.
     */
    synchronized void finalizeSendingMail(String mailCode, String mailState) throws Exception {
        try {
            scfv[0] = mailCode;
            // The delete context is created on the first call and reused; the delete and the
            // optional state update are committed together on dbTransact.
            if (qedTransact == null) {
                qedTransact = daoTransact.executeDelete("mailinsending", scff, scfv,dbTransact);
            } else {
                daoTransact.executeDelete(qedTransact, scff, scfv);
            }
            if (mailState == null) {
                dbTransact.commit();
                return;
            }
            scvv[0] = mailState;
            String datt = AwtUtils.today();
            scvv[1] = datt;
            scvv[2] = datt;
            if (ltrans == null) {
                ltrans = LogicalTerm.getLogicalTerm("code", "=", mailCode, "courrier");
                qetrans = daoTransact.executeUpdate(ltrans, "courrier", scvc, scvv,dbTransact);
            } else {
                ltrans.set(0, mailCode);
                daoTransact.executeUpdate(ltrans, scvc, scvv, qetrans);
            }
            dbTransact.commit();
        } catch (Exception ex) {
            dbTransact.rollback();
            throw ex;
        }
    }

    void initParam() throws Exception {
        // The hash-based id ties connections to this Sender: dbTransact and db3 are taken under
        // it, and db3 is released under the same id in finally.
        String pId=hashCode()+"";
        dbTransact = lfm.getNewDatabase(pId);
        // Auto-commit is off so prepareSendingMail and finalizeSendingMail can commit or roll back
        // their insert or delete together with the courrier update.
        dbTransact.setAutoCommit(false);
        daoTransact = lfm.createDao();
        dao = lfm.createDao();
        Database db3 = null;
        try {
            db3 = lfm.getNewDatabase(pId);
            // One statement is reused for every parameter code; a code with no row leaves its
            // field at the value it already had.
            PreparedStatement psParam = db3.createPreparedStatement(
                    "select valeur from parametre where code=?");
            psParam.setString(1, "msgrc.racineprogrammeweb");
            ResultSet rs = psParam.executeQuery();
            if (rs.next()) {
                adresseRacine = rs.getString(1);
            }
            rs.close();
            psParam.setString(1, "outgoing.mail.server");
            rs = psParam.executeQuery();
            if (rs.next()) {
                serverName = rs.getString(1);
            }
            rs.close();
            psParam.setString(1, "msgrc.mailaccount");
            rs = psParam.executeQuery();
            if (rs.next()) {
                mailUserName = rs.getString(1);
            }
            rs.close();
            psParam.setString(1, "msgrc.mailpassword");
            rs = psParam.executeQuery();
            if (rs.next()) {
                mailUserPassword = rs.getString(1);
            }
            rs.close();
            psParam.setString(1, "1000000004");
            rs = psParam.executeQuery();
            if (rs.next()) {
                bdSite = rs.getString(1);
            }
            rs.close();

            psParam.setString(1, "bdinternet.login");
            rs = psParam.executeQuery();
            if (rs.next()) {
                bdUser = rs.getString(1);
            }
            rs.close();

            psParam.setString(1, "bdinternet.password");
            rs = psParam.executeQuery();
            if (rs.next()) {
                bdPassword = rs.getString(1);
            }
            rs.close();
            // server entries are separated by "|"; each is read by position (fields separated by
            // ";"): host, port, user, password, delay, max threads, max messages, mailer class,
            // then optional "key=value" pairs separated by commas.
            String mailServers = lfm.getAppliParameters().getParameter("msgrc.mailservers");
            // When msgrc.mailservers is empty the arrays keep their single null slot. Example
            // entry "h;25;u;p;1000;5;200;C" gives host h, port 25, user u, password p, delay 1000,
            // 5 threads per mailer, 200 messages before a pause and mailer class C.
            if (!lfm.estVide(mailServers)) {
                String[] ma = mailServers.split("\\|");
                mailServersCount = ma.length;
                serverParam = new MailServerParam[ma.length];
                mailers = new com.mdalsoft.mail.Mailer[ma.length];
                for (int i = 0; i < ma.length; i++) {
                    MailServerParam msp = null;
                    try {
                        msp = new MailServerParam();
                        String[] paras = ma[i].split(";");
                        msp.host = paras[0].trim();
                        msp.port = paras[1].trim();
                        msp.user = paras[2].trim();
                        msp.passWord = paras[3].trim();
                        msp.delayBeforeSendingMoreMessagesToServer = Integer.parseInt(paras[4].trim()) ;
                        msp.maxConcurrentThreadsByMailer = Integer.parseInt(paras[5].trim()) ;
                        msp.maxMessagesSupportedByServerBeforePause = Integer.parseInt(paras[6].trim()) ;
                        msp.setMailerClassName(paras[7].trim());
                        // The find module goes to the mailer under "mail.fm", and the port is set
                        // only when the entry gives one.
                        Properties hp=MailerAdapter.createProperties(msp.host, senderHost, msp.user, msp.passWord);
                        hp.put("mail.fm",lfm);
                        if (!lfm.estVide(msp.port)) hp.put("mail.smtp.port", msp.port);
                        // Extra pairs such as "k1=v1,k2=v2" are split on "," and then "="; for
                        // "a=b=c" only b is kept as the value, and a pair without "=" throws,
                        // which the catch below logs.
                        if (paras.length>8){
                            String supar=paras[8];
                            String[] supparsi=supar.split(",");
                            for (int par=0;par<supparsi.length;par++){
                                String[] td=supparsi[par].trim().split("=");
                                hp.put(td[0].trim(),td[1].trim());
                            }
                        }
                        msp.setProperties(hp);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    serverParam[i] = msp;
                }
            }
        } finally {
            // db3 is released even when a query fails; dbTransact stays open until close().
            lfm.releaseDatabase(db3,pId);
        }
    }

    public StringBuffer getMessage() {
        return message;
    }

    public void setMessage(StringBuffer newMessage) {
        message = newMessage;
    }

    public String getAdresseRacine() {
        return adresseRacine;
    }

    public void setServerName(String newName) {
        serverName = newName;
    }

    public void setSenderHost(String newName) {
        senderHost = newName;
    }

    public String getAdresseServlet() {
        return adresseServlet;
    }

    public void setAdresseServlet(String newAdresse) {
        adresseServlet = newAdresse;
    }

    public void setAdresseRacine(String newAdresse) {
        adresseRacine = newAdresse;
    }

    public void setAdresseDataSet(DataSet newAdresseDataSet) {
        adresseDataSet = newAdresseDataSet;
    }

    public DataSet getAdresseDataSet() {
        return adresseDataSet;
    }

    public void setMessageDataSet(DataSet newMessageDataSet) {
        messageDataSet = newMessageDataSet;
    }

    public DataSet getPropositionDataSet() {
        return propositionDataSet;
    }

    public void setPropositionDataSet(DataSet newPropositionDataSet) {
        propositionDataSet = newPropositionDataSet;
    }

    public DataSet getMessageDataSet() {
        return messageDataSet;
    }
    private StringBuffer message;
    private String adresseServlet;
    private String adresseRacine = "http://127.0.0.1/VisiteSiteWeb/lv.php";
    private String serverName = "127.0.0.1";
    private String senderHost = "127.0.0.1";
    private String sender;
    private DataSet adresseDataSet;
    private DataSet messageDataSet;
    private DataSet propositionDataSet;
    /**
     * SMTP mailer created lazily by initMyMailer and used by envoyerLeCourrierCourant and
     * testMassMail; threaded sends take mailers from the getMessageMailer pool instead.
     */
    public com.mdalsoft.mail.Mailer myMailer;
    /**
     * db1 is opened by the first creerCourrier call and kept for later inserts, and us holds the
     * last insert statement built there.
     */
    Database db1;
    Database db2;
    PreparedStatement us;

    //Creer un courrier
    void creerCourrier(Hashtable hash) throws Exception {
        String pId=hashCode()+"";
         lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            // Removes the two keys added by mergeMailFromMail so they are not inserted as columns;
            // "date" is put back, set to the today field, on success and on failure.
            hash.remove("date");
            hash.remove("msg.code");
            Database db = lfm.getDatabase();
            // Column list and placeholders come from one enumeration and the values are bound from
            // a second one over the unchanged table, so positions match. Example with keys code,
            // objet and temps_envoi: "insert into courrier(code,objet,temps_envoi) values
            // (?,?,?)", in the table's enumeration order.
            StringBuffer bf = new StringBuffer("insert into  courrier(");
            Enumeration e = hash.keys();
            int colcount = 0;
            String tv = "";
            if (e.hasMoreElements()) {
                tv = (String) e.nextElement();
                bf.append(tv);
            }
            while (e.hasMoreElements()) {
                tv = (String) e.nextElement();
                bf.append(",").append(tv);
            }

            bf.append(")  values (?");

            for (int i = 1; i < hash.size(); i++) {
                bf.append(",?");
            }
            bf.append(")");
            // The connection is opened once and kept; a new statement is prepared on each call
            // because the column list depends on the table's keys.
            if (db1 == null) {
                 db1 = lfm.getNewDatabase(pId);
            }
            us = db1.createPreparedStatement(bf.toString());
            e = hash.keys();
            int i = 0;
            while (e.hasMoreElements()) {
                String champ = (String) e.nextElement();
                Object toval = hash.get(champ);
                // Strings are bound as strings and Double values with setDouble; Integer and Long
                // values use setDouble when the key starts with "temps_" and setLong otherwise, so
                // the Long millisecond times from dupliquerCourrier go in as doubles.
                if (toval instanceof String) {
                    String tval;
                    if (toval == null) {
                        tval = "";
                    } else {
                        tval = toval.toString();
                    }
                    us.setString(++i, tval);
                } else if (toval instanceof Double) {
                    us.setDouble(++i, (Double) toval);
                } else if (toval instanceof Integer) {
                    if (champ.toLowerCase().startsWith("temps_")) {
                        us.setDouble(++i, (Integer) toval);
                    } else {
                        us.setLong(++i, (Integer) toval);
                    }
                } else if (toval instanceof Long) {
                    if (champ.toLowerCase().startsWith("temps_")) {
                        us.setDouble(++i, (Long) toval);
                    } else {
                        us.setLong(++i, (Long) toval);
                    }
                }

            }
            us.executeUpdate();
            us.close();
            hash.put("date", today);
        } catch (Exception exp) {
            hash.put("date", today);
            if (us != null) {
                us.close();
            }
            throw exp;
        }
    }

    /**
     * utilise les données d'un DataSet pour remplacer les mots clé par leur
     * valeur dans le message.
     */
    public String mergeMailFromDataSet(DataSet ds, String messageModel,
            String codeCourrier, String codeModele, Hashtable cols) throws Exception {
        // Splits on "|" like mergeMailFromMail, but values come from the current row of ds and are
        // appended without padding. Checks run in order: "date", a piece starting with link,
        // "alllink", a piece with an inner space, then a column listed in cols. Example: "Cher
        // |nom|," with column nom holding Durand gives "Cher Durand,".
        StringTokenizer st = new StringTokenizer(messageModel, "|");
        StringBuffer bf = new StringBuffer(3 * messageModel.length() / 2);
        String date = AwtUtils.today();
        Variant v = new Variant();
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            String tempo = temp.toLowerCase().trim();
            if (tempo.compareTo("date") == 0) {
                bf.append(date);
                continue;
            }
            if (tempo.startsWith("link")) {
                StringTokenizer st1 = new StringTokenizer(temp);
                st1.nextToken();
                temp = createLink(codeCourrier, codeModele, st1.nextToken().trim());
                bf.append(' ').append(temp).append(' ');
                continue;
            }
            if (tempo.compareTo("alllink") == 0) {
                temp = createLink(codeCourrier, codeModele);
                bf.append(' ').append(temp).append(' ');
                continue;
            }
            // Only inner spaces count because tempo is trimmed; such a piece is kept as text and
            // never looked up as a column.
            if (tempo.indexOf(' ') != -1) {
                bf.append(temp);
                continue;
            }
            try {
                // cols holds lowercase column names, so the keyword match ignores case; the value
                // is formatted with the column's own formatter, and any failure keeps the keyword
                // text.
                if (cols.get(tempo) == null) {
                    bf.append(temp);
                    continue;
                }
                Column col = ds.getColumn(tempo);
                ds.getVariant(col.getColumnName(), v);
                String val = col.getFormatter().format(v);
                bf.append(val);
            } catch (Exception exp) {
                exp.printStackTrace();
                bf.append(temp);
            }
        }
        return bf.toString();
    }

    /**
     * Test entry point: connects to a local MySQL database through the module, sets one letter to
     * state "0" and hands it to MailSender.envoyerLesCourriersAffiches.
     */
    public static void main(String[] args) throws Exception {
        Properties prop = new Properties();
        Charset c = Charset.forName("UTF-8");
        Charset c2 = Charset.forName("ISO-8859-1");
        String ech = "echecodee ";
        System.out.println("echecodee " + ech);

        // Round trip between UTF-8 bytes and the platform default charset, printed before and
        // after.
        ech = new String("hi ' rarchie".toString().getBytes("UTF-8"));
        System.out.println("echecodee " + ech);
        Logger.global.info(ech);
        ech = new String(ech.toString().getBytes(), "UTF-8");
        Logger.global.info(ech);
        System.out.println(" decodee " + ech);

        DataDescriptor dd = new DataDescriptor(
                "jdbc:mysql://localhost:3307/bdqo?user=root&password=<password>", "", "", "com.mysql.jdbc.Driver");
        LocalFindModule.setDd(dd);

        MainDataModule.verify("system", "<password>");
        megasoft.search.FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());

        MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(dd.url, dd.login,
                dd.passWord, dd.driver);
        MailSender s = new MailSender(lfm);
        Dao dao = lfm.createDao();
        DataSet courrier = dao.list(lfm.getDataSet(CourrierDataSet.CODE_CATEGORIE), "courrier", "code", " = ", "1000003142", false);
        System.out.println("courrier " + courrier);
        Logger.global.info("nombre de courriers " + courrier.getRowCount());
        courrier.setString(Fcourrier.Etatcourrier, "0");
        courrier.post();
        s.envoyerLesCourriersAffiches(courrier);
    }

    public static void testSmsWizard(LocalFindModule lfm) throws Exception {
        // Only builds a DefaultSmsWizard for the module; nothing is sent.
        DefaultSmsWizard dsw = new DefaultSmsWizard(lfm);
    }

    public void processFormClick(String codeCourrier, String etatModele, String dateCourrier) throws
            Exception {
        LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    }
    Fcourrier fco = new Fcourrier();
    public static final String NO_MODEL = "-1";
    /**
     * Separate connection with auto-commit off, opened by initParam, shared by prepareSendingMail
     * and finalizeSendingMail and closed by close().
     */
    Database dbTransact;
    /**
     * When null, errors and successes of sending threads go to the global logger instead.
     */
    Notifier notifier;

    public void creerCourriers(String expediteur, String modelecourrier, String campagne,
            int catDataSet, String date_envoi) throws Exception {
        // Creates one courrier row for each row of the recipient data set, starting at its current
        // row, from model modelecourrier: message and subject are merged with
        // mergeMailFromDataSet, the recipient column depends on the category, and the reminder
        // date is date_envoi plus the model's delay. One saveChanges stores all rows at the end.
        // Data set events are off during the loop and are switched back on at the normal end, at
        // the early return and on the error path.
        DataSet entreprise = lfm.getDataSet(catDataSet);
        try {
            dbu.print("debut if");
            entreprise.getRowCount();
            if ((entreprise.getRowCount() != 0)) {
                entreprise.enableDataSetEvents(false);
                Vector colSup = new Vector();

                String titre = null, interpellation = null;
                //titre
                try {
                    // getString throws when a column is missing, so each probe keeps a name only
                    // if its column exists; TitreDirigeant wins over titre and
                    // InterpellationDirigeant over nom when both exist.
                    entreprise.getString("titre");
                    titre = "titre";
                } catch (Exception ignore) {
                }
                try {
                    entreprise.getString("TitreDirigeant");
                    titre = "TitreDirigeant";
                } catch (Exception ignore) {
                }
                try {
                    entreprise.getString("nom");
                    interpellation =  "nom";
                    colSup.add(interpellation);

                } catch (Exception ignore2) {
                }
                try {
                    entreprise.getString("InterpellationDirigeant");
                    interpellation = "InterpellationDirigeant";
                } catch (Exception ignore1) {
                }

                CourrierDataSet courrier = new CourrierDataSet();
                QueryDataSet entrepriseInclus = new QueryDataSet();
                SimpleDataSet modeleDataSet = new SimpleDataSet(lfm, "modelecourrier", false);
                //cas ou on a pas valide le modele
                if (!modeleDataSet.locateById(modelecourrier,true)) {
                    entreprise.enableDataSetEvents(true);
                    return;
                }
                Calendar cal = AwtUtils.getCalendar(date_envoi);
                // A delay under 10 counts in days and 10 or more in minutes: 3 puts the reminder
                // three days after date_envoi and 30 puts it thirty minutes after; 0 keeps
                // date_envoi.
                int delai = modeleDataSet.getInt("delai_relance");
                if (delai != 0) {
                    if (delai < 10) {
                        cal.add(Calendar.DATE, delai);
                    } else {
                        cal.add(Calendar.MINUTE, delai);
                    }
                }
                String date_relance = AwtUtils.getDbDate(cal);
                courrier.open();
                int suffice = 0;
                String message = modeleDataSet.getString("memo_message");
                Hashtable colonnes = new Hashtable();
                // Lowercase column names of the recipient data set, the keywords
                // mergeMailFromDataSet may replace.
                for (int i = 0; i < entreprise.getColumnCount(); i++) {
                    colonnes.put(entreprise.getColumn(i).getColumnName().toLowerCase(), "1");

                }

                String destinataire = null;

                // Email letters take the recipient from memo_destinataire; for other categories, a
                // sender that Integer.parseInt accepts after trimming selects telephone_mobile,
                // and any other sender selects E_MAIL.
                if (catDataSet == CourrierDataSet.CODE_CATEGORIE) {
                    destinataire = "memo_destinataire";
                } else {//sms
                    try {
                        Integer.parseInt(expediteur.trim());
                        destinataire = "telephone_mobile";
                    } catch (Exception ma) {
                        destinataire = "E_MAIL";

                    }
                }

                // Runs from the current row; the row-count test above keeps an empty data set out
                // of the loop.
                do {
                    courrier.insertRow(false);
                    CourrierDataSet.copyTo(new String[]{"code", "objet"},
                            modeleDataSet, new String[]{"zoom_code_541_modele", "objet"},
                            courrier);

                    courrier.setString(Fcourrier.Etatcourrier,
                            "0");

                    courrier.setString("zoom_code_541_modele", modelecourrier);
                    courrier.setString("lot_publipostage", campagne);
                    courrier.setString("expediteur", expediteur);
                    courrier.setString("memo_destinataire",
                            entreprise.getString(destinataire));
                    courrier.setString("date_envoi", date_envoi);
                    // The merge gets the new row's code, so links in the message point to this
                    // letter.
                    courrier.setString("memo_message",
                            mergeMailFromDataSet(entreprise, message,
                            courrier.getString("code"), modelecourrier, colonnes));
                    // The subject is merged from the value already in the new row.
                    courrier.setString("objet",
                            mergeMailFromDataSet(entreprise,
                            courrier.getString("objet"),
                            courrier.getString("code"), modelecourrier, colonnes));
                    courrier.setString("date_relance", date_relance);
                    courrier.setString("code_ticket", courrier.getString("code"));
                    if (titre != null) {

                        courrier.setString("TitreDirigeant",
                                entreprise.getString(titre));
                    }
                    if (interpellation != null) {
                        courrier.setString("InterpellationDirigeant",
                                entreprise.getString(interpellation));
                    }

                    courrier.post();
                } while (entreprise.next());
                courrier.saveChanges();
                courrier.close();
            }
            entreprise.enableDataSetEvents(true);
        } catch (Exception exp) {
            exp.printStackTrace();
            entreprise.enableDataSetEvents(true);
            throw exp;
        }
    }

    /**
     * For each letter in viewcourrierarelancer with date_relance not after today, its state and
     * model select an etatmodelecourrier row. When that row names a next model that exists,
     * dupliquerCourrier builds a reminder, creerCourrier inserts it and the original letter gets
     * state "9" with date_etat today. Letters without a matching state row or next model are left
     * as they are.
     */
    public void creerRelances() throws Exception {
        Database db3 = null;
        Database db21 = null;
        String idProcess = hashCode() + "";
        try {
            db3 = lfm.getNewDatabase(idProcess);
            // Reads run on db21 and updates on db3, both taken under this Sender's id and released
            // in finally.
            db21 = lfm.getNewDatabase(idProcess);

            String date = AwtUtils.dbToday();
            // Refreshes the shared today field, which creerCourrier puts back into the table as
            // "date".
            today = AwtUtils.dbToday();
            String queryr = "select * from " + "viewcourrierarelancer" + "  where " + "date_relance" +
                    "<=?";
            String querys = "select count(*) from " + "viewcourrierarelancer" + "  where " +
                    "date_relance" +
                    "<=?";
            PreparedStatement ps = db21.createPreparedStatement(queryr);
            ps.setString(1, date);
            PreparedStatement pscc = db21.createPreparedStatement(querys);
            pscc.setString(1, date);
            ResultSet rscc = pscc.executeQuery();
            rscc.next();
            int nombre = (int) rscc.getDouble(1);
            pscc.close();
            String codeModele = "";
            String codeSuivant = "";
            String page = "";
            String reqUpdateCourrier = "update courrier set " + Fcourrier.Etatcourrier +
                    "=?, " + "date_etat" + "=? where code=?";
            PreparedStatement psUpdate = db3.createPreparedStatement(
                    reqUpdateCourrier);
            // State and date stay bound for the whole run; only the letter code changes per row.
            psUpdate.setString(1, "9");
            psUpdate.setString(2, date);
            PreparedStatement ps2 = db3.createPreparedStatement(
                    "select *  from etatmodelecourrier where " +
                    Fetatmodelecourrier.Etatcourrier +
                    "=? and " + "code_Modele" + "=?");
            PreparedStatement ps3 = lfm.getDatabase().
                    createPreparedStatement("select *  from modelecourrier where code=?");

            ResultSet rs = ps.executeQuery();
            String champEtat = Fcourrier.Etatcourrier;
            int nbcr = 0;
            while (rs.next()) {
                String cc = rs.getString("code");
                psUpdate.setString(3, cc);
                String ec = rs.getString(Fcourrier.Etatcourrier);
                ps2.setString(1, ec);
                codeModele = rs.getString("zoom_code_541_modele");
                ps2.setString(2, codeModele);
                ResultSet rs2 = ps2.executeQuery();
                if (rs2.next()) {
                    System.out.println("next2");
                    codeSuivant = rs2.getString("modele_courrier_suivant");
                    if (codeSuivant != null && codeSuivant.trim().length() != 0) {
                        ps3.setString(1, codeSuivant);
                        ResultSet rs3 = ps3.executeQuery();
                        if (rs3.next()) {

                            // With relance true, the today field becomes the follow-up's creation
                            // and sending date and the base of its reminder date.
                            Hashtable cour = dupliquerCourrier(rs, rs2, rs3, today, true);
                            creerCourrier(cour);
                            psUpdate.executeUpdate();
                            if (++nbcr == 99) {
                                nbcr++;
                                nbcr--;
                            }
                        }
                        rs3.close();
                    }
                }

                rs2.close();
            }
            rs.close();
            ps3.close();
            System.out.println("fin creation relances");
        } finally {
            if (db3 != null) {
                lfm.releaseDatabase(db3,idProcess);
            }
            if (db21 != null) {

                lfm.releaseDatabase(db21,idProcess);
            }
            Logger.global.info("fermeture des connexions de relance");
        }
    }

    /**
     * Creates the SMTP mailer on the first call with the current serverName and senderHost; later
     * calls return the same instance.
     */
    public com.mdalsoft.mail.Mailer getMailer() throws Exception {
        initMyMailer(serverName, senderHost);
        return myMailer;
    }

    public void initMyMailer() throws Exception {
        initMyMailer(serverName, senderHost);
    }

    void testMassMail() throws Exception {
        // Reads a text file from the working directory, joining its lines without separators, and
        // sends it in one call to forty copies of the same test address.
        initMyMailer();

        String to = "destinataire.test@mail.example";
        List allTo = new ArrayList();
        for (int i = 0; i < 40; i++) {
            allTo.add(to);
        }

        File f = new File(".");
        Logger.global.info(f.getAbsolutePath());

        BufferedReader in = new BufferedReader(
                new InputStreamReader(
                new FileInputStream(".\\mailing150409.txt")));
        StringBuffer bf = new StringBuffer();
        String inputLine;

        while ((inputLine = in.readLine()) != null) {
            bf.append(inputLine);
        }
        in.close();
        String msg = bf.toString();
        Logger.global.info("message " + msg);
        myMailer.send("expediteur.test@mail.example", allTo, msg, "formations continues");

    }

    /**
     * Creates myMailer only when none exists, so a later call with another server keeps the first
     * mailer. A null mailUserName gives a mailer without login; otherwise the user and password
     * are passed. serverName is trimmed, so it must not be null.
     */
    public void initMyMailer(String serverName, String senderHost) throws Exception {
        Thread.dumpStack();
        if (myMailer == null) {
            if (mailUserName == null) {
                Thread.dumpStack();
                myMailer = new SmtpMailer(serverName.trim(), senderHost);

            } else {
                Thread.dumpStack();
                myMailer = new SmtpMailer(serverName.trim(), senderHost,
                        mailUserName, mailUserPassword);
                Logger.global.info("mail user name " + mailUserName);
                System.out.println("mail user name " + mailUserName);
            }
            ((SmtpMailer) myMailer).setFm(lfm);
        }
    }

    public void setNotifier(Notifier o) {
        notifier = o;
    }

    public void setAdresses(String adServlet, String adRacine,
            String serverName, String senderHost,
            String emetteur) throws Exception {
        // initMyMailer at the end keeps an existing mailer even when serverName or senderHost
        // change here.
        setAdresseRacine(adRacine);
        setAdresseServlet(adServlet);
        setServerName(serverName);
        setSenderHost(senderHost);
        sender = emetteur;
        initMyMailer(serverName, senderHost);
    }

    //Envoyer tous les courriers
    public void envoyerTousLesCourriers() throws Exception {

        // Starts a sending thread for each letter in state "0" whose date_envoi is not after
        // today. Before each start the loop waits, polling every second, while threadsMails holds
        // 100 or more entries. A row that fails is printed and, outside web mode, shown in a
        // dialog, and the loop goes on with the next row.
        Database db3 = null;
        Database db2 = null;
        try {

            db3 = new Database();
            db3.setConnection(lfm.getDatabase().getConnection());
            String date = AwtUtils.dbToday();
            db2 = new Database();
            db2.setConnection(lfm.getDatabase().getConnection());
            PreparedStatement psUpdate = db3.createPreparedStatement(
                    "update courrier set " + Fcourrier.Etatcourrier +
                    "=?, " + "date_etat" + "=? where code=?");
            psUpdate.setString(1, "11");
            psUpdate.setString(2, today);

            PreparedStatement ps = db2.createPreparedStatement(
                    "select * from courrier where date_envoi<=? and " + Fcourrier.Etatcourrier + "=?");
            ps.setString(1, AwtUtils.dbToday());
            ps.setString(2, "0");
            ResultSet rs = ps.executeQuery();
            String codeModele = "";
            String codeSuivant = "";
            String page = "";
            initMyMailer(serverName, senderHost);
            while (rs.next()) {

                try {
                    String subject = rs.getString("objet");
                    String message = rs.getString("memo_message");
                    StringBuffer bf = new StringBuffer(message.length() + 400);

                    String exp = rs.getString("expediteur");
                    String dest = rs.getString("memo_destinataire");
                    String code = rs.getString("code");
                    while (threadsMails.size() >= 100) {
                        Thread.sleep(1000);
                    }
                    ThreadEnvoiCourrier tec = new ThreadEnvoiCourrier(code, exp, dest,
                            message, subject, null);
                    threadsMails.put(tec, tec);
                    tec.start();

                } catch (Exception exp) {
                    exp.printStackTrace();
                    if (!FindModuleProvider.isWebMode()) {
                        Messager.messageDlg("Err", exp.getMessage(),
                                1);
                    }
                }
            }
            rs.close();

            System.out.println("fin envoyer tous les courriers");
        } finally {
            if (db3 != null) {
                db3.closeConnection();
            }
            if (db2 != null) {
                db2.closeConnection();
            }
        }
    }
    /**
     * Running ThreadEnvoiCourrier instances keyed by themselves; the batch send methods add a
     * thread before starting it, and run removes it on its normal and exception exits, which frees
     * room under the limit of 100.
     */
    Hashtable threadsMails = new Hashtable();
    /**
     * Key generator for new letter codes, created by the first dupliquerCourrier call.
     */
    DistributedKeyProvider cles;
    private String mailUserName;
    private String mailUserPassword;
    private String bdSite;
    private String bdUser;
    private String bdPassword;
    Table tcourrier;

    /**
     * collecte les courriers affiches et les envoie.
     */
    public void envoyerLesCourriersAffiches(DataSet rs) throws Exception {
        // Starts from the first row and sends every row whatever its state: each row's pending
        // edit is stored with post and saveChanges, then its sending thread starts under the same
        // limit of 100 threads; an error on one row does not stop the others.
        String date = AwtUtils.dbToday();
        initMyMailer(serverName, senderHost);
        rs.first();
        do {
            try {

                String subject = rs.getString("objet");
                String message = rs.getString("memo_message");
                StringBuffer bf = new StringBuffer(message.length() + 400);

                String exp = rs.getString("expediteur");
                String dest = rs.getString("memo_destinataire");
                String code = rs.getString("code");
                rs.post();
                rs.saveChanges();

                while (threadsMails.size() >= 100) {
                    Thread.sleep(1000);
                }
                ThreadEnvoiCourrier tec = new ThreadEnvoiCourrier(code, exp, dest,
                        message, subject, null);
                threadsMails.put(tec, tec);
                tec.start();
            } catch (Exception exp) {
                exp.printStackTrace();
                if (!FindModuleProvider.isWebMode()) {
                    Messager.messageDlg("Err", exp.getMessage(),
                            1);
                }
            }
        } while (rs.next());
        System.out.println("fin envoyer tous les courriers");
    }

    /**
     * envoie le courrier courant.
     */
    public void envoyerLeCourrierCourant(DataSet rs) throws Exception {
        // Sends the current row at once with myMailer in the calling thread, without the
        // mailinsending reservation or the mailer pool. On success the row gets state "11" and
        // today as date_envoi and date_etat, and it is posted but not saved here. A closed data
        // set returns without sending; a send error leaves the row unchanged and is rethrown.
        if(!rs.isOpen())return ;
        String date = AwtUtils.dbToday();
        initMyMailer(serverName, senderHost);

        try {

            String subject = rs.getString("objet");
            String message = rs.getString("memo_message");
            StringBuffer bf = new StringBuffer(message.length() + 400);

            String exp = rs.getString("expediteur");
            String dest = rs.getString("memo_destinataire");
            String code = rs.getString("code");
            myMailer.send(exp, dest,  null,
                    null, message, subject);
            rs.setString(Fcourrier.Etatcourrier, "11");
            rs.setString("date_envoi", date);
            rs.setString("date_etat", date);
            rs.post();
        } catch (Exception exp) {
            exp.printStackTrace();

            throw exp;
        }

        System.out.println("fin envoyer tous les courriers");
    }

    /**
     * envoie le courrier courant, dans un thread si useThread est vrai.
     */
    public void envoyerLeCourrierCourant(DataSet rs, boolean useThread) throws Exception {
        // With useThread the row is saved and one ThreadEnvoiCourrier started; that thread is not
        // put in threadsMails, so it does not count toward the limit of 100, and the method
        // returns before the mail is sent.
        if (!useThread) {
            envoyerLeCourrierCourant(rs);
            return;
        }
        if(!rs.isOpen())return ;
        String date = AwtUtils.dbToday();
        initMyMailer(serverName, senderHost);

        try {

            String subject = rs.getString("objet");
            String message = rs.getString("memo_message");
            StringBuffer bf = new StringBuffer(message.length() + 400);

            String exp = rs.getString("expediteur");
            String dest = rs.getString("memo_destinataire");
            String code = rs.getString("code");
            rs.post();
            rs.saveChanges();

            ThreadEnvoiCourrier tec = new ThreadEnvoiCourrier(code, exp, dest,
                    message, subject, null);
            tec.start();

        } catch (Exception exp) {
            exp.printStackTrace();
            throw exp;
        }

        System.out.println("fin envoyer tous les courriers");
    }

    /**
     * Applies each unprocessed visit (report_effectue '0') to its letter, which takes the visit's
     * etat_modele as its state and the visit date as date_etat. The visit is marked "1" when a
     * follow-up was created from the next model, and "2" when the update did not change exactly
     * one letter, the letter is missing, the state row names no next model or that model does not
     * exist.
     */
    public void processVisiteFile() throws Exception {
        Database dbu = null;
        try {
            LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();

            String codeModele = "";
            String codeSuivant = "";
            String page = "";
            String etatModele = "";

            PreparedStatement pVisite = lfm.getDatabase().
                    createPreparedStatement("select * from visite where report_effectue='0'");
            dbu = new Database();
            dbu.setConnection(lfm.getDatabase().getConnection());
            // Visit marks go through dbu, built on the JDBC connection of the module's database;
            // letter reads and updates use the module's database directly.
            PreparedStatement uVisite = dbu.createPreparedStatement(
                    "update visite set report_effectue=? where code=?");
            ResultSet rVisite = pVisite.executeQuery();
            PreparedStatement ps = lfm.getDatabase().createPreparedStatement(

                    "update courrier set " + Fcourrier.Etatcourrier +
                    "=?, " + "date_etat" + "=? where code=?"
                    );
            PreparedStatement ps1 = lfm.getDatabase().
                    createPreparedStatement("select * from courrier where code=?");
            PreparedStatement ps2 = lfm.getDatabase().
                    createPreparedStatement(
                    "select *  from etatmodelecourrier where " +
                    Fetatmodelecourrier.Etatcourrier +
                    "=? and " + "code_Modele" + "=?");
            PreparedStatement ps3 = lfm.getDatabase().
                    createPreparedStatement("select *  from modelecourrier where code=?");
            while (rVisite.next()) {
                String codeVisite = rVisite.getString("code");
                etatModele = rVisite.getString("etat_modele");
                String dateCourrier = rVisite.getString("date_visite");
                String codeCourrier = rVisite.getString("courrier");
                System.out.println(" etat modele " + etatModele);
                System.out.println(" code modele " + codeModele);
                ps.setString(1, etatModele);
                ps.setString(2, dateCourrier);
                ps.setString(3, codeCourrier);
                uVisite.setString(2, codeVisite);
                // Zero or several updated letters mark the visit "2" and skip the follow-up.
                int i=ps.executeUpdate();
                if (i!=1){
                    uVisite.setString(1, "2");
                    uVisite.executeUpdate();continue;}

                ps1.setString(1, codeCourrier);
                ResultSet rs = ps1.executeQuery();
                if (rs.next()) {

                    codeModele = rs.getString("zoom_code_541_modele");
                    ps2.setString(1, etatModele);
                    ps2.setString(2, codeModele);

                    ResultSet rs2 = ps2.executeQuery();
                    // When no etatmodelecourrier row matches, the visit keeps report_effectue '0'
                    // and is selected again on a later run.
                    if (rs2.next()) {
                        codeSuivant = rs2.getString("modele_courrier_suivant");
                        page = rs2.getString("page");

                        if (codeSuivant != null && codeSuivant.trim().length() != 0) {
                            ps3.setString(1, codeSuivant);
                            ResultSet rs3 = ps3.executeQuery();
                            if (rs3.next()) {
                                // With relance false, dupliquerCourrier sets date_envoi one delay
                                // after the visit and date_relance a second delay later, and the
                                // next line moves date_envoi to date_relance. Example: a visit on
                                // day D with delay 2 gives date_envoi and date_relance both at D+4
                                // days.
                                Hashtable cour = dupliquerCourrier(rs, rs2, rs3, dateCourrier, false);
                                cour.put("date_envoi",
                                        cour.get("date_relance"));
                                creerCourrier(cour);
                                uVisite.setString(1, "1");
                                uVisite.executeUpdate();
                            } else {
                                uVisite.setString(1, "2");
                                uVisite.executeUpdate();
                            }
                            rs3.close();
                        } else {
                            uVisite.setString(1, "2");
                            uVisite.executeUpdate();
                        }
                    }
                    rs2.close();
                    rs.close();
                } else {
                    rs.close();
                    uVisite.setString(1, "2");
                    uVisite.executeUpdate();
                }

            }

            rVisite.close();
        } finally {
            if (dbu != null) {
                dbu.closeConnection();
            }
        }
    }

    /**
     * Each connection is closed in its own try, so a failure on one does not stop the others;
     * errors are ignored.
     */
    public void close() throws Exception {
        try {
            if (db1 != null) {
                db1.closeConnection();
            }
        } catch (Exception eo) {
        }
        try {
            if (db2 != null) {
                db2.closeConnection();
            }
        } catch (Exception eo) {
        }
        try {
            if (dbTransact != null) {
                dbTransact.closeConnection();
            }
        } catch (Exception eo) {
        }
    }

    /**
     * Builds the column map for a follow-up letter from the current rsCourrier row. CHAR, VARCHAR
     * and LONGVARCHAR columns are copied as String, DOUBLE as Double, INTEGER as Integer and the others as String, under
     * lowercase names, and a null String becomes "". The next model (rsModele) then supplies its
     * code, message, subject and recipients, and the state row (rsEtatModele) supplies the delay.
     */
    Hashtable dupliquerCourrier(ResultSet rsCourrier,
            ResultSet rsEtatModele,
            ResultSet rsModele, String date, boolean relance) throws Exception {
        lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        Database db = lfm.getDatabase();
        Hashtable hash = new Hashtable();

        ResultSetMetaData rsmd = rsCourrier.getMetaData();
        int nbCols = rsmd.getColumnCount();
        Logger.global.fine(" nombre de colonne, valeur " + nbCols);
        String colname;
        Object colni, valcol = null;
        for (int i = 1; i <= nbCols; i++) {
            try {
                colname = rsmd.getColumnName(i);
                colni = colname.toLowerCase();

                // getDouble and getInt return 0 for SQL NULL, so only string reads can give null;
                // a column whose read fails is printed and left out of the table.
                if (rsmd.getColumnType(i) == Types.CHAR ||
                        rsmd.getColumnType(i) == Types.VARCHAR ||
                        rsmd.getColumnType(i) == Types.LONGVARCHAR) {
                    valcol = rsCourrier.getString(i);
                } else if (rsmd.getColumnType(i) == Types.DOUBLE) {
                    valcol = rsCourrier.getDouble(i);
                } else if (rsmd.getColumnType(i) == Types.INTEGER) {
                    valcol = rsCourrier.getInt(i);
                } else {
                    valcol = rsCourrier.getString(i);
                }
                if (valcol != null) {
                    hash.put(colni, valcol);
                } else {
                    hash.put(colni, "");
                }
                Logger.global.fine("   nom de colonne, valeur " + colni + " " + valcol +
                        " ");
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }

        // An empty date means today; processVisiteFile passes the visit date and creerRelances the
        // today field.
        String dbToday = lfm.estVide(date) ? AwtUtils.dbToday() : date;
        // message du modele, ou celui du courrier d'origine si le modele vaut "id"
        String messageC = rsModele.getString("memo_message");
        // The copied columns act as keywords, and the merge also adds "date" and "msg.code", which
        // creerCourrier removes before inserting.
        if (messageC != null && messageC.trim().compareTo("id") != 0) {
            messageC = mergeMailFromMail(hash, messageC);
        } else {
            messageC = (String) hash.get("memo_message");
        }
        hash.put("memo_message", messageC);

        String ObjetC = rsModele.getString("objet");
        // The subject and recipients follow the same "id" rule as the message, and a null result
        // is stored as "".
        if (ObjetC != null && ObjetC.trim().compareTo("id") != 0) {
            ObjetC = mergeMailFromMail(hash, ObjetC);
        } else {
            ObjetC = (String) hash.get("objet");
        }
        hash.put("objet", ObjetC == null ? "" : ObjetC.trim());


        Logger.global.info("nouvel objet relance " + ObjetC);

        String destinataire = rsModele.getString("memo_destinataires");
        if (destinataire != null && destinataire.trim().compareTo("id") != 0) {
            destinataire = mergeMailFromMail(hash, destinataire);
        } else {
            destinataire = (String) hash.get("memo_destinataire");
        }
        hash.put("memo_destinataire",
                destinataire == null ? "" : destinataire.trim());

        hash.put("zoom_code_541_modele", rsModele.getString("code"));
        // The follow-up starts in state "0", the state that envoyerTousLesCourriers selects.
        hash.put(Fcourrier.Etatcourrier.toLowerCase(), "0");
        hash.put("date_creation", dbToday);

        Calendar cal = AwtUtils.getCalendar(dbToday);
        long tempsEnvoi = cal.getTimeInMillis();
        // Same days-or-minutes rule as creerCourriers: 2 adds two days and 15 adds fifteen
        // minutes.
        int delai = rsEtatModele.getInt("delai");
        if (delai != 0) {
            if (delai < 10) {
                cal.add(Calendar.DATE, delai);
            } else {
                cal.add(Calendar.MINUTE, delai);
            }
        }
        long tempsDelai = cal.getTimeInMillis();
        // A temps_delai copied as a Double and later than the computed time is kept, so the
        // reminder branch never moves the delay time earlier.
        Double tdd = (Double) hash.get("temps_delai");
        if (tdd != null && tdd > tempsDelai) {
            tempsDelai = (long) ((double) tdd);
        }

        String date_relance = AwtUtils.getDbDate(cal);
        // A reminder is sent on the base date, with date_relance one delay later and temps_envoi
        // and temps_delai stored as Long milliseconds. Otherwise the letter is sent one delay
        // after the base date, date_relance is a second delay later, and the copied time columns
        // are kept.
        if (relance) {
            hash.put("date_envoi", dbToday);
            hash.put("temps_envoi", tempsEnvoi);
            hash.put("temps_delai", tempsDelai);
            hash.put("date_relance", date_relance);
        } else {
            hash.put("date_envoi", date_relance);
            //on calcule la nouvelle date en ajoutant un delai
            if (delai != 0) {
                if (delai < 10) {
                    cal.add(Calendar.DATE, delai);
                } else {
                    cal.add(Calendar.MINUTE, delai);
                }
            }
            date_relance = AwtUtils.getDbDate(cal);
            hash.put("date_relance", date_relance);

        }
        hash.put("date_courrier", dbToday);

        // Audit columns are dropped so the inserted row does not carry the original's creator,
        // modifier or last-update values.
        hash.remove("code_createur");
        hash.remove("code_modificateur");
        hash.remove("date_derniere_maj");
        hash.remove("date_derniere_maj");

        if (cles == null) {
            cles = new DistributedKeyProvider(CourrierDataSet.CODE_CATEGORIE);
        }
        hash.put("code", cles.getNext(1));

        return hash;
    }

    public void setMailUserName(String newMailUserName) {
        mailUserName = newMailUserName;
    }

    public String getMailUserName() {
        return mailUserName;
    }

    public void setMailUserPassword(String newMailUserPassword) {
        mailUserPassword = newMailUserPassword;
    }

    public String getMailUserPassword() {
        return mailUserPassword;
    }

    public void setBdSite(String newBdSite) {
        bdSite = newBdSite;
    }

    public String getBdSite() {
        return bdSite;
    }

    public void setBdUser(String newBdUser) {
        bdUser = newBdUser;
    }

    public String getBdUser() {
        return bdUser;
    }

    public void setBdPassword(String newBdPassword) {
        bdPassword = newBdPassword;
    }

    public String getBdPassword() {
        return bdPassword;
    }

    /**
     * Heartbeat for one letter being sent: every twenty minutes (1000 × 60 × 20 = 1,200,000 ms) it
     * writes the current time into the letter's mailinsending row through
     * updateAliveThreadSendingMail until stopped. The flag is read only before each sleep, so a
     * thread stopped while asleep makes one last update when it wakes; failed updates are printed
     * and the loop goes on.
     */
    class ThreadVie extends Thread {

        boolean stopped = false;
        String mailCode;

        ThreadVie(String mailCode) {
            this.mailCode = mailCode;
        }

        void setStopped(boolean bool) {
            stopped = true;
        }

        public void run() {
            while (!stopped) {
                try {
                    sleep(1000 * 60 * 20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                try {
                    updateAliveThreadSendingMail(mailCode);
                } catch (Exception ig) {
                    ig.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one letter in its own thread: reserves it with prepareSendingMail, starts a ThreadVie
     * heartbeat, collects the attachment paths, sends through a pooled mailer and records the
     * outcome with finalizeSendingMail. Success gives state "11" and an address error "01"; an
     * error outside the send attempt, such as reading attachments, only removes the mailinsending
     * row and leaves the letter at "90".
     */
    class ThreadEnvoiCourrier extends Thread {

        String codeCourrier, from, to, message, subject;
        String[] attachments;
        Dao dao;
        ThreadVie thVie;
        com.mdalsoft.mail.Mailer mailer;
        boolean notify = false;
        /**
         * Pause before retrying with the same mailer after a connection error; read from
         * msgrc.sleepWaitingConnexionTime, and 300000 ms (five minutes) when that parameter is
         * empty.
         */
        long sleepWaitingConnexionTime;
        EmailChecker emc = new EmailChecker();

        ThreadEnvoiCourrier(String codeCourrier, String from, String to,
                String message, String subject, String[] attachments) throws Exception {
            this.codeCourrier = codeCourrier;
            this.from = from;
            this.to = to;
            this.message = message;
            this.subject = subject;
            this.attachments = attachments;
            String swct=lfm.getAppliParameters().getParameter("msgrc.sleepWaitingConnexionTime");
            sleepWaitingConnexionTime=lfm.estVide(swct)?300000:Long.parseLong(swct);
            dao = lfm.createDao();
        }
        /**
         * True only for the first attempt, which takes a mailer from the pool; after a connection
         * error, retries keep the current or swapped mailer.
         */
        boolean useNewMailer=true;
        public void run() {

            //les adresses mal formatee seront ecartees.
            try {
                // A failure here is taken as another sender already holding the letter: it is
                // reported and the thread ends without touching the letter.
                prepareSendingMail(codeCourrier);
            } catch (Exception ex0) {
                String st = lfm.getDefaultResourceValue("erreur") + " " + codeCourrier + " " + subject + " deja en cours d'envoi.";
                if (notifier != null) {
                    notifier.notifyError(st, ex0);
                } else {
                    Logger.global.info(st + " " + ex0.getMessage());
                }
                ex0.printStackTrace();
                threadsMails.remove(this);
                return;
            }
            try {
                //debut de la vie du thread
                thVie = new ThreadVie(codeCourrier);
                thVie.start();
                // Attachment rows are matched on CODE_COURRIER; with none, the plain send is used.
                DataSet ds = dao.list(null, "messageattachment",
                        "CODE_COURRIER", "=", codeCourrier, false);
                if (ds.getRowCount() == 0) {
                    Logger.global.info(" pas d'attachments " + codeCourrier);
                    ds.close();
                    attachments = null;
                } else {
                    attachments = new String[ds.getRowCount()];
                    int i = 0;
                    // Stored paths are appended to the root path; when the root contains "/",
                    // backslashes in stored paths become "/", so root "/data/" and "docs\a.pdf"
                    // give "/data/docs/a.pdf".
                    String rac=lfm.getRacineChemins();
                    boolean repsep=rac.indexOf("/")!=-1;
                    do {
                        String fichem = ds.getString("CHEMIN_UPLOAD_FICHIER");
                        if (repsep) {
                            fichem = fichem.replace('\\', '/');
                        }
                        attachments[i++] = rac+fichem;
                    } while (ds.next());
                    ds.close();
                }
                // Send loop. An AddressException ends in state "01"; any other exception before the
                // mail is sent is treated as a connection problem and retried with no limit, first on another
                // mailer if getMessageMailer gives a different one, otherwise after sleeping
                // sleepWaitingConnexionTime with the same mailer.
                boolean envoye = false;
                while (true) {
                    try {
                        if (useNewMailer){
                        mailer = getMessageMailer(); }
                       if (attachments == null) {
                            Logger.global.info(" pas d'attachments " + codeCourrier);
                        }
                        if (attachments == null) {
                            mailer.send(from, to,  null,
                                    null, message, subject);

                        } else {
                            mailer.sendJoinedFile(from, to, null, null,
                                    message, subject, attachments);

                        }
                        // From here on the mail has left, and an exception is passed to the outer
                        // handler instead of being retried.
                        envoye = true;
                        // Releasing before finalizing lets a thread waiting in getMessageMailer
                        // proceed while this one records the result.
                        releaseMessageMailer(mailer);
                        AwtUtils.today();

                        //On arrete le processus de gestion de vie du thread
                        thVie.setStopped(true);
                        //On finalise l'envoi
                        finalizeSendingMail(codeCourrier, "11");
                        threadsMails.remove(this);
                        if (notifier != null) {
                            notifier.notifyUser("Success", subject);
                        } else {
                            Logger.global.info("Success  " + subject);
                        }
                        break;
                    } catch (Exception eg) {
                        if (envoye) {
                            throw eg;
                        }
                        // After an address error the letter is finalized as "01"; the test below
                        // does not match "32", so control goes on to report the bad address and
                        // end the thread.
                        if (causeErreur(eg).equals("32")) {//mail mal forme
                            releaseMessageMailer(mailer);
                            thVie.setStopped(true);
                            finalizeSendingMail(codeCourrier, "01");
                        }
                        if (causeErreur(eg).equals("30") ||
                                causeErreur(eg).equals("31")) {
                            // The old mailer is released only when a different one is taken; when
                            // the same one comes back, no release is made and the thread sleeps
                            // before retrying.
                            com.mdalsoft.mail.Mailer m1=getMessageMailer();
                            if ( m1 !=null && m1!=mailer){
                                releaseMessageMailer(mailer);
                                mailer=m1;
                            }
                            else{
                                Thread.sleep(sleepWaitingConnexionTime);
                                Logger.global.info("reprend la session mail");
                            }
                            useNewMailer=false;
                            //on reessaie d'envoyer le mail
                            continue;
                        }

                        String st = lfm.getDefaultResourceValue("erreur") + " " + codeCourrier + " " + subject + " bad adress.";
                        if (notifier != null) {
                            notifier.notifyError(st, eg);
                        } else {
                            Logger.global.info(st + " " + eg.getMessage());
                        }
                        threadsMails.remove(this);
                        return;
                    }
                }
            } catch (Exception ex) {
                if (thVie != null) {
                    thVie.setStopped(true);
                }
                try {
                    // A null state only removes the reservation, so the letter keeps whatever
                    // state it already had, "90" or a state already finalized.
                    finalizeSendingMail(codeCourrier, null);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                String st = lfm.getDefaultResourceValue("erreur") + " " + codeCourrier + " " + subject + " bad adress.";
                if (notifier != null) {
                    notifier.notifyError(st, ex);
                } else {
                    Logger.global.info(st + " " + ex.getMessage());
                }
                threadsMails.remove(this);
                return;
            }


        }

        /**
         * Maps an AddressException to "32" and any other exception to "30"; run uses these codes
         * to choose between finalizing as "01" and retrying.
         */
        String causeErreur(Exception eg) {
            if (eg instanceof AddressException) {
                return "32";
            } else {
                return "30";
            }

        }
    }
}
