/*
 * A query dataset over the "difficulte" table whose rows follow a task-category master row. The
 * two-argument constructor runs jbInit, which installs a placeholder query on code '-1', editors,
 * an update listener, a key-column resolver, external links and required columns. setSuivi then
 * links the master and swaps in a query parameterised by the master's code. The no-argument and
 * one-argument constructors only set the module and run none of this setup.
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

public class DifficulteDataSet extends QueryDataSet
{
LocalFindModule fm;
public static final int CODE_CATEGORIE=915;
public static final int CODE_RECHERCHE=915;
/**
 * Quoted literal that the placeholder query compares the category column against.
 */
public static final String CODE_IND_EMPTY_REQ="'-1'";
public static final String TABLE_NAME="difficulte";;

static FDifficulte fp=new FDifficulte();
static FCategorieTache fd=new FCategorieTache();

public DifficulteDataSet()
{
// Takes the module from FindModuleProvider and casts it to LocalFindModule.
fm=(LocalFindModule) FindModuleProvider.getFindModule();
}
public DifficulteDataSet(LocalFindModule lfm)
{
fm=lfm;
}
public DifficulteDataSet(DataSet tache,LocalFindModule lfm)
{
this(lfm);
try
{
jbInit();
setSuivi(tache);
}catch(Exception exp)
{
exp.printStackTrace();
}
}
private void jbInit()throws Exception
{
Database database=fm.getDatabase();
setQuery(new QueryDescriptor(database,"select * from "+TABLE_NAME+" where "+fp.CODE_CATEGORIE_TACHE+"="+CODE_IND_EMPTY_REQ,null,true,Load.ALL));
DateTextFormatter.setDefaultSep('/');

fm.setEditors(this,false,CODE_CATEGORIE,true);

iel = new UpdaterEditListener(null,fm,CODE_CATEGORIE);
addEditListener(iel);
iel.setAutoKey(false);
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
 * Links master CODE to CODE_CATEGORIE_TACHE and reloads with a :code parameter read from the
 * master row. For example, a master row with code 12 loads the difficulties whose
 * code_categorietache is 12.
 */
public void setSuivi(DataSet masterDataSet) throws Exception
{setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[]{fd.CODE},new String[]{fp.CODE_CATEGORIE_TACHE},true,true,true));
Database database=fm.getDatabase();
setQuery(new QueryDescriptor(database, "select * from "+TABLE_NAME+" where  ("+fp.CODE_CATEGORIE_TACHE+"=:"+fd.CODE+")",masterDataSet));
}

}
