/*
 * Loads and edits rows of the periodeevaluationprojet table as a QueryDataSet that can be the
 * detail of a project dataset linked by project code. Constructors set fm, run jbInit for the
 * placeholder query, edit listener, key-column resolver and required columns, and, given a master,
 * call setSuivi. At the end of jbInit it also builds an ObjectifProjetDataSet whose master is this
 * dataset, so the objectives follow the selected period.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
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

public class PeriodeEvaluationProjetDataSet extends QueryDataSet
{
    /**
     * Every step of jbInit uses it, so constructors assign it first.
     */
    LocalFindModule fm;

    /**
     * Shared by the editors, the key provider and the update listener, while CODE_RECHERCHE looks
     * up the search category.
     */
    public static final int CODE_CATEGORIE = 985;
    public static final int CODE_RECHERCHE = 985;

    // Configuration générale requise
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "periodeevaluationprojet";
    static Fprojet fd=new Fprojet();
    static Fperiodeevaluationprojet fp=new Fperiodeevaluationprojet();
    DataSet catTache;
    boolean etat;
    UpdaterEditListener iel;

    public PeriodeEvaluationProjetDataSet()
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
    public PeriodeEvaluationProjetDataSet(LocalFindModule lfm)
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
     * Failures in jbInit or setSuivi are printed and swallowed, so the dataset may come back
     * unlinked.
     */
    public PeriodeEvaluationProjetDataSet(DataSet tache)
    {
    	   etat=etat;
    	 fm = (LocalFindModule) FindModuleProvider.getFindModule();
  
        
    try
    {
     catTache=tache;
    	// Must run before setSuivi, which replaces the placeholder query.
    	jbInit();

    setSuivi(tache);
    }
    catch(Exception exp)
    {
        exp.printStackTrace();
    }
    }
    
    public PeriodeEvaluationProjetDataSet(DataSet tache, LocalFindModule lfm)
    {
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
    }
    }
    
    private void jbInit() throws Exception {
        // requête initiale ne renvoyant aucune ligne
        setQuery( new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ,
                                                       null, true, Load.ALL));

        DateTextFormatter.setDefaultSep('/');

       fm.setEditors(this, false, CODE_CATEGORIE,true);
       DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
    addEditListener(iel);

        QueryResolver qr = new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // Updates and deletes are written using key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        Categorie c = Categorie.get("" + CODE_RECHERCHE, fm);
        c.createExternalLink(this, fm);
        String[] requis = c.getRequiredFields();
        // A null array means no required columns are set.
        if(requis != null)
        {
            fm.setRequiredColumn(this, requis);
        }
        
        // The objectives dataset links itself to this one on project code, year and month, and it
        // rethrows as a RuntimeException if that setup fails; no reference to it is kept here.
        new ObjectifProjetDataSet(this,fm);
    
    }

     class MyCalcListener implements CalcFieldsListener
    {
        /**
         * Empty, so no calculated fields get values.
         */
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)throws    DataSetException
        {
          
        }

    }

      public void setSuivi(DataSet masterDataSet) throws Exception
    {
     // Feeds the master's CODE column into CODEPROJET, so each project shows only its own periods.
     setMasterLink(new MasterLinkDescriptor(
               masterDataSet,
               new String[]
               {fd.CODE},
               new String[]{fp.CODEPROJET},
               true, true, true));

       // The colon parameter is bound from the master's current row.
       setQuery(new QueryDescriptor(fm.getDatabase(),
			"select * from "+ TABLENAME + " where  ("+ fp.CODEPROJET+"=:"+ fd.CODE+")",
			masterDataSet));
    }

      

  

  
}
