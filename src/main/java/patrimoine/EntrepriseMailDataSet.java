/*
 * Query dataset over the e_mail column of the entreprise table, first loaded with a filter on code
 * '-1' so it starts without ordinary rows. It is set up like the other category datasets, with
 * editors, a key-based edit listener, a key-column resolver, external links and required columns,
 * all under category code 0.
 */
package patrimoine;

import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

public class EntrepriseMailDataSet extends QueryDataSet {
LocalFindModule fm;
public static final int CODE_CATEGORIE=0;
public static final int CODE_RECHERCHE=0;
/**
 * The value carries its own quotes, so the SQL compares code with the string '-1'.
 */
public static final String CODE_IND_EMPTY_REQ="'-1'";
public static final String TABLENAME="entreprise";
UpdaterEditListener iel;
public EntrepriseMailDataSet(LocalFindModule lfm) {
 	fm=lfm;
  try {
    jbInit();
  }
  catch (Exception exp) {
    exp.printStackTrace();
  }
}
private void jbInit() throws Exception {
  this.setQuery(new QueryDescriptor(fm.getDatabase(),
            "select e_mail from entreprise where code="+CODE_IND_EMPTY_REQ, null, true, Load.ALL));
  
  fm.setEditors(this, false,CODE_CATEGORIE, true);
  DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
  iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
  this.addEditListener(iel);
  QueryResolver qr=new QueryResolver();
  qr.setDatabase(fm.getDatabase());
  qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
  this.setResolver(qr);
  Categorie c=Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
  c.createExternalLink(this,fm);
  String[] requis = c.getRequiredFields();
  if (requis != null)
      fm.setRequiredColumn(this, requis);
}
}
