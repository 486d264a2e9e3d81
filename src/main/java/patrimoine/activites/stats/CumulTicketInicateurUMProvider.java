/*
 * Supplies category datasets: each getDataSet call returns a new CumulTicketInicateurUMDataSet for
 * the given query and the stored find module, and getAfficheur offers no display object. With the
 * no-argument constructor lfm stays null, so the dataset falls back to the global find module.
 */
package patrimoine.activites.stats;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulTicketInicateurUMProvider implements DataSetProvider
{   LocalFindModule lfm;
    
    public CumulTicketInicateurUMProvider( LocalFindModule fm )
    {
        this.lfm = fm;
       
    }
    public QueryDataSet getDataSet( String query )
    {
          return new CumulTicketInicateurUMDataSet( query, lfm );
    }
    
    public Afficheur  getAfficheur()
    {
          return null;
    }

    public CumulTicketInicateurUMProvider()
    {
    }
 
}
