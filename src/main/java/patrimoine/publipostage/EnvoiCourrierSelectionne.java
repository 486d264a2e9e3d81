package patrimoine.publipostage;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

/**
 * Le complément de EnvoiCourrier, il ne traite que le mail courant
 */
public class EnvoiCourrierSelectionne extends TraitementAdapter
{
	public EnvoiCourrierSelectionne(LocalFindModule fm)
	{ super();
		
	  setLibelle(Dictionnary.getString("Envoyer_le_courrier_selectionne"));
	  this.fm=fm;
	}
	
	/**
	 * Envoie le mail courant du dataset donné en paramètre
	 * au lieu de celui du dataset des courriers.
	 * @param fm
	 * @param dataset
	 */
	EnvoiCourrierSelectionne(LocalFindModule fm, DataSet dataset)
	{ super();
		
	  setLibelle(Dictionnary.getString("Envoyer_le_courrier_selectionne"));
	  this.fm=fm;
	  setDataSet(dataset);
	}
	
	public void doAction(ActionEvent e)
	{	try
		{  if (s == null)
		   { s=  	new MailSender(fm);
		     try {  s.setNotifier(this); } catch (Exception ig){}
		   }
		   // A dataset given at construction takes precedence. Otherwise the mail dataset 540 is
		   // used. Either one must be a QueryDataSet for the cast.
		   QueryDataSet qds = (QueryDataSet)getDataSet();
		   if (qds==null)
			   qds = fm.getDataSet(540);
		   s.envoyerLeCourrierCourant(qds, true);
		   notifyUser(Dictionnary.getString("Felicitations!"),"Envoi de mails soumis!");
		}
		catch (Exception exp)
		{ exp.printStackTrace();
		  notifyError(Dictionnary.getString("Alerte!"), exp);
		}
	}
	MailSender s;
}
