/*
 * Maps the reevaluation table as a QueryDataSet and records a revaluation as two balancing rows.
 * Construction follows the same steps as the provision dataset: a query on code '-1', editors, a
 * key-based edit listener, a key-column resolver, and the category's links and required fields.
 * setMateriel can make this set a detail of an equipment dataset through code_materiel.
 * reevaluation appends a debit row and a credit row and saves both together.
 */
package patrimoine.immos;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class ReevaluationDataSet extends QueryDataSet{

  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 111504;
  public static final int CODE_RECHERCHE = 111504;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLE_NAME = "reevaluation";


  DataSet materiel;
  UpdaterEditListener iel;


  public ReevaluationDataSet() {

    fm = (LocalFindModule) FindModuleProvider.
	getFindModule();
    try {
      jbInit();
    } catch (Exception exp) {

      exp.printStackTrace();
    }
  }

  public ReevaluationDataSet(LocalFindModule lfm) {

    fm = lfm;
    try {
      jbInit();
    } catch (Exception exp) {

      exp.printStackTrace();
    }
  }

  public ReevaluationDataSet(DataSet materiel, LocalFindModule lfm) {

    fm = lfm;
    try {
      // materiel is stored before jbInit so that the master link is set up during initialisation.
      this.materiel = materiel;
      jbInit();
    } catch (Exception exp) {

      exp.printStackTrace();
    }
  }


  private void jbInit() throws Exception {
      setQuery(new QueryDescriptor(fm.getDatabase(), 
                                   "select * from reevaluation where code ='-1'",
          null, true, Load.ALL));


      DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this, false, CODE_RECHERCHE, true);



      DistributedKeyProvider keys = new DistributedKeyProvider(CODE_RECHERCHE);
      iel = new UpdaterEditListener(keys, fm, CODE_RECHERCHE);
      this.addEditListener(iel);

      if (materiel != null)
        setMateriel(materiel);

      QueryResolver qr = new QueryResolver();
      qr.setDatabase(fm.getDatabase());
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      setResolver(qr);




      setEditable(false);



      Categorie c = Categorie.get(ReevaluationDataSet.CODE_CATEGORIE + "", fm);
      c.createExternalLink(this, fm);

      String[] requis = c.getRequiredFields();
      if (requis != null)
          fm.setRequiredColumn(this, requis);
  }

  public void setMateriel(DataSet masterDataSet) throws Exception{
    // Joins the master's CODE to this table's code_materiel and rebuilds the query with the
    // matching condition, taking its parameters from the master dataset.
    String masterCols[] = new String[]{"CODE"};
    String detailCols[] = new String[]{"code_materiel"};

    setMasterLink(new MasterLinkDescriptor(masterDataSet, masterCols, detailCols,
                                           true, true, true));

    Database database = fm.getDatabase();
    setQuery(new QueryDescriptor(database, "select * from reevaluation where "+
                                 fm.getQueryCondition(masterCols,detailCols),
                                 masterDataSet));
  }

  	public void reevaluation(String compteReeval,String dateReeval
			,double valeurReeval,String compteImmo){
		// A date that fm.estVide treats as empty falls back to today; otherwise it is converted
		// with AwtUtils.reverse.
		String date_reeval = AwtUtils.dbToday(); 
                double reeval = valeurReeval;
		if (!fm.estVide(dateReeval)) 
			date_reeval = AwtUtils.reverse(dateReeval);
			
			
        	System.out.println("Je passe REE");
        	open();
  	        
  	        // The first row debits the asset account compteImmo. Example: valeurReeval 2000 gives
  	        // debit 2000, credit 0 and valeur_reevaluation 2000.
  	        insertRow(false);
		setString("compte",compteImmo);
		setDouble("credit",0);
		setString("date_reevaluation", date_reeval);
		setDouble("valeur_reevaluation",reeval);
		setDouble("debit",reeval);
		setString("comptabilise","0");

		post();

		// The second row credits compteReeval with the same amount, so the pair balances; both
		// rows carry the same date and valeur_reevaluation.
		insertRow(false);
		
		setString("compte",compteReeval);
		setDouble("credit",reeval);
			setString("date_reevaluation", date_reeval);
		setDouble("valeur_reevaluation",reeval);
		setDouble("debit",0);
		setString("comptabilise","0");
		post();

		// This one call resolves both posted rows to the database.
		this.saveChanges();
		
		
	}

}
