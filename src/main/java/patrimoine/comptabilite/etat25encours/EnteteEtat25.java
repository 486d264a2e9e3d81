/*
 * Builds a borderless three-row HTML grid for the top of a form, pairing each label with a dotted
 * blank to be filled by hand. The labels are company designation, address and identification
 * number, and each row is appended to the grid in display order.
 */
package patrimoine.comptabilite.etat25encours;

import megasoft.web.HtmlGrid;
import megasoft.web.HtmlRow;

public class EnteteEtat25
{
	public static HtmlGrid getEntete()
	{
		HtmlGrid g = HtmlGrid.getGrid();
		g.set("BORDER","0");
		g.set("CELLPADDING","1");
		g.set("CELLSPACING","1");
		HtmlRow hr = HtmlRow.getRow();
		hr.addCell("Designation de l'entreprise");
		hr.addCell(".............................................................................................................................");
		g.add(hr);
		hr = HtmlRow.getRow();
		hr.addCell("Adresse"); 
		hr.addCell(".............................................................................................................................");
		g.add(hr);
		hr = HtmlRow.getRow();
		hr.addCell("Numro d'identification");
		// One value cell holds three blanks: the identification number, the closing date with only
		// day and month printed, and the duration in months.
		hr.addCell("..................................................................... Exercice clos le 31-12-..................... Dure (en mois) ................");
		g.add(hr);
		return g;
	}
}
