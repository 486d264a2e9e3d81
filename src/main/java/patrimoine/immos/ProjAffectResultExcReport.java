package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.AppliParameters;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

public class ProjAffectResultExcReport extends ReportableAdapter {
  /**
   * Indexes 0, 1 and 3 are text (left label, line number, right label); 2 and 4 are the left and
   * right amounts.
   */
  String[] columnsNames = {"Affectation", "ligne", "Montant", "origines", "Montant(1)"};
  TableDataSet tableau;
  LocalFindModule fm;
  public ProjAffectResultExcReport(megasoft.search.LocalFindModule lfm) {
    this.fm = lfm;
    // the lines were built by the field initializers, before fm was set
    for (int i = 0; i < lignes.length; i++) lignes[i].fm = fm;
    tableau = new TableDataSet();
    Column[] colonnes = new Column[columnsNames.length];
    for (int i = 0; i < colonnes.length; i++) {
      Column col = new Column();
      // i > 1 && i != 3 holds only for indexes 2 and 4, the two amount columns.
      if (i > 1 && i != 3) {col.setDataType(Variant.DOUBLE);}
      else {col.setDataType(Variant.STRING);}
      col.setColumnName(columnsNames[i]);
      colonnes[i] = col;
      tableau.addColumn(col);
    }
    // Prints the column count to standard output, which should be 5 after the loop.
    System.out.println(tableau.getColumnCount() + " nbcoltab ");
  }
  LigneActifImmo
      ligne1 = new LigneActifImmo(fm, "Rserve lgale",
                                  "01",
                                  new String[] {"111"}, null, null),
      ligne2 = new LigneActifImmo(fm, "Rserves statutaires ou contractuelles",
                                  "02", new String[] {"112"}, null, null),
      ligne3 = new LigneActifImmo(fm, "Autres rserves (disponibles)",
                                  "03", new String[] {"118"}, null, null),
      ligne4 = new LigneActifImmo(fm, "Dividendes (2)",
                                  "04", new String[] {"465"}, null, null),
      ligne5 = new LigneActifImmo(fm, "Autres affectations",
                                  "05", null, null, null),
      ligne6 = new LigneActifImmo(fm, "Report  nouveau",
                                  "06", new String[] {"12"}, null, null),
      ligne7 = new LigneActifImmo(fm, "TOTAL (A)",
                                  "07", null, null,
                                  new LigneActifImmo[] {ligne1, ligne2, ligne3,
                                  ligne4, ligne5, ligne6}),
      ligne8 = new LigneActifImmo(fm, "Report  nouveau antrieur (pertes)",
                                  "08", new String[] {"129"}, null, null),
      ligne9 = new LigneActifImmo(fm, "Report  nouveau (bnficiaire)",
                                  "09", new String[] {"121"}, null, null),
      ligne10 = new LigneActifImmo(fm, "Rsultat net de l'exercice",
                                   "10", new String[] {"13"}, null, null),
      ligne11 = new LigneActifImmo(fm, "Prlvements sur les rserves (3)",
                                   "11", null, null, null),
      ligne12 = new LigneActifImmo(fm, "&nbsp;",
                                   "10", null, null, null),
      ligne13 = new LigneActifImmo(fm, "&nbsp;",
                                   "11", null, null, null),
      ligne14 = new LigneActifImmo(fm, "Contrle : Total A = Total B  TOTAL (B)",
                              "14", null, null,
                                   new LigneActifImmo[] {ligne8, ligne9, ligne10, ligne11});
  /**
   * The first seven entries must be the left side and the next seven the right side, because
   * doReport pairs index i with i + 7.
   */
  LigneActifImmo[] lignes = {
   ligne1, ligne2, ligne3, ligne4, ligne5, ligne6, ligne7,
   ligne8, ligne9, ligne10, ligne11, ligne12, ligne13, ligne14};
 public void doReport() throws Exception {
      // the fiscal year of the parameters, as in ActifImmobiliseReport
      AppliParameters ap = new AppliParameters();
      ap.initParameters(fm);
      String deb = ap.getParameter("date_debut_exercice"),
      fin = ap.getParameter("date_fin_exercice");
   // All fourteen lines are computed, including the filler lines and lines with no accounts.
   for (int i = 0; i < lignes.length; i++) {
     lignes[i].computeFields(deb, fin);
   }
   tableau.open();
   tableau.empty();
   // Seven rows: i = 0 pairs ligne1 with ligne8, and i = 6 pairs TOTAL (A) with ligne14. The right
   // side shows only its label and gross amount, not its number.
   for (int i = 0; i < 7; i++) {
     tableau.insertRow(false);
     LigneActifImmo ligne = lignes[i], ligneDroite = lignes[i + 7];
     tableau.setString(0, ligne.getLibelle());
     tableau.setString(1, ligne.getNumero());
     tableau.setDouble(2, ligne.getMontantBrut());
     tableau.setString(3, ligneDroite.getLibelle());
     tableau.setDouble(4, ligneDroite.getMontantBrut());
     tableau.post();
   }
   HtmlPage hp = HtmlPage.getHtmlPage();
   hp.setTitle("Projet d'Affectation du rsultat de l'exercice");
   hp.addBodyPart(Text.getText(HtmlElement.BOLD, "18"), "center");
   hp.addBodyPart(HtmlElement.NEWLINE);
   hp.addBodyPart(EnteteLiasse.getEntete());
   hp.addBodyPart(Text.getText(HtmlElement.BOLD, "PROJET D'AFFECTATION DU RSULTAT DE L'EXERCICE"), "center");
   HtmlGrid g = HtmlGrid.getGrid();
   // The header row is built by hand rather than from columnsNames. Its five cells match the five
   // table columns, and the second cell sits blank above the line-number column.
   HtmlRow hr = HtmlRow.getRow();
   HtmlCell hc = HtmlCell.getCell();
   hc.add(Text.getText(HtmlElement.BOLD, " AFFECTATIONS "));
   hr.add(hc);
   hr.addCell(Text.getText("&nbsp;"));
   hc = HtmlCell.getCell();
   hc.add(Text.getText(HtmlElement.BOLD, " MONTANT (1) "));
   hc.set("ALIGN", "center");
   hr.add(hc);
   hc = HtmlCell.getCell();
   hc.add(Text.getText(HtmlElement.BOLD, " ORIGINES "));
   hc.set("ALIGN", "center");
   hr.add(hc);
   hr.addCell(Text.getText(HtmlElement.BOLD, " MONTANT (1)"));
   g.add(hr);
   // Template row with one HtmlColumn per table column, handed to a GridModel bound to tableau.
   hr = HtmlRow.getRow();
   for (int i = 0; i < columnsNames.length; i++) {
     hc = HtmlCell.getCell();
     hc.add(new HtmlColumn(tableau, columnsNames[i]));
     hr.add(hc);
   }
   GridModel gm = GridModel.getGridModel();
   gm.setDataSet(tableau);
   gm.add(hr);
   g.add(gm);
   g.set("WIDTH", "100%");
   g.set("HEIGHT", "75%");
   g.setAlign("center");
   hp.addBodyPart(g);
   hp.addBodyPart(HtmlElement.NEWLINE);
   hp.addBodyPart(HtmlElement.NEWLINE);
   // These notes explain the (1), (2) and (3) markers used in the header and in the line labels.
   hp.addBodyPart("1) Les montants ngatifs sont  porter entre parenthses ou prcds d'un signe (-)");
   hp.addBodyPart(HtmlElement.NEWLINE);
   hp.addBodyPart("2) S'il existe plusieurs catgories d'ayants droit aux dividendes, indiquer le montant pour chacune d'elles");
   hp.addBodyPart(HtmlElement.NEWLINE);
   hp.addBodyPart("3) Indiquer les postes de rserves sur lesquels les prlvements sont effectus");
   Reporter.showPage(hp);
}
}
