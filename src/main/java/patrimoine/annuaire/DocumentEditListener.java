/*
 * Before the superclass handles a document row being added or updated, fills taille,
 * date_derniere_modification and nom from the file the row points to. chemin_upload_fichier takes
 * precedence; chemin_fichier is used only when the upload path is empty. If both are empty, the
 * row passes to the superclass unchanged. One Calendar is shared by every call, and its time is
 * set just before each date is formatted.
 */
package patrimoine.annuaire;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;

public class DocumentEditListener extends UpdaterEditListener
{
    public DocumentEditListener(KeyProvider key,FindModule fim,int codecat)
	{
		super(key,fim,codecat);
	}
        Calendar cal = Calendar.getInstance();
    public void updating( DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow )
		throws Exception
	{

		String fiedName = null;
		String docName = null;
		LocalFindModule lfm = (LocalFindModule) fm;
                docName=newRow.getString( "chemin_upload_fichier" );
                // When updating with an upload path, the superclass runs first and the file fields
                // are set afterwards. In web mode, the path is read again after the superclass
                // call, and an empty value skips the file step.
                if(!lfm.estVide( docName)) //cad faire l'update par ce champ
                {super.updating(dataSet, newRow, oldRow);
                    if( FindModuleProvider.isWebMode() )
		  {
			docName = newRow.getString( "chemin_upload_fichier" );
		  }
                  if(lfm.estVide( docName))
                  {
                      return;
                  }
			// For a file that does not exist, File returns 0 for both length and last-modified
			// time, so taille becomes 0 and the date is taken from time zero.
			File file = new File( docName );
                        cal.setTime(new Date(file.lastModified()));
			// The size is cast to int, so a length above 2147483647 bytes does not fit and wraps.
			newRow.setInt( "taille", (int) file.length() );
			newRow.setString( "date_derniere_modification", AwtUtils.getDbDate( cal ) );
			// Underscores in the file name become spaces: "rapport_final.pdf" is stored as
			// "rapport final.pdf".
			newRow.setString( "nom", file.getName().replace( '_', ' ' ) );
                        return;
                }
                docName=newRow.getString( "chemin_fichier" );
                        if(!lfm.estVide(docName))
                {
        			File file = new File( docName );
                                cal.setTime(new Date(file.lastModified()));
        			newRow.setInt( "taille", (int) file.length() );
        			newRow.setString( "date_derniere_modification", AwtUtils.getDbDate( cal ) );
        			newRow.setString( "nom", file.getName().replace( '_', ' ' ) );
                }
		// On the chemin_fichier path, the file fields are set before the superclass call.
		super.updating(dataSet, newRow, oldRow);
	}

    /**
     * Unlike updating, the file fields are always set before super.adding, whichever path column
     * is used.
     */
    public void adding( DataSet dataSet, ReadWriteRow newRow )
			throws Exception
	{
            String fiedName = null;
            String docName = null;
            LocalFindModule lfm = (LocalFindModule) fm;
            docName=newRow.getString( "chemin_upload_fichier" );
            if(!lfm.estVide( docName)) //cad faire l'update par ce champ
            {
                if( FindModuleProvider.isWebMode() )
                {
                      docName = newRow.getString( "chemin_upload_fichier" );
                }
                  if(lfm.estVide( docName))
                  {
                      return;
                  }
                        File file = new File( docName );
                        cal.setTime(new Date(file.lastModified()));
                        newRow.setInt( "taille", (int) file.length() );
                        newRow.setString( "date_derniere_modification", AwtUtils.getDbDate( cal ) );
                        newRow.setString( "nom", file.getName().replace( '_', ' ' ) );
                super.adding(dataSet, newRow);
                return;
            }
            docName=newRow.getString( "chemin_fichier" );
                    if(!lfm.estVide(docName))
            {
                    File file = new File( docName );
                    cal.setTime(new Date(file.lastModified()));
                    newRow.setInt( "taille", (int) file.length() );
                    newRow.setString( "date_derniere_modification", AwtUtils.getDbDate( cal ) );
                    newRow.setString( "nom", file.getName().replace( '_', ' ' ) );
            }
            super.adding(dataSet, newRow);
	}

}
