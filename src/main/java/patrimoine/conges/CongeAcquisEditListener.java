/*
 * Keeps running totals in an account table in step with edits to a movement dataset. setParams
 * stores parallel arrays of link fields (movement column to account column) and update fields,
 * then setDataSet builds a parameterised select on the account table. That select reads its
 * parameters from the current movement row, and two more copies of it read theirs from parameter
 * rows holding old and new link values. Adding a movement adds its update-field values to the
 * matching account row, deleting subtracts them, and updating either applies the difference to one
 * account or moves the amounts between two accounts when a link value changed. When auto-save is
 * on, the after-edit callbacks save the movement dataset together with account datasets in one
 * call.
 */
package patrimoine.conges;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.Column;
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

public  class CongeAcquisEditListener extends UpdaterEditListener {
		 /**
		  * When true, majCompte inserts a missing account row from the movement's link values
		  * instead of throwing; majCompteOnUpdating never creates one.
		  */
		 boolean createUnexistentCompte=true;
		 /**
		  * masterLinkedFields[i] in the movement dataset is matched by position to
		  * detailLinkedFields[i] in the account table, so both arrays need the same length.
		  */
		 String [] masterLinkedFields;
		 String [] detailLinkedFields;
		 int linkedCodeCat;
		 boolean useCustumDataSet;
		 /**
		  * detailUpdatedFields[i] in the account table accumulates masterUpdaterFields[i] of the
		  * movement; the pair is read by position.
		  */
		 String [] detailUpdatedFields;
		 String[]  masterUpdaterFields;
		 String custumTableName;
		 void setCreateUnexistentCompte(boolean bool){createUnexistentCompte=bool;}
         QueryDataSet compteDataSet=new QueryDataSet();
         QueryDataSet  ud0=new QueryDataSet ();
         QueryDataSet ud1=new QueryDataSet ();
         DataSet mouvementDataSet;
         /**
          * Saved by updated(): index 0 is the movement dataset, 1 and 2 the old-key and new-key
          * account queries set by setDataSet and createParameterRow.
          */
         QueryDataSet[] updatedDataSet=new QueryDataSet[3];
         /**
          * Saved by added() and deleted(): the movement dataset and compteDataSet.
          */
         QueryDataSet[] addedDataSet=new QueryDataSet[2] ;
         QueryResolver qr;
         /**
          * Parameter rows for ud0 and ud1: majCompteOnUpdating copies the old row into updateRow
          * and the new row into updateRow1.
          */
         ParameterRow updateRow;
         ParameterRow updateRow1;
         /**
          * constructeur par defaut
          */
         public CongeAcquisEditListener() {
    }
    /**
     * constructeur a partir de la cle, du module de recherche et du code de categorie
     * @param key
     * @param fim
     * @param codecat
     */
    public CongeAcquisEditListener(KeyProvider key,FindModule fim,int codecat){
    	super(key,fim,codecat);
    	compteDataSet=new QueryDataSet();
    }
    /**
     * initialise les champs de liaison et de mise a jour, la table de resultat et le dataset de mouvement
     * @param masterlinkedfields String[] permettant de lier le dataset de mouvement et l'editlistener
     * @param detailslinkedFields String[] permettant de lier la table de resultat et l'editlistener
     * @param masterUpdaterFields String[] definissant comment mettre a jour la table de resultat
     * @param detailspdaterFields String[] definissant comment mettre a jour la table de resultat
     * @param movdataset QueryDataSet
     * @param tableName String
     * @throws Exception
     */
    public void setParams(String[]   masterlinkedfields,String[]  detailslinkedFields,
                           String [] masterUpdaterFields,String[] detailspdaterFields,
                           QueryDataSet movdataset,String tableName) throws Exception{
               masterLinkedFields= masterlinkedfields;
               detailLinkedFields=detailslinkedFields ;
               this.masterUpdaterFields=masterUpdaterFields;
               this.detailUpdatedFields=detailspdaterFields;
               custumTableName=tableName;
               // Called last because setDataSet only builds the queries when both link arrays are
               // already set.
               setDataSet(movdataset);
    }
	/**
	 * voir UpdaterEditListener
	 * @param dataSet DataSet
	 * @param newRow ReadWriteRow
	 * @param oldRow ReadRow
	 * @throws Exception
	 */
	public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
        validateRow();
        super.updating(dataSet,newRow,oldRow);
        // Runs after super.updating, so the account adjustment happens only if validation and the
        // parent class did not throw.
        majCompteOnUpdating(dataSet,newRow,oldRow,compteDataSet);
    }
	/**
	 * voir UpdaterEditListener
	 * @param dataSet DataSet
	 * @param newRow ReadWriteRow
	 * @throws Exception
	 */
	public void  adding(DataSet dataSet, ReadWriteRow newRow) throws Exception{
         validateRow();
         super.adding(dataSet,newRow);
         // Adds the movement's amounts with a factor of 1; deleting passes -1 for the reverse.
         majCompte(dataSet,1);
	 }
    public void added(DataSet dataSet) throws DataSetException{
       if (this.getAutoSave()){
	          // Saves the movement and compteDataSet in one saveChanges call, so the account total
	          // is stored with the new movement.
	          fm.getDatabase().saveChanges(addedDataSet);
       }
    }
	public void deleted(DataSet dataSet) throws DataSetException {
	     if (this.getAutoSave()){
	        // Same dataset pair as added(), since deleting changed compteDataSet through
	        // majCompte.
	        fm.getDatabase().saveChanges(addedDataSet);
	     }
	}
	/**
	 * The account query takes its parameters from the current movement row, so this must run while
	 * the edited row is current. mul is the sign: with an account total of 10 and a movement of 3,
	 * adding gives 13 and deleting gives 7.
	 */
	void majCompte(DataSet dataSet,int  mul) throws Exception{
	     compteDataSet.executeQuery();
	     // This if without braces covers the whole if/else below; the total loop runs in both
	     // cases.
	     if (compteDataSet.getRowCount()==0)
	        if (  !createUnexistentCompte ){
	              throw  new DataSetException("mouvement sur un compte inconnu");
	        }
	        else {
	              // The new row receives only the link values copied from the movement; its totals
	              // then go through the same loop as an existing row.
	              compteDataSet.insertRow(false);
	              Variant v=new Variant();
	              for (int i=0;i<masterLinkedFields.length;i++){
	                  dataSet.getVariant(masterLinkedFields[i],v);
	                  compteDataSet.setVariant(detailLinkedFields[i],v);
	              }
	        }
	    int temp;
	    double temp1;
	    Column  col;
	    for (int i=0;i<masterUpdaterFields.length;i++){
	      col=mouvementDataSet.getColumn(masterUpdaterFields[i]);
	      // The movement column type picks integer or double arithmetic, and the account column is
	      // read and written with that same type.
	      if (col.getDataType()==Variant.INT) {
	          temp=compteDataSet.getInt(detailUpdatedFields[i])+mul*dataSet.getInt(col.getColumnName());
	          compteDataSet.setInt(detailUpdatedFields[i],temp);
	      }
	      else{
	           temp1=compteDataSet.getDouble(detailUpdatedFields[i])+mul*dataSet.getDouble(col.getColumnName());
	           compteDataSet.setDouble(detailUpdatedFields[i],temp1);
	      }
	    }
	    // post only stores the row in the dataset; the database write happens in added() or
	    // deleted() when auto-save is on.
	    compteDataSet.post();
	}
	public void updated(DataSet dataSet) throws DataSetException {
	    if (this.getAutoSave()){
	             fm.getDatabase().saveChanges(updatedDataSet);
	     }
	}
	public void deleting(DataSet dataSet) throws Exception {
	     super.deleting(dataSet);
	     majCompte(dataSet,-1);
	}
    /**
     * Each parameter row gets one column per link field, with the movement column's name and type,
     * so copyTo from a movement row fills them by name. With master fields {MAT, AN}, detail
     * fields {MATRICULE, ANNEE} and table COMPTE, the query is select * from COMPTE where
     * (MATRICULE=:MAT and ANNEE=:AN).
     */
    void createParameterRow()  throws DataSetException{
		updateRow=new ParameterRow();
		updateRow1=new ParameterRow();
		Column[] colp=new Column[masterLinkedFields.length ];
		Column[] colp1=new Column[masterLinkedFields.length ];
		for (int i=0;i<masterLinkedFields.length;i++){
			Column temp=mouvementDataSet.getColumn(masterLinkedFields[i]);
			Column col =new Column(temp.getColumnName(),"aucun",temp.getDataType());
			 colp[i]=col;
 	    }

		updateRow.setColumns(colp);
		System.arraycopy(colp,0,colp1,0,colp.length);
		updateRow1.setColumns(colp1);
		qr=new  QueryResolver();
		qr.setDatabase(fm.getDatabase());
		qr.setUpdateMode(QueryResolver.CHANGED_COLUMNS);
		StringBuffer  bf =new StringBuffer();
		bf.append("select * from ");
		bf.append(custumTableName).append(" where (")  ;
		bf.append(this.detailLinkedFields[0]).append("=:").append(this.masterLinkedFields[0]);
		for(int i=1;i<masterLinkedFields.length;i++){
			bf.append(" and ").append(detailLinkedFields[i]).append("=:").append(masterLinkedFields[i]);

		}
		bf.append(")");
		String query=bf.toString();
        // compteDataSet binds its parameters to the movement dataset's current row, ud0 and ud1 to
        // the two parameter rows; all three share the resolver qr.
        QueryDescriptor cd=new QueryDescriptor(fm.getDatabase(),query,mouvementDataSet);
        compteDataSet.setQuery(cd);
        compteDataSet.setResolver(qr);
        QueryDescriptor   cd0=new QueryDescriptor(fm.getDatabase(),query,updateRow);
        ud0=new  QueryDataSet ();
        ud0.setQuery(cd0);
        ud0.setResolver(qr);
		QueryDescriptor cd1=new QueryDescriptor(fm.getDatabase(),query,updateRow1);
		ud1.setQuery(cd1);
		ud1.setResolver(qr);
        // Stored again because ud0 was just replaced by a new instance.
        updatedDataSet[1]=ud0;
        updatedDataSet[2]=ud1;
    }
	void setMasterLinkedFields(String[] fields) throws DataSetException{
		     this.masterLinkedFields=fields;
		     // Rebuilds the queries only once a movement dataset exists; otherwise setDataSet
		     // builds them later.
		     if (this.mouvementDataSet!=null) this.createParameterRow();
	}
	void setDataSet(QueryDataSet mouvementDataSet) throws DataSetException {
	   this.mouvementDataSet=mouvementDataSet;
	   addedDataSet[0]= mouvementDataSet;
	   addedDataSet[1]= this.compteDataSet;
	   updatedDataSet[0]= mouvementDataSet;
	   updatedDataSet[1]=ud0;
	   updatedDataSet[2]=ud1;
	   if ( (masterLinkedFields!=null)&& (detailLinkedFields!=null)) this.createParameterRow();
	}
    /**
     * Check hook run first in adding and updating; empty here, an override can throw to reject the
     * row before any account total changes.
     */
    public void validateRow() throws DataSetException{

      }
    /**
     * pour changer le comportement par defaut redefinir  majCompteOnUpdating
     * @param dataSet DataSet
     * @param newRow ReadWriteRow
     * @param oldRow ReadRow
     * @param monDataSet DataSet
     * @throws Exception
     */
	void majCompteOnUpdating(DataSet dataSet, ReadWriteRow newRow,ReadRow oldRow,DataSet monDataSet) throws Exception{

     // Compares each link value of the old and new row; one difference means the movement now
     // points to another account.
     Variant o=new Variant();
     Variant n=new Variant();
     boolean usetwo=false;
     for (int i=0;i<masterLinkedFields.length;i++){
       oldRow.getVariant(masterLinkedFields[i],o);
       newRow.getVariant(masterLinkedFields[i],n);
       if (!o.equals(n)){
        usetwo=true;
        break;
       }
     }
     // Same account: the difference is applied once, so a total of 10 with an old value of 3 and a
     // new one of 5 becomes 12. A missing account throws whatever createUnexistentCompte says.
     if (!usetwo) {
        int temp;
        double  temp1;
        compteDataSet.executeQuery();
        if (compteDataSet.getRowCount()==0)
          throw  new DataSetException("mouvement sur un compte inconnu");
        for (int i=0;i<masterUpdaterFields.length;i++){
                 Column col=mouvementDataSet.getColumn(masterUpdaterFields[i]);
                 if (col.getDataType()==Variant.INT) {
                     temp=compteDataSet.getInt(detailUpdatedFields[i])+newRow.getInt(col.getColumnName())-oldRow.getInt(col.getColumnName());
                     compteDataSet.setInt(detailUpdatedFields[i],temp);
                 }
                 else{
                      temp1=compteDataSet.getDouble(detailUpdatedFields[i])+newRow.getDouble(col.getColumnName())-oldRow.getDouble(col.getColumnName());
                      compteDataSet.setDouble(detailUpdatedFields[i],temp1);
                 }
        }
        compteDataSet.post();
        return;
      }
      // copyTo fills the parameter rows, so ud0 selects the old account and ud1 the new one.
      oldRow.copyTo(updateRow);
      newRow.copyTo(updateRow1);
      QueryDataSet ud0=updatedDataSet[1];
      QueryDataSet ud1=updatedDataSet[2];
      ud0.executeQuery();
      ud1.executeQuery();
      // Only the new account must exist; ud0 is used without checking its row count.
      if (ud1.getRowCount()==0) throw  new DataSetException("numero de Compte inconnu");
      int temp;
      double temp1;
      Column col ;
      // Takes the old amount out of the old account and puts the new amount into the new one: old
      // account 10 with old value 3 gives 7, new account 4 with new value 5 gives 9.
      for (int i=0;i<masterUpdaterFields.length;i++){
              col=mouvementDataSet.getColumn(masterUpdaterFields[i]);
              if (col.getDataType()==Variant.INT) {
                  temp=ud0.getInt(detailUpdatedFields[i])-oldRow.getInt(col.getColumnName());
                  ud0.setInt(detailUpdatedFields[i],temp);
                  temp =ud1.getInt(detailUpdatedFields[i])+newRow.getInt(col.getColumnName());
                  ud1.setInt(detailUpdatedFields[i],temp);
              }
              else{
                   temp1=ud0.getDouble(detailUpdatedFields[i])-oldRow.getDouble(col.getColumnName());
                   ud0.setDouble(detailUpdatedFields[i],temp1);
                   temp1=ud1.getDouble(detailUpdatedFields[i])+newRow.getDouble(col.getColumnName());
                   ud1.setDouble(detailUpdatedFields[i],temp1);
              }
       }
       // Both rows are posted here and written to the database by updated() when auto-save is on.
       ud0.post();
       ud1.post();
   }
}
