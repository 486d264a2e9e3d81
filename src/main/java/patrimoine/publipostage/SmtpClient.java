/*
 * Sends one plain message through a raw SMTP socket exchange. The constructor fixes server, port
 * and sender, and createMsg must set recipient and body before sendMsg is called. sendMsg
 * connects, then sends HELO, MAIL FROM, RCPT TO and DATA in that order, printing each server reply
 * to standard error. Any exception is printed rather than thrown.
 */
package patrimoine.publipostage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

class SmtpClient
{
    private String server;
    private String msg;
    private String dest;
    private String org;
    private int port;
    private Socket socket;

    public SmtpClient(String serv,int por, String org1)
    {
        server=serv;
        port=por;
	org=org1;
        return ;
    }
    public void createMsg(String ds, String mg)
    {
        msg=mg;
        dest=ds;
        return ;
    }
    public void sendMsg()
    {
        try
        {
	    System.out.println("message en cours ");
            socket = new Socket(InetAddress.getByName(server) ,port);
            // Autoflush is on so each println reaches the server at once; the following readLine
            // waits for a reply to that command.
            PrintWriter to=new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())),true);
            BufferedReader from=new BufferedReader(new InputStreamReader(socket.getInputStream()));
           
            System.out.println("message en cours ");
 // The greeting banner is read and dropped. After it, each command is followed by exactly one
 // readLine, so replies stay in step with commands.
 String str=from.readLine();
	    to.println("helo plus.bas");
            str=from.readLine();
            System.err.println(str);
            to.println("mail from: <"+org+">");
            str=from.readLine();
            System.err.println(str);
            to.println("rcpt to: <"+dest+">");
            str=from.readLine();
            System.err.println(str);
            to.println("data");
            str=from.readLine();
            System.err.println(str);
            // A body line starting with a dot gets a second dot, so ".fin" becomes "..fin" and is
            // not read as the end marker; the trailing CRLF.CRLF then closes the DATA section.
            to.println(msg.replaceAll("(?m)^\\.", "..")+"\r\n.\r\n");
            str=from.readLine();
            System.err.println(str);
            
            socket.close();
        }
        catch(Exception e)
        {
	     e.printStackTrace();
        }
        finally
        {
            // Closes the socket when an exception skipped the close inside the try block.
            try { if (socket != null) socket.close(); } catch (Exception e2) { }
        }
    }
    
    
    public static void main(String args[])
    {
        SmtpClient c=new SmtpClient("localhost",25,"org@courrier.example");
        c.createMsg("dest@courrier.example","Coucou");
        c.sendMsg();
        System.out.println("message envoy\ufffd");
 }
}
