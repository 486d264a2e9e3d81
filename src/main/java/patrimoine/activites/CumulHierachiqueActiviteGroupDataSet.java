/*
 * Builds an in-memory table with one row per activity code under a root code at a given depth,
 * each row taken from a grouped query over tache and categorieactivite. The four-argument
 * constructor first calls jbInit, which runs the query once with a placeholder parameter and
 * copies the result columns into this table. It then calls calc, which reruns the query for each
 * code in the range.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * Title:        CumulHierachiqueActiviteGroupDataSet
 */

public class CumulHierachiqueActiviteGroupDataSet extends TableDataSet {
    LocalFindModule fm;
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "tache";
    public static final int CODE_CATEGORIE=9922;

//  ======================================================================
    /**
     * CumulHierachiqueActiviteGroupDataSet Constructor
     */
    public CumulHierachiqueActiviteGroupDataSet(int codeRacine,int niveau,String selectPart,String groupPart) {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit(selectPart,groupPart);
            calc(codeRacine,niveau);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Leaves qds without a query, so calc only works after jbInit has run, as in the other
     * constructor.
     */
    public CumulHierachiqueActiviteGroupDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
    }
    QueryDataSet qds=new QueryDataSet();
    ParameterRow parameterRow=new ParameterRow();
//  ======================================================================
    /**
     * User Interface initialization
     * @exception Exception
     */
    private void jbInit(String sPart,String gPart) throws Exception {
        StringBuffer codeCatMin = new StringBuffer();
        StringBuffer codeCatMax=new StringBuffer();
        
        Column colact=new Column();
        colact.setColumnName("code_activite");
        colact.setDataType(Variant.STRING);

        parameterRow.setColumns(new Column[]{colact});

        // Only the LIKE parameter changes between runs; sPart and gPart are pasted into the SQL as
        // given.
        String query=" select "+sPart+" from tache, categorieactivite " +
            " where (categorieactivite.code= "+"zoom_code_912_Categorie"+
            " and categorieactivite.code LIKE :code_activite ) "+
            " group by "+gPart;
        // The first run uses '-1' so the query's columns can be copied into this table.
        parameterRow.setString("code_activite","-1");
        qds.setQuery(new QueryDescriptor(fm.getDatabase(), query, parameterRow, true, Load.ALL));
        qds.executeQuery();
        qds.close();
        
        this.setColumns(qds.getColumns());
         this.open();
       
    }
     public void calc(int codeRacine,int niveau) throws Exception{
        StringBuffer codeCatMin = new StringBuffer();
        StringBuffer codeCatMax=new StringBuffer();
         codeCatMin.append(codeRacine);
         codeCatMax.append(codeRacine);
         // Root 3 with level 2 gives codemin 311 and codemax 399 + 1 = 400; level 0 gives only the
         // root itself. Codes too long for an int make parseInt throw.
         for(int i=0;i<niveau;i++){
             codeCatMin.append('1');
             codeCatMax.append('9');
         }
         qds.open();
         // parcourt tous les codes d'activite du niveau demande sous la racine
         int codemin=Integer.parseInt(codeCatMin.toString());
         int codemax=Integer.parseInt(codeCatMax.toString())+1;
         for(int codeActivite=codemin;codeActivite<codemax;codeActivite++){
             // The trailing % makes LIKE match every code starting with these digits, so 311% also
             // matches 3111.
             parameterRow.setString("code_activite",Integer.toString(codeActivite)+"%");
            qds.refresh();
            if(qds.getRowCount()!=0){
                insertRow(false);
                // A row is inserted only when the refreshed query returns rows, and it receives
                // the values of the query's current row.
                qds.copyTo(this);
                this.post();
            }
         }
    }
}
