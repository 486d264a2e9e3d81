/*
 * Builds a borderless, centred HTML grid of three rows giving the company's designation, address
 * and identification number, all read from the application parameters held by the shared find
 * module.
 */
package patrimoine.immos;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AppliParameters;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlRow;

public class EnteteLiasse {
  public static HtmlGrid getEntete() {
    HtmlGrid g = HtmlGrid.getGrid();
    g.set("BORDER", "0");
    g.set("CELLPADDING", "1");
    g.set("CELLSPACING", "1");
     g.setAlign("center");
    LocalFindModule lfm=
    (LocalFindModule)megasoft.search.FindModuleProvider.getFindModule();
    AppliParameters ap = lfm.getAppliParameters() ;
    try {
      ap.initParameters(lfm);
    } catch (Exception ignore) {ignore.printStackTrace();}
    String valeur = ap.getParameter("designation_entreprise") ;
    HtmlRow hr = HtmlRow.getRow();
    hr.addCell("Designation de l'entreprise");
    hr.addCell(valeur);
    g.add(hr);

    hr = HtmlRow.getRow();
    hr.addCell("Adresse");
    valeur = ap.getParameter("adresse_entreprise") ;
    hr.addCell(valeur);
    g.add(hr);

    hr = HtmlRow.getRow();
    hr.addCell("Numéro d'identification");
    valeur = ap.getParameter("numero_contribuable") ;
    String annee = ap.getParameter("annee_dsf") ;
    String mois = ap.getParameter("nombre_mois_dsf") ;
    // One cell joins the taxpayer number, the closing day 31-12 of the annee_dsf year and the
    // month count from nombre_mois_dsf.
    hr.addCell(valeur + " Exercice clos le 31-12-" + annee + " Durée (en mois) " +
               mois);
    g.add(hr);
    return g ;
  }
}
