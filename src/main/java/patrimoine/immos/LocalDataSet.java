/*
 * Builds a query data set over the local table and prepares it for editing and saving rows. Both
 * constructors get a find module, the no-argument one from the provider, and then run the same
 * setup. That setup binds the query, registers editors and an edit listener keyed on category 41,
 * and installs a resolver that writes changes back. It then links sub-tables and marks required
 * columns from that category's definition. Exceptions raised during setup are printed, not thrown.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public  class LocalDataSet extends QueryDataSet
{
	LocalFindModule fm;
	public static final int CODE_CATEGORIE=41;
	public static final int CODE_RECHERCHE=41;
	/**
	 * Quoted value compared with code in the initial query, so the first load returns only rows
	 * whose code equals it.
	 */
	public static final String CODE_IND_EMPTY_REQ="'-1'";
	
	public static final String TABLENAME="local";
	
UpdaterEditListener iel;
	
	public LocalDataSet()
	{
	
		fm=(LocalFindModule)FindModuleProvider.getFindModule();		
		try		
		{		
		  jbInit();
		} catch(Exception exp){exp.printStackTrace();}		
	}
		
	public LocalDataSet(LocalFindModule lfm)
	{
		fm = lfm;
		try		
		{		
		  jbInit();
		} 
		catch(Exception exp)
		{exp.printStackTrace();}
	}
		

	private void jbInit() throws Exception
	{		
		this.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME +" where code="+CODE_IND_EMPTY_REQ ,null,true,Load.ALL));
		
		DateTextFormatter.setDefaultSep('/');
		fm.setEditors(this,false, CODE_CATEGORIE,true);
		DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
		iel = new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
		addEditListener(iel);
		QueryResolver qr= new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		// KEY_COLUMNS makes saved updates and deletes find their rows by key columns only.
		qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
		setResolver(qr);
		
		Categorie c = Categorie.get(""+CODE_CATEGORIE,fm);
		//Création des liens externes (si nécessaire) entre le DS et ses sous Tables.		
		c.createExternalLink(this, fm);
		String[] requis=c.getRequiredFields();
		// Required columns are marked only when the category lists some.
		if(requis!=null)
		fm.setRequiredColumn(this, requis);
	
	}
	   /**
	    * Its calcFields callback leaves each row unchanged.
	    */
	   class MyCalcListener implements CalcFieldsListener
		{
		PreparedStatement coutTacheStatement;
		  public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
			throws DataSetException
			{
			}
		}
		
	}
