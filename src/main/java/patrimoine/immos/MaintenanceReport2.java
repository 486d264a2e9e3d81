/*
 * Declares a report titled "Historique Maintenance" through the ReportableAdapter interface. It
 * supplies its label, description, a fixed list of column headings and no grouping. The
 * constructor stores nothing, and doReport returns without producing output.
 */
package patrimoine.immos;

import com.borland.dx.dataset.TableDataSet;

import megasoft.search.LocalFindModule;
import megasoft.util.ReportableAdapter;

public class MaintenanceReport2 extends ReportableAdapter {

	/**
	 * Headings in display order: section, line, then seven amount columns.
	 */
	String columnsNames[]={ "rubrique", 
	"ligne", 
	"Montant brut  l'ouverture de l'exercice", 
	"Acquisitions Apports Crations", 
	"Virements de poste  poste", 
	"Suite  une rvaluation pratique au cours de l'exercice", 
	"Cessions Scissions hors service", 
	"Virements de poste  poste ", 
	"Montant brut  la clture de l'exercice"
	};
	TableDataSet tableau;
	LocalFindModule fm;

	public  MaintenanceReport2(LocalFindModule lfm) {
		
	}
	
	public void doReport() throws Exception{
			
	}
	
	public String getDescription(){
		return "Historique Maintenance";
	}
	
	@Override
	public String getLibelle() {
		return "Historique Maintenance";
		
	}
	
	public String[] getGroupement(){
		// Null tells the caller that the report has no grouping.
		return null;
	}
	
	
	
	
}
