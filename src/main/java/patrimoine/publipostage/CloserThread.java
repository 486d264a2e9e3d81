/*
 * Closes mail and search resources on a separate thread. Only when a MailSender is set does it
 * close the sender, then the find module's session, then its database connection, and then fully
 * releases the session. Each step's failure is printed and skipped.
 */
package patrimoine.publipostage;

import com.mdalsoft.mail.MailSender;

import megasoft.search.LocalFindModule;
import megasoft.search.LocalFindModuleReleaser;

class CloserThread extends Thread
{
	CloserThread(MailSender mailSender, LocalFindModule fm)
	{	ms=mailSender;
		lfm=fm;
	}
	
	@Override
	public void run()
	{	try
		{	if (ms!=null)
			{	try { ms.close();   } catch (Exception ig){ig.printStackTrace(); }
				try { lfm.closeSession();  } catch (Exception ig){ig.printStackTrace();}
				try { lfm.getDatabase().closeConnection();  } catch (Exception ig){ ig.printStackTrace(); }
				try { new LocalFindModuleReleaser().completelyCloseSession(lfm); } catch (Exception ig){ig.printStackTrace();}
			}
		}
		catch (Exception igg)
		{
		}
	}
	MailSender ms;
	LocalFindModule lfm;
}
