/*
 * Saves the attachments of incoming e-mails to disk. Each processMessage variant walks the parts
 * of a multipart body and passes every part whose disposition is attachment or inline to saveFile.
 * saveFile strips any path from the part's name, creates the save directory if needed and copies
 * the stream with FileUploader. The MimeMessage variant first filters on the subject, while the
 * Multipart variant saves without that filter. Both return null.
 */
package patrimoine.publipostage;

import com.mdalsoft.mail.EmailMessageProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import megasoft.util.FileUploader;

/**
 * Ce traitement sauve  en local les fichiers attaches aux e-mails.
 * La fonction processMessage parcourt toutes les parties du message en cours de lecture
 * et sauve localement chacune de celles dont la disposition est attachment ou inline.
 * Pour un MimeMessage, seuls les messages dont l'objet commence par "dipe" sont traités.
 */
public class DipeMessageProcessor implements EmailMessageProcessor
{

	public DipeMessageProcessor()
	{
	}
	
	public DipeMessageProcessor(String saveDir )
	{
		saveDirectory=saveDir;
	}
	
	FileUploader fu=new FileUploader();
	
	public void saveFile(String fileName, InputStream fis)throws Exception
	{
		fileName=nomFichier(fileName);
		System.out.println("je sauve "+fileName);
		if (saveDirectory!=null)
		{	File fs = new File(saveDirectory);
			if (!fs.exists())
				fs.mkdirs();
		}
		// A part without a name gets piece1, piece2 and so on, whichever is the first that does
		// not yet exist.
		if (fileName==null)
		{	int k=0;
			do fileName="piece"+(++k); while (new File(saveDirectory==null?fileName:saveDirectory+fileName).exists());
		}
		// The name is appended to saveDirectory as is, with no separator added. Without a
		// directory, the file goes to the working directory.
		FileOutputStream fos= new FileOutputStream(saveDirectory==null?fileName:saveDirectory+fileName);
		fu.copier(fis,fos);
	}
	
	private static String nomFichier(String fileName)
	{
		if (fileName==null)
			return null;
		// Keeps what follows the last '/', '\' or ':'. For C:\docs\a.pdf that is a.pdf. A name
		// containing none of them gets i = -1 and is returned whole.
		int i=Math.max(fileName.lastIndexOf('/'), Math.max(fileName.lastIndexOf('\\'), fileName.lastIndexOf(':')));
		return fileName.substring(i+1);
	}
	public Object processMessage(MimeMessage msg)throws Exception
	{ 
		// Only subjects starting with dipe, in any case, are handled. The content is then cast to
		// Multipart, so a single-part body throws.
		if (msg.getSubject()==null || !msg.getSubject().toString().toLowerCase().startsWith("dipe"))
			return null;
		Multipart mp = (Multipart)msg.getContent();
    	int n = mp.getCount();
    	for (int np=0 ; np<n; np++)
    	{
    		Part part= mp.getBodyPart(np);
    		String disposition=part.getDisposition();
    		if ((disposition != null) && ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE))))
    		{
    			saveFile(part.getFileName(), part.getInputStream());
    		}
    	}

    	return null;
	}
	public Object processMessage(Multipart mp)throws Exception
	{
    	int n = mp.getCount();
    	System.out.println("je compte "+n);
    	for (int np=0 ; np<n; np++)
    	{
    		Part part= mp.getBodyPart(np);
    		String disposition=part.getDisposition();
    		System.out.println("je disposition "+disposition+" "+part.getFileName());
    		if ((disposition != null) && ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE))))
    		{
    			saveFile(part.getFileName(), part.getInputStream());
    		}
    	}

    	return null;
	}
	
	
	private String saveDirectory;
	public void setSaveDirectory(String saveDirectory) 
	{
		this.saveDirectory = saveDirectory;
	}
	public String getSaveDirectory() {
		return saveDirectory;
	}
	public void setParams(Hashtable params)
	{
	}
}
