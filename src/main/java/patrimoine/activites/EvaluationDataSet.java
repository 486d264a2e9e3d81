/*
 * A query dataset over the "evaluation" table whose rows follow a task master row, joined on the
 * task CODE to FEvaluation.CODE_TACHE. Both task constructors run jbInit and then setSuivi, and
 * rethrow any failure as RuntimeException. jbInit sets a placeholder query on code '-1', editors,
 * a key-column resolver, external links and required columns. setSuivi swaps in the query bound to
 * the master's code.
 */
package patrimoine.activites;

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
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.FTache;

public class EvaluationDataSet extends QueryDataSet
{
LocalFindModule fm;
public static final int CODE_CATEGORIE=918;
public static final int CODE_RECHERCHE=918;
public static final String CODE_IND_EMPTY_REQ="'-1'";
public static final String TABLE_NAME="evaluation";;

static FEvaluation fp=new FEvaluation();
static FTache fd=new FTache();

public EvaluationDataSet()
{
fm=(LocalFindModule) FindModuleProvider.getFindModule();
}
public EvaluationDataSet(LocalFindModule lfm)
{
fm=lfm;
}
/**
 * Takes the module from FindModuleProvider, then follows the same setup as the two-argument form.
 */
public EvaluationDataSet(DataSet tache)
{
this();
try
{
jbInit();
setSuivi(tache);
}catch(Exception exp)
{
exp.printStackTrace();
throw new RuntimeException(exp);
}
}
public EvaluationDataSet(DataSet tache,LocalFindModule lfm)
{
this(lfm);
try
{
jbInit();
setSuivi(tache);
}catch(Exception exp)
{
exp.printStackTrace();
throw new RuntimeException(exp);
}
}
private void jbInit()throws Exception
{
Database database=fm.getDatabase();
setQuery(new QueryDescriptor(database,"select * from "+TABLE_NAME+" where "+fp.CODE_TACHE+"="+CODE_IND_EMPTY_REQ,null,true,Load.ALL));
DateTextFormatter.setDefaultSep('/');

fm.setEditors(this,false,CODE_CATEGORIE,true);

// The resolver writes changes back through the module's database and matches rows by their key
// columns.
QueryResolver qr=new QueryResolver();
qr.setDatabase(fm.getDatabase());
qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
setResolver(qr);
Categorie c=Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
c.createExternalLink(this,fm);
String[] requis=c.getRequiredFields();
if(requis!=null)
fm.setRequiredColumn(this,requis);
}

class MyCalcListener implements CalcFieldsListener{

public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
throws DataSetException {
}
}
UpdaterEditListener iel;

/**
 * Links the task CODE to "codetache" and reloads with :code taken from the master row. For
 * example, task code 40 loads the evaluations whose codetache is 40.
 */
public void setSuivi(DataSet masterDataSet) throws Exception
{setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[]{fd.CODE},new String[]{fp.CODE_TACHE},true,true,true));
Database database=fm.getDatabase();
setQuery(new QueryDescriptor(database, "select * from "+TABLE_NAME+" where  ("+fp.CODE_TACHE+"=:"+fd.CODE+")",masterDataSet));
}

}
