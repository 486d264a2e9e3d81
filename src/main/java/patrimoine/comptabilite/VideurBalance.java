/*
 * A user-run task that deletes every row of the balance table through the find module's database
 * connection once the user confirms. Its labels and messages are read from resources.
 */
package patrimoine.comptabilite;

import java.awt.event.ActionEvent;
import java.sql.Statement;

import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

public class VideurBalance extends TraitementAdapter
{
	
	LocalFindModule fm;
	public VideurBalance(LocalFindModule lfm)
	{
		fm=lfm;
		setLibelle(fm.getDefaultResourceValue("Vider_la_balance"));
		setDescription(fm.getDefaultResourceValue("description_Vider_la_balance"));
		setParametres(new String[]{fm.getDefaultResourceValue("Confirmation")});
	}
	
	
	public void okPerformed(ActionEvent e)
	{
		String confirm=getParameterValue(0).trim();
		
		
		try
		{
			// The delete runs only when the trimmed answer is exactly 1; any other answer does
			// nothing and shows no message.
			if(confirm.compareTo("1")==0)
			{
				Statement st=fm.getDatabase().createStatement();
				// The finally block closes the statement even when the delete fails; the error
				// then goes to notifyError.
				try
				{
					st.executeUpdate("delete from balance");
				}
				finally
				{
					st.close();
				}
				notifyUser(fm.getDefaultResourceValue("Felicitations"), fm.getDefaultResourceValue("traitement_acheve"));
			}
		}
		catch(Exception exp)
		{
			notifyError(fm.getDefaultResourceValue("erreur"),exp);
			
		}
		
	}
	
}
