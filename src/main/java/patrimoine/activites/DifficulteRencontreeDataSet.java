/*
 * A query dataset over the "difficulterencontree" table whose rows follow a task master row,
 * joined on the task CODE to code_tache. Both task constructors run jbInit and then setSuivi.
 * jbInit opens on a placeholder query on code '-1', sets editors, an update listener, a key-column
 * resolver, external links and required columns. setSuivi then replaces the query with one
 * parameterised by the task's code. Setup errors are rethrown as RuntimeException.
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
import megasoft.util.DistributedKeyProvider;
import megasoft.util.FTache;

public class DifficulteRencontreeDataSet extends QueryDataSet
{
LocalFindModule fm;
public static final int CODE_CATEGORIE=916;
public static final int CODE_RECHERCHE=916;
public static final String CODE_IND_EMPTY_REQ="'-1'";
public static final String TABLE_NAME="difficulterencontree";;

static FDifficulteRencontree fp=new FDifficulteRencontree();
static FTache fd=new FTache();

public DifficulteRencontreeDataSet()
{
fm=(LocalFindModule) FindModuleProvider.getFindModule();
}
public DifficulteRencontreeDataSet(LocalFindModule lfm)
{
fm=lfm;
}
/**
 * Takes the module from FindModuleProvider, then runs the same setup as the two-argument form.
 */
public DifficulteRencontreeDataSet(DataSet tache)
{
this();
try
{
jbInit();
setSuivi(tache);
}catch(Exception exp)
{
exp.printStackTrace();
// Rethrown unchecked so that a failed setup stops construction instead of returning a partly
// configured set.
throw new RuntimeException(exp);
}
}
public DifficulteRencontreeDataSet(DataSet tache,LocalFindModule lfm)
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

// The listener is given a DistributedKeyProvider built on category code 916.
iel = new UpdaterEditListener(new DistributedKeyProvider(CODE_CATEGORIE),fm,CODE_CATEGORIE);
addEditListener(iel);
QueryResolver qr=new QueryResolver();
qr.setDatabase(fm.getDatabase());
// In KEY_COLUMNS mode the resolver locates rows for update and delete by their key columns.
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
 * Links the task CODE to code_tache and reloads with :code taken from the master row. For example,
 * task code 40 loads the difficulty rows whose code_tache is 40.
 */
public void setSuivi(DataSet masterDataSet) throws Exception
{setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[]{fd.CODE},new String[]{fp.CODE_TACHE},true,true,true));
Database database=fm.getDatabase();
setQuery(new QueryDescriptor(database, "select * from "+TABLE_NAME+" where  ("+fp.CODE_TACHE+"=:"+fd.CODE+")",masterDataSet));
}

}
