package patrimoine;

import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

/**
 * <p>Titre : UtilisateurMailDataSet</p>
 * <p>Description : Juste pour vérifier l'existance des e-mails et recuperer les valeurs
 **/

public class UtilisateurMailDataSet extends QueryDataSet {

	/**
	 * Instance field, unlike in StatVenteDataset, so each dataset keeps its own module.
	 */
	LocalFindModule fm;

	/**
	 * Pour l'activité.
	*/
	public static final int CODE_CATEGORIE = 0;

	/**
	 * Pour la recherche et le déclenchement des activités.
	*/
	public static final int CODE_RECHERCHE = 0;

	public static final String CODE_IND_EMPTY_REQ = "'-1'";

  /**
	 * Always empty, needed to have fields names for find query
	*/
	public static final String TABLENAME = "utilisateur";

	UpdaterEditListener iel;

  public UtilisateurMailDataSet(LocalFindModule lfm){
		// Assigned before the try. A null lfm makes jbInit throw, and the exception is only
		// printed, leaving the dataset without a query.
		fm=lfm;
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Only e_mail is selected, so the row layout is limited to that column plus whatever
		// setEditors and the external link add.
		setQuery(new QueryDescriptor(fm.getDatabase(), "select e_mail from "+TABLENAME+" where code='-1'",
				null, true, Load.ALL));

		fm.setEditors(this,false,CODE_CATEGORIE,true);
		DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
		// Keys and the listener use category 0, the same value as CODE_CATEGORIE and
		// CODE_RECHERCHE.
		iel=new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
		addEditListener(iel);
		QueryResolver qr=new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
		setResolver(qr);

		//LE LIEN EXTERNE
		Categorie c=Categorie.get(Integer.toString(CODE_CATEGORIE),fm);
		// The category is looked up by the decimal text of CODE_CATEGORIE, here "0".
		c.createExternalLink(this,fm);

		//LES CHAMPS REQUIS SUIVANT LA CATEGORIE
		String[] requis=c.getRequiredFields();
		// A null result means there are no required fields to mark.
		if(requis!=null)fm.setRequiredColumn(this,requis);
	}
}
