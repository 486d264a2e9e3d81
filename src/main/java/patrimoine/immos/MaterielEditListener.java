/*
 * Keeps the running totals of a materiel's parent chain in step when a materiel row is added or
 * edited. adding and updating run before the write: they block edits to a row in cession, block an
 * account change on an accounted row, and climb the zoom_code_46_compose links one query per
 * level. They then add the row's amounts to every new ancestor and, on update, take the old
 * amounts off every former ancestor, buffering these rows in mds1 and mds2. added and updated then
 * save the edited dataset together with those buffered ancestor rows, so each pair of hooks must
 * run in that order on the same listener.
 */
package patrimoine.immos;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ArrondiDouble;

public class MaterielEditListener extends UpdaterEditListener {
	DataSet matDataSet;
	String dateamm;
	/**
	 * Shared find module; it supplies the database for every query below and the estVide test used
	 * to end each chain walk.
	 */
	LocalFindModule fm=(LocalFindModule)FindModuleProvider.getFindModule();

	public MaterielEditListener() {

	}

	public MaterielEditListener(KeyProvider key, FindModule fim, int codecat) {
		super(key, fim , codecat);

	}

	/**
	 * Columns copied from the direct parent into the child row after its parent link is set.
	 */
	public static final String[] TAB_HERITE = {
		"ZOOM_CODE_41_LOCAL"
	};
	/**
	 * These values are added to every ancestor, or taken off it, and the result is rounded through
	 * ArrondiDouble. valeur_brute is left out: the ancestor's VALEUR_ACHAT listener recomputes it.
	 */
	public static final String[] TAB_MAJ_DOUBLE = {
		"VALEUR_ACHAT",
		"VALEUR_AMORTIE"
	};

	/**
	 * Integer counters summed or subtracted along the chain like the doubles, but with no rounding
	 * step.
	 */
	public static final String[] TAB_MAJ_INT = {
		"nombre_composants"
	};

	// double les apostrophes des valeurs insérées dans les requêtes SQL
	private static String echapper(String valeur) {
		return valeur == null ? null : valeur.replace("'", "''");
	}

	@Override
	public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
		super.adding(dataSet, newRow);
		MaterielDataSet matd=(MaterielDataSet)dataSet;
		// In eclatement mode the parent totals are left untouched.
		if (!matd.isEnEclatement()) {
			miseAJourComposeOnAdding(dataSet, newRow);
		}
	}

	@Override
	public void updating(DataSet dataSet, ReadWriteRow newRow,ReadRow oldRow) throws Exception {
		String etat = oldRow.getString("CODE_LIBELLE_ETAT_ETAT");
		// A null state is turned into an empty string so compareTo cannot fail; an empty state
		// never matches CESSION.
		if(etat==null)
			etat="";
		// This check runs before super.updating, so a refused edit never reaches the parent
		// listener's updating.
		if(etat.compareTo(ValeurEtatMateriel.CESSION)==0&&!((MaterielDataSet)dataSet).isEnCession())
		throw new DataSetException("Aucune modification autorisée sur un materiel en cession");
		super.updating(dataSet, newRow,oldRow);
		MaterielDataSet mds=(MaterielDataSet)dataSet;
		if (!mds.isEnEclatement()) {
			// In virement mode the account is expected to change, so the account check is skipped.
			if(!mds.isEnVirement()) {
				String oldCompte=oldRow.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
				String newCompte=newRow .getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
				// An account change is refused only when the old account was set and the row is
				// marked comptabilise "1"; a cleared new account counts as a change.
				if (!fm.estVide(oldCompte)) {
					if(newCompte==null) newCompte="";
					if(oldCompte.compareTo(newCompte)!=0) {
						String compta=oldRow.getString("comptabilise");
						if (compta!=null && compta.compareTo("1")==0)
							throw new DataSetException("Ce changement de compte représente un virement poste à poste, " +
							"vous devez le faire en passant à par le traitement virement ");
					}
				}
			}
			// Runs after the account check, so ancestors are only adjusted for edits that passed
			// it.
			miseAJourComposeOnUpdating(dataSet, newRow, oldRow);
		}
	}

	void miseAJourComposeOnAdding(DataSet dataSet, ReadWriteRow newRow)
	throws Exception {
		String newCompose=newRow.getString("zoom_code_46_compose");
		// Null and padded codes are normalised so estVide and the SQL get a trimmed value.
		if(newCompose==null) newCompose="";else newCompose=newCompose.trim();
		// Keeps the direct parent's code, because the loop below overwrites newCompose while
		// climbing.
		String newComposeCode=newCompose;
		if(!fm.estVide(newCompose) ) {
			StringBuffer bf2=new StringBuffer();;
			// The '-1' seed keeps the IN list valid when no ancestor is added and lets every code
			// be prefixed with a comma; with parent P1 whose parent is P2, it ends as
			// ('-1','P1','P2').
			bf2.append("('-1'");
			if(mds==null) mds=new MaterielDataSet();
			if(mds.isOpen()) mds.close();
			// Each pass reads one ancestor's CODE and its own parent link; the walk stops at the
			// first ancestor whose link is empty.
			while (true) {
				mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE = '"+echapper(newCompose)+"'"));
				mds.executeQuery();
				bf2.append(",'").append(echapper(mds.getString("CODE"))).append("'");
				newCompose= mds.getString("zoom_code_46_compose");
				if(newCompose==null) newCompose="";else newCompose=newCompose.trim();
				mds.close();
				if (fm.estVide(newCompose)) break;
			}
			bf2.append(")");
			System.out.println(" Nouveaux parents :"+bf2.toString());
			if(mds2==null) mds2=new MaterielDataSet();
			if(mds2.isOpen()) mds2.close();
			mds2.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE in "+bf2.toString()));
			mds2.executeQuery();
			// Every ancestor gets the new row's amounts added; with VALEUR_ACHAT 1000.0 on the new
			// row and 5000.0 on a parent, the parent becomes ArrondiDouble.getArrondi(6000.0).
			if(mds2.getRowCount()!=0) {
				mds2.first();
				do {
					for (int i = 0; i <TAB_MAJ_DOUBLE.length; i++) {
						String champ = TAB_MAJ_DOUBLE[i];
						double newVal = newRow.getDouble(champ);
						double valAvt = mds2.getDouble(champ);
						mds2.setDouble (champ,ArrondiDouble.getArrondi(valAvt+newVal));
					}
					for (int i = 0; i <TAB_MAJ_INT.length; i++) {
						String champ = TAB_MAJ_INT[i];
						int newValInt = newRow.getInt(champ);
						int valAvtInt =  mds2.getInt (champ);
						mds2.setInt(champ,valAvtInt+newValInt);
					}
					// Posting only buffers the change in mds2; added saves it together with the
					// new row.
					mds2.post();
				}
				while(mds2.next());
			}
			// Reopens the direct parent to copy its TAB_HERITE columns into the new row.
			mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE = '"+echapper(newComposeCode)+"'"));
			mds.executeQuery();

			MaterielDataSet.copyTo(TAB_HERITE,mds,TAB_HERITE,newRow);
			mds.close();

		}
	}
	void miseAJourComposeOnUpdating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow)
	throws Exception {
		String newCompose=newRow.getString("zoom_code_46_compose");

		if(newCompose==null) newCompose="";else newCompose=newCompose.trim();
		String oldCompose=oldRow.getString("zoom_code_46_compose");
		if(oldCompose==null) oldCompose="";else oldCompose=oldCompose.trim();
		String newComposeCode=newCompose;
		// Only a change of parent link, ignoring case, triggers the transfer of amounts; re-saving
		// the same parent does nothing here.
		if( newCompose.compareToIgnoreCase(oldCompose)!=0 ) {
			StringBuffer bf1=new StringBuffer();;
			bf1.append("('-1'");
			StringBuffer bf2=new StringBuffer();;
			bf2.append("('-1'");
			if(mds==null) mds=new MaterielDataSet();
			if(mds.isOpen()) mds.close();
			// Moving a child between two parents takes two saves: first clear the parent, then set
			// the new one.
			if(!fm.estVide( oldCompose ) && !fm.estVide( newCompose )) {
				throw new DataSetException(
			"On ne peut passer d'un ancien compose non vide à un nouveau compose non vide;"+
				" il faut d'abord lui donner un nouveau compose vide."
				);
			}
			System.out.println(" oldCompose : "+oldCompose);
			// Collects the former ancestors into bf1, climbing the same way as the new chain.
			if(!fm.estVide( oldCompose )) {
				while (true) {
					mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE = '"+echapper(oldCompose)+"'"));
					mds.executeQuery();
					bf1.append(",'").append(echapper(mds.getString("CODE"))).append("'");
					oldCompose= mds.getString("zoom_code_46_compose");
					if(oldCompose==null) oldCompose="";else oldCompose=oldCompose.trim();
					mds.close();
					if (fm.estVide(oldCompose)) break;
				}
			}
			bf1.append(")");
			if(!fm.estVide(newCompose)) {
				while (true) {
					mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE = '"+echapper(newCompose)+"'"));
					mds.executeQuery();
					bf2.append(",'").append(echapper(mds.getString("CODE"))).append("'");
					newCompose= mds.getString("zoom_code_46_compose");
					if(newCompose==null) newCompose="";else newCompose=newCompose.trim();
					mds.close();
					if (fm.estVide(newCompose)) break;
				}
			}
			bf2.append(")");
			System.out.println(" Anciens parents :"+bf1.toString());
			System.out.println(" Nouveaux parents :"+bf2.toString());
			//on doit préparer les datasets pour chacun des ensembles
			if(mds1==null) mds1=new MaterielDataSet();
			if(mds1.isOpen()) mds1.close();
			if(mds2==null) mds2=new MaterielDataSet();
			if(mds2.isOpen()) mds2.close();
			System.out.println(" J'initialise les anciens ");
			mds1.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE in "+bf1.toString()));
			mds1.executeQuery();

			mds2.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE in "+bf2.toString()));
			mds2.executeQuery();

			// Former ancestors lose the amounts the row had before the edit, taken from oldRow;
			// with an old VALEUR_ACHAT of 1000.0 a parent at 6000.0 returns to 5000.0.
			if(mds1.getRowCount()!=0) {
				mds1.first();
				do {
					for (int i = 0; i <TAB_MAJ_DOUBLE.length; i++) {
						String champ = TAB_MAJ_DOUBLE[i];
						double oldVal = oldRow.getDouble(champ);
						double valAvt = mds1.getDouble(champ);
						mds1.setDouble (champ,ArrondiDouble.getArrondi(valAvt-oldVal));
					}
					for (int i = 0; i <TAB_MAJ_INT.length; i++) {
						String champ = TAB_MAJ_INT[i];
						int oldValInt = oldRow.getInt(champ);
						int valAvtInt =  mds1.getInt (champ);
						mds1.setInt(champ,valAvtInt-oldValInt);
					}
					mds1.post();
				}
				while(mds1.next());
			}

			// New ancestors gain the amounts the row has after the edit, taken from newRow; when
			// the link was cleared, bf2 holds only '-1' and no ancestor is updated.
			if(mds2.getRowCount()!=0) {
				mds2.first();
				do {
					for (int i = 0; i <TAB_MAJ_DOUBLE.length; i++) {
						String champ = TAB_MAJ_DOUBLE[i];
						double newVal = newRow.getDouble(champ);
						double valAvt = mds2.getDouble(champ);
						mds2.setDouble (champ,ArrondiDouble.getArrondi(valAvt+newVal));
					}
					for (int i = 0; i <TAB_MAJ_INT.length; i++) {
						String champ = TAB_MAJ_INT[i];
						int newValInt = newRow.getInt(champ);
						int valAvtInt =  mds2.getInt (champ);
						mds2.setInt(champ,valAvtInt+newValInt);
					}
					mds2.post();
				}
				while(mds2.next());
			}
			// Copies TAB_HERITE columns from the new direct parent into the edited row.
			mds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from materiel where CODE = '"+echapper(newComposeCode)+"'"));
			mds.executeQuery();

			MaterielDataSet.copyTo(TAB_HERITE,mds,TAB_HERITE,newRow);
			mds.close();

		}
	}

	void  updateMatDataSet(DataSet dataSet) throws DataSetException {
		;
	}


	/**
	 * Enregistre le materiel avec les composes mis a jour
	 * @param dataSet DataSet
	 * @throws DataSetException
	 */
	@Override
	public void updated(DataSet dataSet) throws DataSetException {
		super.updated(dataSet);
		super.updated(dataSet);
		updateMatDataSet(dataSet);
		MaterielDataSet mds=(MaterielDataSet)dataSet;
		// mds1 and mds2 were filled by updating; they are saved together with the edited dataset
		// in one saveChanges call on its database.
		MaterielDataSet mds1=getMds1();
		MaterielDataSet mds2=getMds2();
		if(mds1!=null) {
			if(mds2!=null) {
				DataSet [] datasets = new QueryDataSet[3];
				datasets[0]=dataSet;
				datasets[1]=mds1;
				datasets[2]=mds2;
				mds.getDatabase().saveChanges(datasets);
			}
			else {
				DataSet [] datasets = new QueryDataSet[2];
				datasets[0]=dataSet;
				datasets[1]=mds1;
				mds.getDatabase().saveChanges(datasets);
			}
		}
		else {
			if(mds2==null) {
				dataSet.saveChanges();
			}
			else {
				DataSet [] datasets = new QueryDataSet[2];
				datasets[0]=dataSet;
				datasets[1]=mds2;
				mds.getDatabase().saveChanges(datasets);
			}
		}

	}

	public void setMatDataSet(DataSet ds) {
		matDataSet=ds;
	}

	@Override
	public void added(DataSet dataSet) throws DataSetException {
		super.added(dataSet);
		updateMatDataSet(dataSet);
		MaterielDataSet mds=(MaterielDataSet)dataSet;
		// mds2 holds the ancestors updated by adding; when it is null only the new row is saved.
		MaterielDataSet mds2=getMds2();
		if(mds2 !=null ) {
			DataSet [] datasets = new QueryDataSet[2];
			datasets[0]=mds;
			datasets[1]=mds2;
			mds.getDatabase().saveChanges(datasets);
		}
		else {
			mds.saveChanges();
		}
	}

	@Override
	public void deleted(DataSet dataSet) throws DataSetException {
		super.deleted(dataSet);
	}

	/**
	 * Walker dataset reused for each single-code query of a chain walk; it is created on first
	 * use.
	 */
	private MaterielDataSet mds ;
	private MaterielDataSet mds1 ;
	private MaterielDataSet mds2 ;


	public void setMds(MaterielDataSet newMds) {
		mds = newMds;
	}

	public MaterielDataSet getMds() {

		return mds;

	}

	public void setMds1(MaterielDataSet newMds1) {
		mds1 = newMds1;
	}

	/**
	 * Creates an empty dataset when none is set, so this getter never returns null.
	 */
	public MaterielDataSet getMds1() {
		if(mds1==null) mds1=new MaterielDataSet();
		return mds1;
	}

	public void setMds2(MaterielDataSet newMds2) {

		if(mds2==null) mds2=new MaterielDataSet();
		mds2 = newMds2;
	}

	public MaterielDataSet getMds2() {
		return mds2;
	}

}
