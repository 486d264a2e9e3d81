package patrimoine.immos;

import com.borland.dx.sql.dataset.QueryDataSet;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

/*
* importe dans le matériel les éléments d'une table d'origine
*/
public class ImportTable extends TraitementAdapter{
	private MaterielDataSet materiel;
	private QueryDataSet tabOrigine;
	public ImportTable(){
		setLibelle("Importation d'une table");
		setDescription("On importe une liste de materiel d'une table access ou excell; on enrigie"+
		" notre liste de materiel des elemts de cette table.");
		// If this lookup fails, the error is only printed, and later runs of doAction fail with a
		// printed exception.
		try{
			fm=(LocalFindModule)FindModuleProvider.getFindModule();
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void doAction(ActionEvent e) {
		try{
			// The target is read again on every run, so any value set earlier through setMateriel
			// is replaced.
			setMateriel((MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE));
			// The source table must first be set through setTabOrigine; otherwise null is passed
			// to importTable.
			getMateriel().importTable(getTabOrigine());
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	
	public void setMateriel(MaterielDataSet newMateriel){
		materiel=newMateriel;
	}
	
	/**
     * La table de matériel qui sera enrichie par l'importation
     */
	public MaterielDataSet getMateriel(){
		return materiel;
	}
	
	public void setTabOrigine(QueryDataSet newTabOrigine){
		tabOrigine=newTabOrigine;
	}
	
	/**
     * La table d'origine dont les éléments enrichissent notre matériel
     */
	public QueryDataSet getTabOrigine(){
		return tabOrigine;
	}
}
