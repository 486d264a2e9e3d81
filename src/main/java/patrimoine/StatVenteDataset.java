/*
 * Editable dataset on the statVente table. Its query on code '-1' gives the table's columns, and
 * changes are saved through a QueryResolver that finds rows by key columns. Every constructor
 * calls jbInit, which builds the query and resolver and attaches an UpdateEditListener built on a
 * DistributedKeyProvider for category 57. jbInit also relates a nbreponseNegative dataset on
 * codeStatVente, adds the category's external link and marks the required columns. jbInit reads
 * fm, so fm must already be set when it runs.
 */
package patrimoine;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdateEditListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

/**
 * <p>Title: Statistiques sur les ventes</p>
*/
public class StatVenteDataset  extends QueryDataSet {


	/**
	 * Static, so all instances share the module last assigned by any constructor; the constructor
	 * that takes only a DataSet uses whatever an earlier one set.
	 */
	static LocalFindModule fm;

	/**
	 * Pour l'activité.
	*/
	public static final int CODE_CATEGORIE = 57;

	/**
	 * Pour la recherche et le déclenchement des activités.
	*/
	public static final int CODE_RECHERCHE = 57;

	public static final String CODE_IND_EMPTY_REQ = "'-1'";

  /**
	 * Always empty, needed to have fields names for find query
	*/
	public static final String TABLENAME = "statVente";

	UpdaterEditListener iel;

  /**
   * Looks up the global find module.
   */
  public StatVenteDataset(){
		try{
			fm=(LocalFindModule)FindModuleProvider.getFindModule();
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	public StatVenteDataset(LocalFindModule lfm){
		try{
			fm=lfm;
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	public StatVenteDataset(DataSet dataset){
		try{
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	public StatVenteDataset(DataSet dataset,LocalFindModule lfm){
		try{
			fm=lfm;
			jbInit();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+TABLENAME+" where code='-1'",
				null, true, Load.ALL));

    // A call on the class itself, so it sets a class-wide default separator, not just one for this
    // dataset.
    DateTextFormatter.setDefaultSep('/');
		fm.setEditors(this,false,CODE_CATEGORIE,true);
		DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
		// Uses the same category as the key provider and setEditors, so key generation and editors
		// refer to one category.
		iel=new UpdateEditListener(keys,fm,CODE_CATEGORIE);
		addEditListener(iel);
		QueryResolver qr=new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		// KEY_COLUMNS makes updates and deletes find rows by their key columns only.
		qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
		setResolver(qr);

		// RELATION AVEC LES AUTRES BASES
		SimpleDataSet nbreponseNegative = new SimpleDataSet("nbreponseNegative",547);
		// Links nbreponseNegative's codeStatVente column to this dataset's code column.
		nbreponseNegative.createRelation(this,new String[]{"code"},new String[]{"codeStatVente"});

		//LE LIEN EXTERNE
		Categorie c=Categorie.get(Integer.toString(CODE_CATEGORIE),fm);
		// Categorie.get receives the category code as a string, e.g. "57".
		c.createExternalLink(this,fm);

		//LES CHAMPS REQUIS SUIVANT LA CATEGORIE
		String[] requis=c.getRequiredFields();
		// getRequiredFields may return null, and then no column is marked as required.
		if(requis!=null)fm.setRequiredColumn(this,requis);
	}

	class MyCalcListener implements CalcFieldsListener{
		public void calcFields(ReadRow readRow,DataRow calcRow,boolean isPosted) throws DataSetException{
		}
	}
}
