/*
 * Sends e-mail by three routes: envoiTexte builds a commons-mail MultiPartEmail, sendJoinedFile
 * and send(Message) pass a JavaMail MimeMessage to the static Transport.send, and send(List) opens
 * one Transport and sends a prepared message per recipient. Constructors resolve the server name
 * and build props and session; those given credentials turn on SMTP authentication through
 * MyAuthenticator. exportAndMailDataSetAndLinks exports a DataSet to a temporary file and mails it
 * through sendJoinedFile. controleSommeil and getMailer share the nbThread and
 * nbEnvoisAvantSommeil counters under smon, with limits read from mailAccount.
 */
package patrimoine.publipostage;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.etl.ExtractorListener;
import com.mdalsoft.mail.MailServerParam;
import com.mdalsoft.mail.Mailer;
import com.mdalsoft.phone.SMSSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import megasoft.search.LocalFindModule;
import megasoft.util.Exporteur;
import megasoft.util.dbu;

import org.apache.commons.mail.MultiPartEmail;

public class SmtpQo2Mailer
{
    private String serverName;
    private String senderHost;
    PrintWriter out;
    BufferedReader in;
    Socket mailto;
    String user;
    String password;
    InetAddress me;
    SMSSender gsm;
    Properties props;
    Session session;
    PasswordAuthentication authentication;
    
    public SmtpQo2Mailer(String servername, String senderhost) throws Exception
    {
	this(servername, senderhost, 25);
    }
    public SmtpQo2Mailer(String servername, String senderhost, int port) throws Exception
    {
	
	dbu.print("dans le mailmler");
	serverName = servername;
	senderHost = senderhost;
	// The lookup result is discarded; an unresolvable name throws UnknownHostException here, so
	// construction fails before any session exists.
	InetAddress.getByName(serverName);
	
	props = new Properties();
	props.put("mail.smtp.host", serverName);
	// No authenticator is given, so sessions built by this constructor send without logging in.
	session = Session.getInstance(props, null);
	session.setDebug(false);
    }
    /**
     * Field initializers run before the body of the four-argument constructor, so this is already
     * "smtp" when that constructor stores it in props.
     */
    String transportProtocol = "smtp";
    MailServerParam mailAccount;
    
    public SmtpQo2Mailer(String servername, String senderhost, String user, String password) throws Exception
    {
	
	dbu.print("dans le mailmler");
	serverName = servername;
	senderHost = senderhost;
	this.user = user;
	
	this.password = password;
	InetAddress.getByName(serverName);
	props = new Properties();
	props.put("mail.smtp.host", serverName);
	props.put("mail.smtp.user", user);
	props.put("mail.smtp.password", password);
	props.put("mail.smtp.passwd", password);
	props.put("mail.passwd", password);
	props.put("mail.host", serverName);
	props.put("mail.store.protocol", "pop3");
	props.put("mail.transport.protocol", transportProtocol);
	// With auth on, JavaMail asks the session's authenticator for credentials; initSession
	// supplies it.
	props.put("mail.smtp.auth", "true");
	initSession();
    }
    /**
     * Rebuilds the session from the current props with a fresh authenticator and debug output on;
     * it can be called again after props change.
     */
    public void initSession() throws Exception
    {
	session = Session.getInstance(props, new MyAuthenticator());
	session.setDebug(true);
    }
    public SmtpQo2Mailer(String servername) throws Exception
    {
	this(servername, InetAddress.getLocalHost().getHostName(), 25);
    }
    public SmtpQo2Mailer(MailServerParam msp) throws UnknownHostException, Exception
    {
	this(msp.host, InetAddress.getLocalHost().getHostName(), msp.user, msp.passWord);
	// Only this constructor sets mailAccount, which controleSommeil and getMailer read for their
	// limits.
	this.mailAccount=msp;
    }
    boolean hasActiveThread =false;
    /**
     * Answers with the enclosing user and password on first request and caches the result, so
     * later changes to those fields are not seen by this instance.
     */
    class MyAuthenticator extends Authenticator
    {
	PasswordAuthentication authentication;
	public PasswordAuthentication getPasswordAuthentication()
	{
	    if (authentication == null)
	    {
		authentication = new PasswordAuthentication(user, password);
	    }
	    
	    return authentication;
	}
    }
    Date today = new Date();
    private megasoft.search.LocalFindModule fm;
    String phoneNumber;
    /**
     * Port used only by envoiTexte; the port argument of the three-argument constructor is not
     * stored here.
     */
    int numport = 25;
    
    public int envoiTexte(String from, String sujet, String corps, String to, String cc, String bcc) throws Exception
    {
	HashMap hm = new HashMap();
	MultiPartEmail email = new MultiPartEmail();
	email.setAuthentication("", "");
	StringTokenizer stcc = new StringTokenizer(cc, ";,");
	StringTokenizer stbcc = new StringTokenizer(bcc, ";,");
	StringTokenizer stto = new StringTokenizer(to, ";,");
	String ch = new String();
	hm.put("X-Mailer", "Sendmail");
	
	hm.put("Disposition-Notification-To", from);
	email.setHostName(serverName);
	email.setSmtpPort(numport);
	// This call replaces the empty credentials set above with the user and password fields.
	email.setAuthentication(user, password);
	
	// create the message
	email.setDebug(true);
	email.setFrom(from);
	email.setSubject(sujet);
	email.setMsg(corps);
	email.setHeaders(hm);
	while (stto.hasMoreTokens())
	{
	    ch = stto.nextToken();
	    email.addTo(ch);
	}
	while (stbcc.hasMoreTokens())
	{
	    ch = stbcc.nextToken();
	    email.addBcc(ch);
	}
	while (stcc.hasMoreTokens())
	{
	    ch = stcc.nextToken();
	    email.addCc(ch);
	}
	email.send();
	return 1;
    }
    /**
     * Set by controleSommeil only for the length of its pause.
     */
    boolean isSleeping = false;

    public void exportAndMailDataSetAndLinks(Exporteur exp, ExtractorListener etl, DataSet ds, String idJob, String from, String to, String cc, String bcc, String content, String subject) throws Exception
    {
        // The temporary file is named from the current time in milliseconds and lives in the
        // working directory.
        String fileName = "fic" + System.currentTimeMillis() + ".obj";
        File file = new File(fileName);
        
        try
        {
            exp.exporterStructure(ds, fileName , etl, idJob);
            // A plain name such as "fic123.obj" has no URL protocol, so sendJoinedFile falls back
            // to attaching it as a local file.
            sendJoinedFile(from, to, cc, bcc, content, subject, new String[]{fileName});
        }
        finally
        {
            // The export file is removed even when exporting or sending throws.
            file.delete();
        }
    }

    public int sendJoinedFile(String from, String to, String cc, String bcc, String content,
                              String subject, String[] attachedFiles) throws MessagingException
    {
        System.out.println("\nSENDING message from " + from + " to " + to);
        MimeMessage msg = new MimeMessage(session);
        
        // The string is parsed as a comma-separated address list, so one call can add several To
        // recipients.
        msg.addRecipients(Message.RecipientType.TO, to);
        msg.setSubject(subject);
        
        // A null cc or bcc leaves the header out. Otherwise the value is parsed as an address list.
        if (cc != null)
        {
            msg.addRecipients(Message.RecipientType.CC, cc);
        }
        
        if (bcc != null)
        {
            msg.addRecipients(Message.RecipientType.BCC, bcc);
        }
        msg.setHeader("Disposition-Notification-To", from);
        msg.setFrom(new InternetAddress(from));
        Multipart multipart = new MimeMultipart();
        
        // create and fill the first message part
        BodyPart messageBodyPart = new MimeBodyPart();
        
        // With null content the first part stays empty but is still added ahead of the
        // attachments.
        if (content != null)
        {
            messageBodyPart.setText(content);
        }
        
        // adds it
        multipart.addBodyPart(messageBodyPart);
        
        if (attachedFiles != null)
        {
            for (int i = 0; i < attachedFiles.length; i++)
            {
                // create the next message part
                messageBodyPart = new MimeBodyPart();
                
                // attach the file to the message, as a URL or else as a local file
                DataSource source = null;
                String fn = null;
                
                try
                {
                    URL url = new URL(attachedFiles[i]);
                    fn = url.getFile();
                    source = new URLDataSource(url);
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                }
                
                if (source == null)
                {
                    File file = new File(attachedFiles[i]);
                    fn = file.getName();
                    source = new FileDataSource(file);
                }
                
                if (source == null)
                {
                    Logger.global.info("source nulle " + attachedFiles[i]);
                }
                
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName(fn);
                
                // adds it
                multipart.addBodyPart(messageBodyPart);
            }
        }
        
        msg.setContent(multipart);
        
        // sends the e-mail
Logger.global.info("************ demarre la transmission du message!!! ****************");
        // The static send uses the session given to the MimeMessage, so it logs in only when that
        // session was built with an authenticator.
        Transport.send(msg);
        Logger.global.info("************ fichier attach  transmis avec succ s !!! ****************");
        
        return 1;
    }
    
    /**
     * Counts slots granted by getMailer since the last pause; controleSommeil resets it to 0.
     */
    private int nbEnvoisAvantSommeil =0;
    Transport t;
    
    /**
     * Sends one message per recipient over a single connection. A MessagingException for one
     * recipient is collected while the loop goes on, and the count of failures is returned, 0 when
     * all succeed. Every message carries the time at which it was prepared.
     */
    public int send(String from, List to, String message, String subject) throws Exception
    {
	// This local transport hides the field t, which stays unused here.
	Transport t = session.getTransport(transportProtocol);
	// The credentials come from session properties that only the four-argument constructor sets;
	// otherwise both are null.
	t.connect(session.getProperty("mail.smtp.user"), session.getProperty("mail.smtp.password"));
	List l = new ArrayList();
	for (int i = 0; i < to.size(); i++)
	{
	    try
	    {
		Message msg = prepareMessage(from, to.get(i).toString(), subject, new Date(), message);
		t.sendMessage(msg, msg.getAllRecipients());
	    }
	    catch (MessagingException exp)
	    {
		l.add(exp);
	    }
	}
	
	// Reached only when connect succeeded; each recipient's MessagingException, including address
	// parse errors, was caught in the loop.
	t.close();
	return l.size();
    }
    /**
     * Builds a plain-text message with a single To address, the given sent date and a read-receipt
     * request addressed to the sender.
     */
    public Message prepareMessage(String from, String to, String subject, Date date, String message) throws Exception
    {
	Message msg = new MimeMessage(session);
	msg.setFrom(new InternetAddress(from));
	InternetAddress[] address =
	{new InternetAddress(to)};
	
	msg.setRecipients(Message.RecipientType.TO, address);
	msg.setSubject(subject);
	msg.setSentDate(date);
	msg.setHeader("Disposition-Notification-To", from);
	msg.setText(message);
	return msg;
    }
    public int send(String from, String to, String message, String subject) throws Exception
    {
	return 0;
    }
 
    public static void main(String[] args) throws Exception
    {
    }
    
    public void setFm(megasoft.search.LocalFindModule newFm)
    {
	fm = newFm;
    }
    
    public megasoft.search.LocalFindModule getFm()
    {
	return fm;
    }
    
    /**
     * Lock guarding nbThread and nbEnvoisAvantSommeil between getMailer and the pause in
     * controleSommeil.
     */
    Object smon = new Object();
    int nbThread=0;
    /**
     * With a limit of 100 and a delay of 60000, the call after 100 granted slots polls each second
     * until nbThread is 0, then holds smon for 60 seconds, so getMailer blocks during the pause.
     * Below the limit it returns at once.
     */
    protected void controleSommeil()
    {
	if (nbEnvoisAvantSommeil >= mailAccount.maxMessagesSupportedByServerBeforePause)
	{
	    while(nbThread>0)	
	    {
		try {
		    Thread.sleep(1000);
		} catch (InterruptedException ex) {
		    ex.printStackTrace();
		}
	    }
	    synchronized (smon)
	    {
		nbEnvoisAvantSommeil=0;
		isSleeping =true;
		try {
		    Thread.sleep(mailAccount.delayBeforeSendingMoreMessagesToServer);
		} catch (InterruptedException ex) {
		    ex.printStackTrace();
		}
		isSleeping =false;
	    }
	}
    }
    /**
     * Under smon, returns null without counting when nbThread has reached
     * maxConcurrentThreadsByMailer or the send count has reached the pause limit; otherwise it
     * raises both counters.
     */
    public Mailer getMailer()
    {
	
	synchronized (smon)
	{	
	    if (mailAccount.maxConcurrentThreadsByMailer<=nbThread)
	    {
		return null;
	    }	
	    if (nbEnvoisAvantSommeil >= mailAccount.maxMessagesSupportedByServerBeforePause)
	    {
		return null;
	    }

	    nbThread++;
	    nbEnvoisAvantSommeil++;
	}
	return null;
    }
    
    public int sendToOneDestination(String from, String to, String msg, double maxUnitPrice) throws Exception
    {
	return 0;
    }
    
    /**
     * The message must already hold its session, sender and recipients; failures are thrown and 1
     * is returned on success.
     */
    public int send(Message msg) throws Exception {
	Transport.send(msg);
	return 1;
    }

}
