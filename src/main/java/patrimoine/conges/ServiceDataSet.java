/*
 * Sets up an editable dataset over the service table with one shared instance kept in myDM.
 * getDataSet builds that instance on its first call. Every constructor stores the find module, and
 * etat where given, then runs jbInit. jbInit installs a placeholder query, the editors, an edit
 * listener keyed for category 807, a key-column resolver, and the category's external link and
 * required columns. Any failure is printed and rethrown as RuntimeException, so no half-built
 * instance is handed back by a constructor.
 */
package patrimoine.conges;

import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

/**
 * Un tableau de gestion des services
 */

public class ServiceDataSet extends QueryDataSet {
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 807;
  public static final int CODE_RECHERCHE = 807;
  /**
   * The constant carries its own quotes, so the placeholder filter compares code with the string
   * literal '-1'.
   */
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME = "service";
  /**
   * Holds the first instance whose jbInit completed, whichever constructor built it.
   */
  static ServiceDataSet myDM;
  /**
   * attribut déterminant si la source est une recherche ou un vue global
   */
  boolean etat;
  UpdaterEditListener iel;
  /**
   * The catch also receives the RuntimeException thrown by the constructor, so callers get null
   * when construction fails.
   */
  public static ServiceDataSet getDataSet(){
            try {
                if (myDM==null)  myDM = new ServiceDataSet();
                return myDM;
            }
                 catch (java.lang.Exception ex) {
                           ex.printStackTrace();
                  return null;
                }
   }

    public ServiceDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new RuntimeException(exp);
        }
    }
    public ServiceDataSet(LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new RuntimeException(exp);
        }
    }

	 public ServiceDataSet(boolean etat) {
		 this.etat=etat;
    	fm = (LocalFindModule) FindModuleProvider.getFindModule();
		  try {
		      jbInit();
		  } catch (Exception exp) {
			  exp.printStackTrace();
			  throw new RuntimeException(exp);
		  }
	 }

    public ServiceDataSet(boolean etat, LocalFindModule lfm) {
      this.etat=etat;
      fm = lfm;
      try {
        jbInit();
      } catch (Exception exp) {
        exp.printStackTrace();
        throw new RuntimeException(exp);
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
			DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
			iel = new megasoft.security.UpdaterEditListener(keys,fm,CODE_CATEGORIE);
	      addEditListener(iel);
	      QueryResolver qr=new QueryResolver();
	      qr.setDatabase(fm.getDatabase());
	      // In key-column mode, saved changes locate their rows through the key columns only.
	      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
	      this.setResolver(qr);
 	        megasoft.search.Categorie categorie =megasoft.search.Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
	      categorie.createExternalLink(this,fm);
	      String[] requis=categorie.getRequiredFields();
	      if (requis!=null) fm.setRequiredColumn(this,requis);
      // Registering at the end of jbInit makes the first fully initialised instance the one getDataSet returns.
      if (myDM==null)  myDM=this;
     }
                }
