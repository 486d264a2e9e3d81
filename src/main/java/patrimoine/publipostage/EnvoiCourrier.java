/*
 * Gives the user an action that sends all pending e-mails through one MailSender, created on the
 * first click and reused afterwards, then reports success or the error.
 */
package patrimoine.publipostage;

import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

/**
 * Envoie tous les e-mails.
 */
public class EnvoiCourrier extends TraitementAdapter
{
	public EnvoiCourrier(LocalFindModule fm)
	{	setLibelle(Dictionnary.getString(Dictionnary.getString("Envoyer_tous_les_emails")));
		setDescription(Dictionnary.getString(Dictionnary.getString("description_envoyer_tous_les_emails")));
		this.fm=fm;
	}

	
	public void doAction(ActionEvent e)
	{	try
		{  if (s == null)
		   { s=  	new MailSender(fm);
		     // A failure to register this action as notifier is ignored, and sending goes ahead.
		     try {  s.setNotifier(this); } catch (Exception ig){}
		   }
		   
		   s.envoyerTousLesCourriers();
		   notifyUser(Dictionnary.getString("Felicitations!"),"Envoi de mails s!");
		}
		catch (Exception exp)
		{ exp.printStackTrace();
		  notifyError(Dictionnary.getString("Alerte!"), exp);
		}
	}
	MailSender s;
}
