/*
 * Sets up a query dataset over the message table through the application's find module. It loads
 * the table's columns, marks the send date, sender and recipient memo as required and green, and
 * makes code read-only. It attaches an edit listener whose key provider uses category 29. A
 * resolver on the same database writes changes back, and the category's own required fields are
 * applied last.
 */
package patrimoine;

import com.borland.dx.dataset.Column;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.awt.Color;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

public class MessagerieDataset extends QueryDataSet {
    LocalFindModule fm;
    public static final int CODE_CATEGORIE=29;
    public static final int CODE_RECHERCHE=29;
    public final String CODE_IND_EMPTY_REQ="-1";
    public static final String TABLENAME="message";
    UpdaterEditListener iel;

    public MessagerieDataset() {
        // fm must be set before jbInit, which reads its database for both the query and the
        // resolver.
        fm = (LocalFindModule)FindModuleProvider.getFindModule();
        try {
            jbInit();
        }
        catch (Exception exp) {
            exp.printStackTrace();
            // A failure is rethrown unchecked, so a half-configured dataset is never returned.
            throw new RuntimeException(exp);
        }
    }
    QueryDataSet qds=new QueryDataSet();

    private void jbInit() throws Exception {
        // The filter code=-1 loads the table's columns but only the rows whose code is -1.
        this.setQuery(new QueryDescriptor(fm.getDatabase(),
                "select * from " + TABLENAME + " where code=-1", null, true,
                Load.ALL));
        fm.setEditors(this, false, CODE_RECHERCHE, true); 
        Column col = getColumn("date_envoi");
        col.setRequired(true);
        col.setBackground(Color.green);
        col=getColumn("expediteur");
        col.setRequired(true);
        col.setBackground(Color.green);
        col=getColumn("memo_destinataires");
        col.setRequired(true);
        col.setBackground(Color.green);


        col=getColumn("code");
        col.setEditable(false);

      DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
      iel = new UpdaterEditListener(keys, fm,
                                    CODE_CATEGORIE);
      addEditListener(iel);

        QueryResolver qr=new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // When edits are saved, rows are located by their key columns.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        Categorie c = Categorie.get("" + CODE_CATEGORIE, fm);
        c.createExternalLink(this, fm);
/**
 * Gère les champs obligatoire
 */
    String[] requis=c.getRequiredFields();
        if(requis!=null)
            fm.setRequiredColumn(this,requis);
    }
}
