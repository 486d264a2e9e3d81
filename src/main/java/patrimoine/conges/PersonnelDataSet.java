/*
 * Sets up an editable dataset over the personnel table. Both constructors store the find module
 * and call jbInit. jbInit installs a placeholder query for the column layout, the editors, an edit
 * listener with its own key provider for category 11111, a key-column resolver, and the category's
 * external link and required columns.
 */
package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

/**
 * Un tableau de gestion des personnels concernés par le moteur de congés
 */

public class PersonnelDataSet extends QueryDataSet {
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 11111;
  public static final int CODE_RECHERCHE = 11111;
  /**
   * Unlike the quoted constant in ServiceDataSet, this one is unquoted, so the placeholder filter
   * compares code with the number -1.
   */
  public static final String CODE_IND_EMPTY_REQ = "-1";
  public static final String TABLENAME = "personnel";

  UpdaterEditListener iel;
    public PersonnelDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            // The no-argument constructor fails loudly, turning any jbInit error into a
            // RuntimeException; the LocalFindModule constructor only prints the error.
            throw new RuntimeException(exp);
        }
    }
    public PersonnelDataSet(LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    /**
     * le schéma de la table concernée est crée par cette methode
     * @throws Exception
     */
    private void jbInit() throws Exception {
      String qu = "select * from " + TABLENAME + " where code=" + CODE_IND_EMPTY_REQ;
      setQuery(new QueryDescriptor(fm.getDatabase(),  qu,
                                         null, true, Load.ALL));

      megasoft.util.DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this, false, CODE_CATEGORIE, true);
			// keys is local, so it is reachable only through the listener iel.
			DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
			iel = new megasoft.security.UpdaterEditListener(keys,fm,CODE_CATEGORIE);
      addEditListener(iel);
      QueryResolver qr=new QueryResolver();
      qr.setDatabase(fm.getDatabase());
      // When changes are saved, rows to update or delete are located by their key columns only.
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      this.setResolver(qr);
      megasoft.search.Categorie categorie =megasoft.search.Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
      categorie.createExternalLink(this,fm);
      String[] requis=categorie.getRequiredFields();
      if (requis!=null) fm.setRequiredColumn(this,requis);
     }
    /**
     * écouteur de champs calculés, sans effet
     */
    class MyCalcListener implements CalcFieldsListener{
          public void calcFields(com.borland.dx.dataset.ReadRow readRow,
             com.borland.dx.dataset.DataRow dataRow,
             boolean isPosted) throws com.borland.dx.dataset.DataSetException {
    }
    };
 }
