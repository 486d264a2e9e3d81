/*
 * Fills in identifiers and opening timestamps on rows added through a tree editor, and guards
 * inserts and deletions. An inserted row gets its code from the key provider, today's date and
 * time, and a millisecond Id. When the row is added, a blank ticket is built from keyBase and that
 * code. The essai flag lets inserting refuse rows past a fixed count, and deleting asks for
 * confirmation first.
 */
package patrimoine.activites;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadWriteRow;
import com.mdalsoft.trees.ArbreEditListener;
import com.mdalsoft.trees.MpAtTreeDescriptor;

import java.util.Calendar;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;

public class HorlogeEditListener extends ArbreEditListener {

	boolean essai = false;
	KeyProvider keyp;
	String keyBase;

	/**
	 * Builds a listener with only the test flag; no find module, tree descriptor or key provider
	 * is given.
	 */
	HorlogeEditListener(boolean essai) {
		this.essai = essai;

	}

	public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
		// A ticket is generated only when keyBase is set and the ticket is null or blank, so a
		// ticket already filled in is kept. The code is padded with '0' to a width of ten minus
		// the base length; a two-character base gives a width of 8.
		if (this.keyBase != null
				&& (newRow.getString("ticket") == null || newRow.getString(
						"ticket").trim().length() == 0)) {
			String tick = keyBase
					+ AwtUtils.lpad(newRow.getInt("code"), 10
							- keyBase.length(), '0');
			newRow.setString("ticket", tick);
		}

		super.adding(dataSet, newRow);
	}

	public HorlogeEditListener(LocalFindModule lfm,
			MpAtTreeDescriptor treeDescriptor, KeyProvider kp, boolean essai) {
		super(lfm, treeDescriptor);
		this.keyp = kp;
		this.essai = essai;

	}

	public void inserted(DataSet dataSet) throws DataSetException {
		try {
			// An exception from any of these setters is printed and swallowed, so the insert goes
			// on with the fields set before the failure.
			dataSet.setInt("code", (int) keyp.getNext("tache", "code", 1));
			dataSet.setString("date_ouverture", AwtUtils.dbToday());
			dataSet.setString("heure_ouverture", AwtUtils
					.getTimeAsString(Calendar.getInstance()));
			dataSet.setLong("Id", System.currentTimeMillis());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void inserting(DataSet dataSet) throws Exception {
		// In test mode, once the data set already holds 30 rows, each further insert is refused by
		// throwing a plain Exception.
		if (this.essai && dataSet.getRowCount() == 30)
			throw new Exception();
	};

	public void added(DataSet dataSet) throws DataSetException {
	}

	public void updated(DataSet dataSet) throws DataSetException {
	}

	public void deleted(DataSet dataSet) throws DataSetException {
	}

	public void modifying(DataSet dataSet) throws Exception {
	}

	public void deleting(DataSet dataSet) throws Exception {
		// Prompting is switched on before asking, then deletion goes on through the parent.
		this.setPromptConfirm(true);
		this.confirmDelete("Confirmez_la_suppression_maitre_et_details");
		super.deleting(dataSet);
	}
}
