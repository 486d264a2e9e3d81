/*
 * Supplies an aggregate courrier dataset for a given query; getAfficheur returns null, so no
 * display is provided.
 */
package mailmanager;

import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.util.Afficheur;
import megasoft.util.DataSetProvider;

public class CumulCourrierDataSetProvider implements DataSetProvider
{

    public QueryDataSet getDataSet(String query)
    {
        return new CumulCourrierDataSet(query);
    }

    public Afficheur getAfficheur()
    {
        return null;
    }
}
