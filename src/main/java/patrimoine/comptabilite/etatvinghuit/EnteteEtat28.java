/*
 * Builds a borderless HTML grid of three labelled rows with dotted blanks to fill in by hand:
 * company designation, address, and identification number.
 */
package patrimoine.comptabilite.etatvinghuit;

import megasoft.web.HtmlGrid;
import megasoft.web.HtmlRow;

public class EnteteEtat28 {
    public static HtmlGrid getEntete() {
        HtmlGrid g = HtmlGrid.getGrid();
        g.set("BORDER", "0");
        g.set("CELLPADDING", "1");
        g.set("CELLSPACING", "1");
        HtmlRow hr = HtmlRow.getRow();
        hr.addCell("Designation de l'entreprise");
        hr.addCell(".....................................");
        g.add(hr);
        hr = HtmlRow.getRow();
        hr.addCell("Adresse");
        hr.addCell("......................................");
        g.add(hr);
        hr = HtmlRow.getRow();
        hr.addCell("Numro d'identification");
        // The third row puts three blanks into one second cell: the identification number, the
        // fiscal year closing date on 31-12, and the duration in months.
        hr.addCell(
                "................................ Exercice clos le 31-12-.................. Dure (en mois) ...........................");
        g.add(hr);
        return g;
    }

}
