/*
 * A data set over the congeacquis table, tied to a leave (conge) master data set by employee code.
 * jbInit installs a placeholder query on code '-1', editors, an edit listener paired with the
 * master, a key-column resolver and the category's external link and required columns, all under
 * category 803. setSuivi then links the set to a master and replaces the query with one that reads
 * the rows for the master's current employee. The no-argument constructor stops after jbInit and
 * keeps only the placeholder query.
 */
package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.GenericMouvementEditListener;
import megasoft.util.SimpleDataSet;

public class CongeAcquisDataSet extends SimpleDataSet
{
	public static final int CODE_CATEGORIE= 803;
	public static final int CODE_RECHERCHE= CODE_CATEGORIE;
	public static final String CODE_IND_EMPTY_REQ = "'-1'"; //code qui n'existe pas

	public static final String TABLENAME= "congeacquis" ; //Table de base


	/**
	 * fp supplies this table's column names and fd those of the master conge set, as used in the
	 * master link and the listener parameters.
	 */
	static Fcongeacquis fp = new Fcongeacquis();
	static Fconge fd = new Fconge();
	boolean etat;

	GenericMouvementEditListener iel;


	public CongeAcquisDataSet( DataSet conge ) {
		// Failures in jbInit or setSuivi are wrapped in RuntimeException here. The other two
		// constructors only print them and continue.
		fm =(LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();
			setSuivi( conge );

		}
		catch(Exception exp)
		{ exp.printStackTrace(); throw new RuntimeException(exp); }
	}

	/**
	 * Takes the find module from the caller instead of the provider. Setup errors are printed and
	 * swallowed, so the object may be only partly configured.
	 */
	public CongeAcquisDataSet( DataSet conge, LocalFindModule lfm) {
		fm =lfm;
		try {
			jbInit();
			setSuivi( conge );

		}
		catch(Exception exp)
		{ exp.printStackTrace(); }
	}
/**
 * Must run after jbInit, as both constructors do, so that this query replaces the placeholder. The
 * named parameter is the master's employee column, filled from the master data set passed as the
 * parameter row.
 */
public void setSuivi( DataSet masterDataSet ) throws Exception {
	setMasterLink ( new MasterLinkDescriptor(
	  masterDataSet,  // master
	  new String[]{ fd.zoom_code_11111_employe }, // fields of master
	  new String[]{ fp.zoom_code_11111_employe }, //fields of the detail
	  true, true, true)
	  );


	setQuery (new QueryDescriptor (fm.getDatabase(),
			  "select * from "+ TABLENAME +" where  ("+ fp.zoom_code_11111_employe + "=:" +  fd.zoom_code_11111_employe + ")",
			  masterDataSet)
	);
	}

	public CongeAcquisDataSet()
	{
				fm =(LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();

		}
		catch(Exception exp)
		{ exp.printStackTrace(); }
	}
	private void jbInit() throws Exception {
			// Placeholder query filtering on code '-1'; it stays in use until setSuivi installs
			// the linked query.
			setQuery (new QueryDescriptor (fm.getDatabase(),
			  "select * from "+ TABLENAME +" where code='-1'", null, true, Load.ALL ));



		// Static call that sets a default date separator shared beyond this data set.
		DateTextFormatter.setDefaultSep('/');
		fm.setEditors( this, false, CODE_CATEGORIE,true )
	;
		 DistributedKeyProvider keys= new DistributedKeyProvider(CODE_CATEGORIE);
		 iel= new GenericMouvementEditListener(keys,
									  fm,
									  CODE_CATEGORIE
			   );

		addEditListener(iel);
			// Pairs the detail employee column with the master's, and this set's NOMBRE_JOURS with
			// the master's TOTAL_ACQUIS, naming the master table conge.
			iel.setParams(new String[]{fp.zoom_code_11111_employe },
								   new String[]{ fd.zoom_code_11111_employe },
								   new String[]{ fp.NOMBRE_JOURS },
								   new String[]{ fd.TOTAL_ACQUIS  },this,"conge");


			this.setCodeCategorie(CODE_CATEGORIE); //par defaut



			QueryResolver qr= new QueryResolver();
			qr.setDatabase(fm.getDatabase());
					// Changes are written back by locating rows through their key columns.
					qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
			setResolver( qr );

			Categorie c= Categorie.get(""+CODE_CATEGORIE,fm);
			c.createExternalLink(this,fm);
			String[] requis = c.getRequiredFields();
			// Skipped when the category returns no required-field list.
			if(requis != null) {
			 fm.setRequiredColumn(this,requis);
			}
		this.setCodeCategorie(CODE_CATEGORIE); 

	}




			/**
			 * Opens the set, inserts a row with a fixed start date and one day, reads DATE_RETOUR
			 * before post, and returns true only if it equals a fixed expected string. A null
			 * DATE_RETOUR throws NullPointerException. The posted row stays in the data set.
			 */
			public boolean testRetour() throws Exception
			{
			open();
			insertRow( false );

			setString ( "DATE_DEPART", "2003/01/28" );

			setDouble ( "NOMBRE_JOURS", 1  );

			String res= getString( "DATE_RETOUR" );

			post();

			return (res.compareTo("2003/01/30")==0);

			}

	class MyCalcListener implements CalcFieldsListener {
	  public void calcFields( ReadRow readRow, DataRow dataRow, boolean isPosted )
		throws DataSetException {



	  }
	}
}
