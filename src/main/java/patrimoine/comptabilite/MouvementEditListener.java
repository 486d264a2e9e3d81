/*
 * Keeps the debit and credit totals of rows in the comptes table in step with edits to financial
 * movements. On add and delete it loads the account named by the current movement and adds or
 * subtracts the movement's amounts. On update it applies the difference, or moves the amounts
 * between accounts when the account code changed. setDataSet must run before any edit, since it
 * creates the resolver and the account query the other methods use.
 */
package patrimoine.comptabilite;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModule;
import megasoft.security.UpdaterEditListener;

public class MouvementEditListener extends UpdaterEditListener {
	/**
	 * Holds the account row of the movement being edited; it is re-queried before each change.
	 */
	QueryDataSet compteDataSet;
	QueryResolver qr;
	/**
	 * Leaves compteDataSet and qr unset, so this instance has no account query to adjust.
	 */
	public MouvementEditListener() {
	}

	public MouvementEditListener(KeyProvider key,FindModule fim,int codecat){
		super(key,fim,codecat);
		compteDataSet=new QueryDataSet();
	}

	public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
		super.updating(dataSet,newRow,oldRow);
		this.validateRow();
		majComptePeriodeOnUpdating(dataSet,newRow,oldRow,compteDataSet);
	}

	public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
		this.validateRow();
		super.adding(dataSet,newRow);
		// Runs the query with the movement's current account code; majCompte then adds the amounts
		// and saveChanges writes the account back.
		compteDataSet.executeQuery();
		majCompte(dataSet,compteDataSet,1);
		compteDataSet.saveChanges();
	}



	/**
	 * Adds mul times the movement's debit and credit to the account row, with mul 1 on add and -1
	 * on delete; e.g. account debit 1000, movement debit 200, mul -1 gives 800. With no account
	 * row nothing changes.
	 */
	void majCompte(DataSet dataSet,DataSet compteDataSet,int mul) throws Exception{
		compteDataSet.refresh();
		if (compteDataSet.getRowCount()==0)
			return;
		double temp=compteDataSet.getDouble(FCompte.DEBIT)+mul*dataSet.getDouble(FMouvement.DEBIT);
		compteDataSet.setDouble(FCompte.DEBIT,temp);
		temp=compteDataSet.getDouble(FCompte.CREDIT)+mul*dataSet.getDouble(FMouvement.CREDIT);
		compteDataSet.setDouble(FCompte.CREDIT,temp);
		compteDataSet.post();
	}



	public void deleting(DataSet dataSet) throws Exception{
		super.deleting(dataSet);
		compteDataSet.executeQuery();
		majCompte(dataSet,compteDataSet,-1);
		compteDataSet.saveChanges();
	}

	void setDataSet(QueryDataSet mouvementDataSet) throws DataSetException{
		qr=new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		// Updates send only the changed columns, here the debit and credit set by this listener.
		qr.setUpdateMode(QueryResolver.CHANGED_COLUMNS);
	  // the account row follows the account code of the current movement
	  QueryDescriptor cd=new QueryDescriptor(fm.getDatabase(),
		 "select * from comptes where code=:code_code_libelle_comptes_Imputation",mouvementDataSet);
	  compteDataSet.setQuery(cd);
	  compteDataSet.setResolver(qr);
	}

	/**
	 * Does nothing here; it is called before add and update, so a subclass can override it to
	 * reject a row.
	 */
	public void validateRow() throws DataSetException{

	}

	/**
	 * Builds an account query for an explicit code, used when the movement's account changed and
	 * each side needs its own row.
	 */
	QueryDescriptor compteQuery(String code) throws DataSetException{
	  ParameterRow parametres=new ParameterRow();
	  parametres.addColumn("code",Variant.STRING);
	  parametres.setString("code",code);
	  return new QueryDescriptor(fm.getDatabase(),
		 "select * from comptes where code=:code",parametres);
	}

	void majComptePeriodeOnUpdating(DataSet dataSet,ReadWriteRow newRow,ReadRow oldRow,DataSet monDataSet) throws Exception{
	  // Same account: apply only the difference; e.g. account debit 1000, old movement debit 200,
	  // new 350 gives 1000+350-200 = 1150.
	  if (newRow.getString("code_code_libelle_comptes_Imputation").compareTo(oldRow.getString("code_code_libelle_comptes_Imputation"))==0){
		compteDataSet.executeQuery();
		if (compteDataSet.getRowCount()==0)
			return;
		double temp=compteDataSet.getDouble(FCompte.DEBIT)+newRow.getDouble(FMouvement.DEBIT)-oldRow.getDouble(FMouvement.DEBIT);
		compteDataSet.setDouble(FCompte.DEBIT,temp);
		temp=compteDataSet.getDouble(FCompte.CREDIT)+newRow.getDouble(FMouvement.CREDIT)-oldRow.getDouble(FMouvement.CREDIT);
		compteDataSet.setDouble(FCompte.CREDIT,temp);
		compteDataSet.post();
		compteDataSet.saveChanges();
		return;
	  }
	  // the account changed: withdraw the old amounts from the old account, add the new ones to the new account
	  QueryDescriptor cd1=compteQuery(oldRow.getString("code_code_libelle_comptes_Imputation"));
	QueryDataSet compteDataSet1= new QueryDataSet();
	compteDataSet1.setQuery(cd1);
	compteDataSet1.setResolver(qr);
	compteDataSet1.executeQuery();
	int mul=-1;
	// A missing old account is skipped; the new one is still updated.
	if (compteDataSet1.getRowCount()!=0){
		  double temp=compteDataSet1.getDouble(FCompte.DEBIT)+mul*oldRow.getDouble(FMouvement.DEBIT);
		  compteDataSet1.setDouble(FCompte.DEBIT,temp);
		  temp=compteDataSet1.getDouble(FCompte.CREDIT)+mul*oldRow.getDouble(FMouvement.CREDIT);
		  compteDataSet1.setDouble(FCompte.CREDIT,temp);
		  compteDataSet1.post();
	}
	QueryDescriptor cd2=compteQuery(newRow.getString("code_code_libelle_comptes_Imputation"));
	QueryDataSet compteDataSet2= new QueryDataSet();
	compteDataSet2.setQuery(cd2);
	compteDataSet2.setResolver(qr);
	compteDataSet2.executeQuery();
	mul=1;
	  if (compteDataSet2.getRowCount()!=0){
		  double temp=compteDataSet2.getDouble(FCompte.DEBIT)+mul*newRow.getDouble(FMouvement.DEBIT);
		  compteDataSet2.setDouble(FCompte.DEBIT,temp);
		  temp=compteDataSet2.getDouble(FCompte.CREDIT)+mul*newRow.getDouble(FMouvement.CREDIT);
		  compteDataSet2.setDouble(FCompte.CREDIT,temp);
		  compteDataSet2.post();
	  }


	  // Both accounts are saved in one call through the shared resolver.
	  fm.getDatabase().saveChanges(new DataSet[]{compteDataSet1,compteDataSet2});
	}
}
