/*
 * Keeps a materiel record's last-amortisation date current as amortisation rows are added or
 * changed. adding and updating read DATE_AMMORTISSEMENT from the edited dataset into dateamm.
 * added and updated then copy it into DATE_DERNIER_AMORTISSEMENT of the dataset given to
 * setMatDataSet, when that field is null or sorts before it.
 */
package patrimoine.immos;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;

import megasoft.search.FindModule;
import megasoft.util.GenericMouvementEditListener;

public class AmmortissementEditListener extends GenericMouvementEditListener {

	DataSet matDataSet;
	String dateamm;
	
	public AmmortissementEditListener() {
	}

	public AmmortissementEditListener(KeyProvider key, FindModule fim, int codecat){
		super(key,fim,codecat);
	}

	public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
	 
		super.adding(dataSet,newRow);
		dateamm = dataSet.getString("DATE_AMMORTISSEMENT");
	}

	@Override
	public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
		super.updating(dataSet,newRow,oldRow);
		dateamm = dataSet.getString("DATE_AMMORTISSEMENT");
	}
	
	/**
	 * Does nothing until setMatDataSet has been called. The dates are compared as strings, so the
	 * newer value wins only if their format sorts chronologically. post is called even when
	 * nothing changed.
	 */
	void updateMatDataSet(DataSet dataSet) throws DataSetException {
		System.out.print("dta ammor "+dateamm);
		if (matDataSet ==null)return;
		if(matDataSet.getString("DATE_DERNIER_AMORTISSEMENT")==null 
				|| matDataSet.getString("DATE_DERNIER_AMORTISSEMENT").compareTo(dateamm)<0)
			matDataSet.setString("DATE_DERNIER_AMORTISSEMENT",dateamm);
		matDataSet.post();
	}
	
	public void updated(DataSet dataSet) throws DataSetException {
		super.updated(dataSet);
		updateMatDataSet(dataSet);
	}

	public void setMatDataSet(DataSet ds) {
		matDataSet = ds;
	}


	public void added(DataSet dataSet) throws DataSetException {
		super.added(dataSet);
		updateMatDataSet(dataSet);
	}


	/**
	 * Deleting a row leaves DATE_DERNIER_AMORTISSEMENT as it was.
	 */
	public void deleted(DataSet dataSet) throws DataSetException {
		super.deleted(dataSet);
	}

}
