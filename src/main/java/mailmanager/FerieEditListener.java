/*
 * Guards edits to holiday rows and, after a holiday is added or deleted, recomputes the processing
 * deadline of the courrier rows whose period contains that date. adding, deleting and updating
 * store the holiday date in the shared field date before or after delegating to
 * UpdaterEditListener. added and deleted then call recalculer, which reads that field, so each
 * added or deleted call must follow its matching adding or deleting call on the same instance.
 * updating rejects any change to the date itself.
 */
package mailmanager;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.dbu;

public class FerieEditListener extends UpdaterEditListener{
	
	String date;
	String lastDate;
public FerieEditListener(){
	
}

	public FerieEditListener(KeyProvider key, FindModule fim, int codecat){
            super(key,fim,codecat);
      }
     public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception{
               super.updating(dataSet,newRow,oldRow);
		date = newRow.getString(Fjourferie.DATE_JOUR);
		lastDate = oldRow.getString(Fjourferie.DATE_JOUR);
		// If either the new or the old date is null, compareTo throws a NullPointerException here.
		if(date.compareTo(lastDate)!=0)
			throw new DataSetException(" Vous ne pouvez modifier la date d'un jour ferie. Si vous ne voulez pas de ce jours, Veuillez le supprimer  et en créer un autre.");
		
	}
	public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
		date = newRow.getString(Fjourferie.DATE_JOUR);
		super.adding(dataSet,newRow);
		
		
		
	}	


	public void deleting(DataSet dataSet) throws Exception {
		date = dataSet.getString(Fjourferie.DATE_JOUR);
		super.deleting(dataSet);
		
		
		
	}	

      JourFerieDataSet  jds = JourFerieDataSet.getDataSet();
	public void updated(DataSet dataSet)throws com.borland.dx.dataset.DataSetException{
	
		
	
	}	
	
	public void added(DataSet dataSet)throws com.borland.dx.dataset.DataSetException{
	               try{
                        super.added(dataSet);
                          recalculer();
          		
		} catch(Exception exp){
		exp.printStackTrace();
			// Only the message survives in the rethrown DataSetException; the stack trace is
			// printed just above.
			throw new DataSetException(exp.getMessage());
		}
	}
/**
 * Picks courrier rows deposited on or before the holiday whose deadline is on or after it. For
 * each such row it rebuilds the deadline with JourFerieDataSet.dateFin from the deposit date, the
 * delay in whole days and the working-day set. For example, a row whose deposit date is before the
 * holiday and whose deadline is after it is selected, but a row whose deadline falls before the
 * holiday is left alone.
 */
void recalculer() throws Exception {
	

		QueryDataSet qds = new  QueryDataSet();
		QueryResolver qr = new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		// Key-column mode makes saveChanges find each edited row by its key columns.
		qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
                qds.setResolver(qr);

		dbu.print("date recalcul "+date );
		// single quotes doubled so the date cannot break out of the SQL literal
		String dateSql = date == null ? null : date.replace("'", "''");
		qds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from courrier where date_delai_traitement>='"+
											        dateSql+
										 		"' and "+Fcourrier.date_arrivee+
										 		"<='"+
										 		dateSql+"'"));
		try {
		                qds.executeQuery();
                                qds.first();
		// With no matching rows the dataset is closed and nothing is saved.
		if(qds.getRowCount()==0){
		qds.close();
                        return;
                        }
 		dbu.print(" rows "+qds.getRowCount());
                        do {
			 qds.setString(Fcourrier.date_delai_traitement,
					JourFerieDataSet.dateFin(
					 qds.getString(Fcourrier.date_arrivee),
				     (int)qds.getDouble(Fcourrier.delai_traitement),
					JourFerieDataSet.getJourTravailles(qds.getString(Fcourrier.jours_ouvrables)))
				);
		// Each edited row is posted into the dataset, and the database is written once by
		// saveChanges after the loop.
		qds.post();
								
		}while(qds.next());	
		
		
                            qds.saveChanges();
		} finally {
			// Closes the dataset even when the query or the save throws.
			qds.close();
		}
						
}

	public void deleted(DataSet dataSet)throws com.borland.dx.dataset.DataSetException{
	
                try{
                        super.deleted(dataSet );
  			recalculer();
		} catch(Exception exp){
		exp.printStackTrace();
			throw new DataSetException(exp.getMessage());
		}
	
        
				
	}	

}
