/*
 * Query data set over the virement table that records asset transfers between accounts. Each
 * constructor picks the find module that supplies the database, then runs jbInit, which sets a
 * placeholder query, editors, an edit listener, a key-column resolver and the category's links and
 * required columns. When a master asset set is given, setMateriel swaps in a query limited to that
 * asset, and virement writes a pair of matching rows and saves them.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdateEditListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class VirementDataSet extends QueryDataSet
{
   public final static int CODE_CATEGORIE = 111503;
   public final static int CODE_RECHERCHE=111503;
   public static final String CODE_IND_EMPTY_REQ = "'-1'";
   public final static String TABLENAME = "virement";
   LocalFindModule fm;
   UpdaterEditListener iel;
   DataSet materiel;

   public VirementDataSet()
   {
     fm = (LocalFindModule) FindModuleProvider.getFindModule();
     try
     {
       jbInit();
     }
     catch(Exception e)
     {
       e.printStackTrace();
     }
   }

   public VirementDataSet(LocalFindModule lfm)
   {
     fm = lfm;
     try
     {
       jbInit();
     }
     catch(Exception e)
     {
       e.printStackTrace();
     }
   }

   /**
    * Stores materiel before jbInit so jbInit links this set to it; the other constructors leave it
    * null and get no master link. A failure in jbInit is only printed, so the object is returned
    * partly configured.
    */
   public VirementDataSet(DataSet materiel,LocalFindModule lfm)
   {
     fm = lfm;
     try
     {
       this.materiel=materiel;
       jbInit();
     }
     catch(Exception exp)
     {
       exp.printStackTrace();
     }
   }

  private void jbInit() throws Exception {
    // Placeholder query on a fixed code, replaced by setMateriel when a master is present.
    setQuery(new QueryDescriptor(fm.getDatabase(),"select * from virement where code='-1'",null,true,Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this,false,CODE_CATEGORIE,true);
    // Rows inserted without a value get "0" in comptabilise.
    this.getColumn("comptabilise").setDefault("0");
    DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdateEditListener(keys,fm,CODE_CATEGORIE);
    addEditListener(iel);
    if(materiel!=null)
      setMateriel(materiel);
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // Rows are matched by their key columns when saveChanges resolves them to the database.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    setEditable(false);
    Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
    c.createExternalLink(this,fm);

    String[] requis=c.getRequiredFields();
    if(requis!=null)
      fm.setRequiredColumn(this,requis);
  }

  /**
   * Links the master's CODE to this set's code_materiel and replaces the query with one whose
   * condition is built from those column pairs and whose parameters come from the master row.
   */
  public void setMateriel(DataSet masterDataSet) throws Exception 
  {
    String[] masterCols = 
    { "CODE" };

    String[] detailCols = 
    { "code_materiel" };

    setMasterLink( 
    	new MasterLinkDescriptor( masterDataSet, masterCols, detailCols, true, true, true));

    Database database = fm.getDatabase();
    setQuery( new QueryDescriptor( database, "select * from virement where "+ LocalFindModule.getQueryCondition( masterCols, detailCols), masterDataSet));
  }

  class MyCalcListener implements CalcFieldsListener
  {
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException
    {

    }
  }

   public void doReport() throws Exception{}

   /**
    * Opens the set, inserts one row on compte and one on compteVirement with the same gross value,
    * depreciation and date, posts each, then saves both in one saveChanges. For valBrute 1000,
    * amort 300 and provision 50, the first row gets credit 50, credit_provision 1000, debit 0, and
    * the second gets debit 1000, debit_provision 50, credit_provision 0.
    */
   public void virement(String compteVirement,String dateVirement,double valBrute,double amort,double provision,String compte)throws Exception
   {
	   String date_virement=AwtUtils.dbToday();
	   // l'utilisateur a donne une date de virement
	   if(!fm.estVide(dateVirement))
		   date_virement=AwtUtils.reverse(dateVirement);
	   open();

	   // Virement de ce materiel li
	   insertRow(false);
	   setString("compte", compte);
	   setDouble("valeur_brute", valBrute); 
	   setDouble("amortissement", amort); 
	   setDouble("credit", provision); 
	   setDouble("credit_provision", valBrute); 
	   setString("date_virement",date_virement);
	   setDouble("debit", 0);
	   setString("comptabilise","0");

	   post();

	   //- Virement au poste poste. Crdit du compta virement
	   insertRow(false);
	   setString("compte",compteVirement);
	   setDouble("valeur_brute", valBrute); 
	   setDouble("amortissement", amort); 
	   setDouble("debit_provision", provision);
	   setDouble("credit_provision", 0);  
	   setString("date_virement",date_virement);
	   setDouble("debit", valBrute); 
	   setString("comptabilise","0");
	   post();	

	   saveChanges();
   }

}
