/*
 * Loads and edits rows of the objectifprojet table as a DataExpress QueryDataSet that can act as
 * the detail of a period dataset keyed on project code, year and month. Each constructor first
 * sets fm, then runs jbInit to install a placeholder query, the edit listener, the key-column
 * resolver and the required columns. Given a master, it then calls setSuivi, which swaps in a
 * query whose parameters come from the master row. Edits to OBJECTIFS or REALISATIONS reach
 * changed, which recomputes ECART and MARGE on the current row.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class ObjectifProjetDataSet extends QueryDataSet implements ColumnChangeListener
{
    /**
     * Supplies the database, editors and required-column setup; jbInit dereferences it, so every
     * constructor assigns it before calling jbInit.
     */
    LocalFindModule fm;

    /**
     * Drives the editors, the key provider and the update listener; CODE_RECHERCHE selects the
     * search category that gives the external link and required fields.
     */
    public static final int CODE_CATEGORIE = 981;
    public static final int CODE_RECHERCHE = 981;

    // Configuration générale requise
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "objectifprojet";
    static Fperiodeevaluationprojet fd=new Fperiodeevaluationprojet();
   
    static Fobjectifprojet fp=new Fobjectifprojet();

    DataSet catTache;
    boolean etat;
    UpdaterEditListener iel;

    /**
     * Uses the global find module; an exception from jbInit is printed and swallowed, so the
     * dataset may be left only partly configured.
     */
    public ObjectifProjetDataSet()
    {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try
        {
            jbInit();
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }
    public ObjectifProjetDataSet(LocalFindModule lfm)
    {
        fm = lfm;
        try
        {
            jbInit();
        } catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }
    /**
     * Unlike the constructors without a master, a failure here is wrapped in a RuntimeException,
     * so the caller cannot receive a half-built linked dataset silently.
     */
    public ObjectifProjetDataSet(DataSet tache)
    {
    	   etat=etat;
    	 fm = (LocalFindModule) FindModuleProvider.getFindModule();
  
        
    try
    {
     catTache=tache;
    	// Must precede setSuivi, because setSuivi replaces the placeholder query that jbInit
    	// installs.
    	jbInit();

    setSuivi(tache);
    }
    catch(Exception exp)
    {
        exp.printStackTrace();
        throw new RuntimeException(exp);
    }
    }
    
    public ObjectifProjetDataSet(DataSet tache, LocalFindModule lfm) {
    	 etat=etat;
   	 fm = lfm;
  
        
    try
    {
     catTache=tache;
    	jbInit();

    setSuivi(tache);
    }
    catch(Exception exp)
    {
        exp.printStackTrace();
        throw new RuntimeException(exp);
    }
    }
    
    /**
     * Order matters: the query must exist before the OBJECTIFS and REALISATIONS columns are looked
     * up, and the resolver must be set before any edits are saved.
     */
    private void jbInit() throws Exception {
        // requête initiale ne renvoyant aucune ligne
        setQuery( new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ,
                                                       null, true, Load.ALL));

        DateTextFormatter.setDefaultSep('/');

       fm.setEditors(this, false, CODE_CATEGORIE,true);
   // The key provider and the UpdaterEditListener share the same category code, and the listener
   // then sees every edit made to this dataset.
   DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
    addEditListener(iel);
   
    
	 QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // KEY_COLUMNS makes saved updates and deletes find their row by key columns only, not by
        // every original value.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        // Both columns drive the same recalculation, so a change to either one refreshes ECART and
        // MARGE.
        getColumn("OBJECTIFS").addColumnChangeListener(this);
        getColumn("REALISATIONS").addColumnChangeListener(this);

        Categorie c = Categorie.get("" + CODE_RECHERCHE, fm);
        c.createExternalLink(this, fm);
        // A null result means the category declares no required fields, and none are set.
        String[] requis = c.getRequiredFields();
        if(requis != null)
        {
            fm.setRequiredColumn(this, requis);
        }
     }

     /**
      * Computes ECART as OBJECTIFS minus REALISATIONS, e.g. 200 and 150 give 50 and a MARGE of 25.
      */
     class MyCalcListener implements CalcFieldsListener
    {
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)throws    DataSetException
        {
        	double objectif = getDouble(fp.OBJECTIFS);
			 double realisation =  getDouble(fp.REALISATIONS);
			 double ecart = objectif - realisation;
    setDouble(fp.ECART,  ecart);
    setDouble(fp.MARGE, (ecart * 100)/ objectif);
             
        }

    }
	/**
	 * Here ECART is REALISATIONS minus OBJECTIFS, e.g. 200 and 150 give -50 and MARGE
	 * (-50*100)/200 = -25; with OBJECTIFS at 0 the double division yields infinity or NaN rather
	 * than throwing.
	 */
	void recalculerMarges() throws DataSetException {
		double objectif = getDouble(fp.OBJECTIFS);
		 double realisation =  getDouble(fp.REALISATIONS);
		 double ecart = realisation -objectif;
		 setDouble(fp.ECART,  ecart);
		 setDouble(fp.MARGE, (ecart * 100)/ objectif);
	}

      public void setSuivi(DataSet masterDataSet) throws Exception
    {
     // Binds the master's CODEPROJET, ANNEE and MOIS to the same-named detail columns, so moving
     // in the master re-filters these rows.
     setMasterLink(new MasterLinkDescriptor(
               masterDataSet,
               new String[]
               {fd.CODEPROJET,fd.ANNEE,fd.MOIS},
               new String[]{fp.CODEPROJET,fp.ANNEE,fp.MOIS},
               true, true, true));

       // The named parameters after each colon are filled from the master's current row.
       setQuery(new QueryDescriptor(fm.getDatabase(),
			"select * from "+ TABLENAME + " where  ("+ fp.CODEPROJET+"=:"+ fd.CODEPROJET+" and "+ fp.ANNEE+"=:"+ fd.ANNEE+" and "+ fp.MOIS+"=:"+ fd.MOIS+")",
			masterDataSet));
    }
    /**
     * Links on project code alone, with the master's CODE feeding CODEPROJET, so objectives of
     * every year and month of the project are shown.
     */
    public void setProjet(DataSet masterDataSet) throws Exception
    {
     setMasterLink(new MasterLinkDescriptor(
               masterDataSet,
               new String[]
               {fd.CODE},
               new String[]{fp.CODEPROJET},
               true, true, true));

       setQuery(new QueryDescriptor(fm.getDatabase(),
			"select * from "+ TABLENAME + " where  ("+ fp.CODEPROJET+"=:"+ fd.CODE+")",
			masterDataSet));
    }
    /**
     * Left empty, so any value is accepted for the watched columns.
     */
    public void    validate(DataSet dataSet, Column column, Variant variant) throws Exception,    DataSetException
   {
   }

    /**
     * Exceptions from the recalculation are printed and not rethrown, so the edit itself still
     * stands.
     */
    public void changed(DataSet dataSet, Column column, Variant variant)
    {
  try{
   fm.debug();
   recalculerMarges();
    }
    catch(Exception exp)
    {
   exp.printStackTrace();
    }
    }
  
  
}
