/*
 * Produces the balance-sheet table of gains and losses on disposal of fixed assets. Fifteen
 * LigneActifImmo lines are declared as fields. Some draw on account numbers, and totals sum
 * earlier lines. doReport reads the fiscal-year bounds from the application parameters and
 * computes every line. It copies each line into one row of an in-memory table, then builds an HTML
 * page whose grid is bound to that table and shows it through Reporter. The field initializers run
 * before the constructor body, so the lines are created with a null fm that the constructor then
 * fills in.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.AppliParameters;
import megasoft.util.Dictionnary;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

public class PlusmoinsValuesCessionReport extends ReportableAdapter {
  /**
   * In-memory table with one row per line; columns 0 and 1 hold text, columns 2 to 6 hold amounts.
   */
  TableDataSet tableau;
  LocalFindModule fm;
  /**
   * columNames and lignes are already built here, because instance initializers run before the
   * constructor body.
   */
  public PlusmoinsValuesCessionReport(megasoft.search.LocalFindModule lfm) {
    this.fm = lfm;
    // the lines were built by the field initializers, before fm was set
    for (int i = 0; i < lignes.length; i++) lignes[i].fm = fm;
    Dictionnary.getDictionnary(lfm);
    setLibelle(Dictionnary.getDefaultResourceValue(
                    "plus_ou_moins_value_de_cession"));
    tableau = new TableDataSet();
    Column[] colones = new Column[columNames.length];
    for (int i = 0; i < colones.length; i++) {
      Column col = new Column();
      // Indexes 0 and 1 are the label and the line number; every later index is a double amount.
      if (i <= 1) {
        col.setDataType(Variant.STRING);
      }
      else {
        col.setDataType(Variant.DOUBLE);
      }
      col.setColumnName(columNames[i]);
      colones[i] = col;
    }
    tableau.setColumns(colones);
  }
  LigneActifImmo
      ligne1 = new LigneActifImmo(fm, "Frais de recherche et de d veloppement",
                                  "01",
                                  new String[] {"211", "2191"}, null, null),
      ligne2 = new LigneActifImmo(fm, "Brevets, licences, logiciels",
                                  "02",
                                  new String[] {"212", "213", "214", "2193"},
                                  null, null),
      ligne3 = new LigneActifImmo(fm, "Fonds commercial",
                                  "03",
                                  new String[] {"215", "216"}, null, null),
      ligne4 = new LigneActifImmo(fm, "Autres immobilisations incorporelles",
                                  "04",
                                  new String[] {"217", "218", "2198"}, null,
                                  null),
      ligne5 = new LigneActifImmo(fm,
          "Immobilisations incorporelles:Totaux lignes 1   4",
          "05", null, null,
          new LigneActifImmo[] {ligne1, ligne2, ligne3, ligne4}),
      ligne6 = new LigneActifImmo(fm, "Terrains", "06", new String[] {"22"}, null,
                                  null),
      ligne7 = new LigneActifImmo(fm, "B timents", "07",
                                  new String[] {
                                  "231", "232", "233", "237", "239"}, null,
                                  null),
      ligne8 = new LigneActifImmo(fm, "Installations et agencements", "08",
                                  new String[] {"234", "235", "238", "239p"},
                                  null, null),
      ligne9 = new LigneActifImmo(fm, "Mat riel", "09", new String[] {"24"},
                                  new String[] {"245", "2495"},
                                  null),
      ligne10 = new LigneActifImmo(fm, "Mat riel de transport", "10",
                                   new String[] {"245", "2495"}, null, null),
      ligne11 = new LigneActifImmo(fm,
          "Immobilisations corporelles: Totaux lignes 6   10 ", "11",
          null, null,
          new LigneActifImmo[] {ligne6, ligne7, ligne8, ligne9, ligne10}),
      ligne12 = new LigneActifImmo(fm, "Titres de participation", "12",
                                   new String[] {"26"}, null, null),
      ligne13 = new LigneActifImmo(fm, "Autres immobilisations financi res",
                                   "13",
                                   new String[] {"27"}, null, null),
      ligne14 = new LigneActifImmo(fm,
          "Immobilisations financi res :Totaux lignes 12 et 13",
          "14", null, null, new LigneActifImmo[] {ligne12, ligne13}),
      ligne15 = new LigneActifImmo(fm,
          "Total:totaux lignes 5, 11 et 14",
          "15",
          null, null,
          new LigneActifImmo[] {ligne5, ligne11, ligne14});
  /**
   * Array order is both the computation order in doReport and the row order of the report; each
   * total comes after its parts.
   */
  LigneActifImmo[] lignes = new LigneActifImmo[] {
    ligne1, ligne2, ligne3, ligne4, ligne5,
    ligne6, ligne7, ligne8, ligne9, ligne10,
    ligne11, ligne12, ligne13, ligne14, ligne15};
  /**
   * These names serve as the table's column names and as the grid headers, and index i matches the
   * setString and setDouble index used in doReport.
   */
  String[] columNames = new String[] {"RUBRIQUES", "&nbsp;",
             "MONTANT BRUT A", "AMORTISSEMENTS PRATIQU S B",
             "VALEUR COMPTABLE NETTE C = A - B",
             "PRIX DE CESSION D", "PLUS-VALUE OU MOINS-VALUE E = D - C"};
  public void doReport() throws Exception {
    // The fiscal-year bounds come from the stored parameters date_debut_exercice and
    // date_fin_exercice.
    AppliParameters ap = new AppliParameters();
    ap.initParameters(fm);
    String deb = ap.getParameter("date_debut_exercice"),
           fin = ap.getParameter("date_fin_exercice");
    for (int i = 0; i < lignes.length; i++) {
      lignes[i].computeFields(deb, fin);
    }
    tableau.open();
    // Clearing the table keeps a second doReport call from appending a duplicate set of rows.
    tableau.empty();
    for (int i = 0; i < lignes.length; i++) {
      // Each new row is inserted after the current one, so rows follow the lignes order.
      tableau.insertRow(false);
      LigneActifImmo ligne = lignes[i];
      tableau.setString(0, ligne.getLibelle());
      tableau.setString(1, ligne.getNumero());
      // Columns 2 to 6 are A (gross), B (depreciation), C (net book value), D (sale price) and E
      // (gain or loss), taken as computed by the line.
      tableau.setDouble(2, ligne.getMontantBrut());
      tableau.setDouble(3, ligne.getAmortissementPratiques());
      tableau.setDouble(4, ligne.getValeurComptNet());
      tableau.setDouble(5, ligne.getPrixCession());
      tableau.setDouble(6, ligne.getPlusmoinsValue());
      tableau.post();
    }
    HtmlPage hp = HtmlPage.getHtmlPage();
    hp.setTitle("Plus-values et moins-values de cession");
    hp.addBodyPart("11");
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart(EnteteLiasse.getEntete());
    hp.addBodyPart(Text.getText(HtmlElement.BOLD, "PLUS-VALUES ET DES MOINS-VALUES DE CESSION (1)"));
    HtmlGrid g = HtmlGrid.getGrid();
    // The first grid row is a static header built from the column names.
    HtmlRow hr = HtmlRow.getRow();
    for (int i = 0; i < columNames.length; i++) {
      hr.addCell(columNames[i]);
    }
    g.add(hr);
    // The second row holds one HtmlColumn per table column and is handed to a GridModel bound to
    // tableau to render the data.
    hr = HtmlRow.getRow();
    for (int i = 0; i < columNames.length; i++) {
      HtmlCell hc = HtmlCell.getCell();
      hc.add(new HtmlColumn(tableau, columNames[i]));
      hr.add(hc);
    }
    GridModel gm = GridModel.getGridModel();
    gm.setDataSet(tableau);
    gm.add(hr);
    g.add(gm);
    hp.addBodyPart(g);
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart("(1) Par poste du bilan");
    hp.addBodyPart(HtmlElement.NEWLINE);
    Reporter.showPage(hp);
  }
}
