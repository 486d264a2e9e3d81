/*
 * A provider installed by CumulDocument's static block: each query becomes a new CumulDocument,
 * and no display component is supplied.
 */
package patrimoine.annuaire;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulDocumentProvider
    implements DataSetProvider
{
    public QueryDataSet getDataSet(String query)
    {
        return new CumulDocument(query);
    }

    public Afficheur getAfficheur()
    {
        return null;
    }
}
