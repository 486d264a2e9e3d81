package patrimoine.grc;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Load;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.StateEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

import patrimoine.activites.TicketDataSet;

/**
 * Opportunity records stored in TABLENAME. CODE_CATEGORIE and CODE_RECHERCHE share one value, and
 * jbInit uses only CODE_CATEGORIE.
 */
public class  OpportuniteDataSet extends SimpleDataSet {
    /**Code de la catégorie*/
     public final  static int CODE_CATEGORIE= 3215005;
     /**Code de la recherche*/
    public final static int  CODE_RECHERCHE= 3215005;

    /**Code Indicateur des enreg non choisi dans la requete*/
   public final static  String CODE_IND_EMPTY_REQ="'-1'";
   /** Nom de la table sur laquelle sont sauvegardés les enregistrements*/
   public final   static String TABLENAME = "opportunite";



  /**
   * Constucteur par défaut
   */
  public OpportuniteDataSet()
  {
           // Errors from jbInit are printed, then rethrown unchecked, so construction fails when setup
           // stops partway.
           try
           {
                    jbInit();
            }
           catch(Exception exp)
           {
                   exp.printStackTrace();
                   throw new RuntimeException(exp);
           }
  }

  /**
   * Constructeur
   * @param masterDataSet DataSet principal (non utilisé)
   */
  public OpportuniteDataSet(DataSet masterDataSet)
  {
          try
          {
                    jbInit();
          }
          catch(Exception exp)
          {
                    exp.printStackTrace();
          }
  }

  /**
   * Constructeur
   */
  public OpportuniteDataSet(LocalFindModule lfm)
  {
          try
          {
		// fm must be set before jbInit, which falls back to the global find module only when fm is
		// null.
		fm=lfm;
                    jbInit();
          }
          catch(Exception exp)
          {
                    exp.printStackTrace();
          }
  }

  /**
   * Constructeur
   */
  public OpportuniteDataSet(DataSet masterDataSet,LocalFindModule lfm)
  {
          try
          {
	fm=lfm;

                    jbInit();
                    setMaster(masterDataSet);
          }
          catch(Exception exp)
          {
                    exp.printStackTrace();
          }
  }

  /**
  * Cette méthode effectue l'initialisation la source de données
   */

  private void jbInit() throws Exception {
              if(fm==null)	      {
		      fm=(LocalFindModule)FindModuleProvider.getFindModule();
	      }




	      this.setCodeCategorie(CODE_CATEGORIE);
	      this.setTableName( TABLENAME);

    // Starts on code '-1', the marker described by CODE_IND_EMPTY_REQ, so nothing is listed until
    // a search replaces the query.
    this.setQuery(new QueryDescriptor(fm.getDatabase(),
			    "select * from "+TABLENAME+" where code='-1'", null, true, Load.ALL));

      DateTextFormatter.setDefaultSep('/');

fm.setEditors(this,false,CODE_CATEGORIE,true);

	   // Registers the two columns filled by MyCalcListener by name; these names must match
	   // Fopportunite.
	   fm.setCalcResolvable(this, "periode_prevue");
	   fm.setCalcResolvable(this, "montant_pondere");

	DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE); 
	SimpleDataSet histo_opp=new SimpleDataSet(fm,"historiqueopportunite",3215006);
	// Each history row belongs to the opportunity whose code equals its code_opportunite.
	histo_opp.createRelation(this,new String[]{"code"}, new String[]{"code_opportunite"});

// On relie la table <historiqueopportunite> aux étapes de l'opportunité
	StateEditListener sel=new StateEditListener(keys,fm,CODE_CATEGORIE); 
	sel.setFHistoriqueEtat(new Fhistoriqueopportunite()); 
 	// The two column arrays are paired by index: date, step and motif of the opportunity go to the
 	// history column at the same position. Both arrays must keep the same length and order.
 	sel.setDataSet(histo_opp,
				     new String[] {Fopportunite.Date_etape,Fopportunite.Etape,Fopportunite.Motif},
						   new String[] {Fhistoriqueopportunite.Date_etape,Fhistoriqueopportunite.Etape,Fhistoriqueopportunite.Motif},
						   "etapeopportunite",
						   Fopportunite.Etape);

	this.addEditListener(sel);



   // Changes are written back to fm's database through this resolver.
   QueryResolver qr = new QueryResolver();
   qr.setDatabase(fm.getDatabase());
   qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
   this.setResolver(qr);

      fm.setCalcFieldsListener(this,new MyCalcListener());

		     TicketDataSet tids = new TicketDataSet(fm);
		     tids.setOpportunite(this);

 
			Categorie cat = Categorie.get(Long.toString(CODE_CATEGORIE), fm);
			 cat.createExternalLink(this, fm);
			String[] requiredFields=cat.getRequiredFields();
			if(requiredFields!=null)
				fm.setRequiredColumn(this, requiredFields);
			// Etape is required even when the category lists no required fields.
			fm.setRequiredColumn(this,Fopportunite.Etape);

	}
    
	class MyCalcListener implements CalcFieldsListener {

		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
			try {
			// fill in any calculated field(s)
			
			dataRow.setString(Fopportunite.Periode_prevue,
								readRow.getString(Fopportunite.Annee_prevue)+readRow.getString(Fopportunite.Mois_prevu));
			// The amount is multiplied by the probability with no scaling: 1000 × 0.4 = 400, while
			// a probability stored as 40 would give 40000.
			dataRow.setDouble(Fopportunite.Montant_pondere,
								readRow.getDouble(Fopportunite.Montant)*readRow.getDouble(Fopportunite.Probabilite_de_succes));
			} catch (Exception exp) {

				exp.printStackTrace();
				// The stack trace is printed, then the failure is rethrown as a DataSetException
				// carrying only the message.
				throw new DataSetException(exp.getMessage());
			}
		}
    }



/**
  * Écouteur de modification de colonne (sans effet).
  */

    class MyColumnChangeListener extends ColumnChangeAdapter
    {
	    /**
	     * Déclenché quand la valeur du champ a été modifiée
	     */
	    public void changed(DataSet dataSet, Column column, Variant value) throws DataSetException
	    {
	    }
    }




    /**
    * Paramétrage du rapport (sans effet).
    * @throws java.lang.Exception
    */
    public void doReport() throws Exception 
    {
    }

    /**
      * Positionne le Master Dataset (sans effet).
      *
      * @param pere le DataSet principal
      * @throws java.lang.Exception
      */
    public void setMaster(DataSet pere) throws Exception 
    {	
    }


}
