/*
 * Builds an HTML report that sets allocation lines beside origin lines for the year's result.
 * Fourteen LigneActifImmo lines are declared as fields, and ligne7 and ligne14 are given
 * ligne1–ligne6 and ligne8–ligne11 as sub-lines. The constructor passes the find module to each
 * line and shapes a five-column TableDataSet. doReport reads the fiscal year bounds from the
 * application parameters and has every line compute its fields. It then fills seven rows, each
 * pairing lignes[i] with lignes[i+7], and renders them through an HtmlGrid before handing the page
 * to Reporter.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;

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

public class ProjetAffectReseauReport extends ReportableAdapter{

  TableDataSet tableau;
  LocalFindModule fm;


  public ProjetAffectReseauReport(LocalFindModule lfm) {
    fm=lfm;
    // the lines were built by the field initializers, before fm was set
    for(int i = 0; i<lignes.length; i++) lignes[i].fm = fm;
    tableau = new TableDataSet();

    Column[] colones = new Column[columNames.length];

    for(int i = 0; i<colones.length; i++) {
      Column col = new Column();
      // Columns 2 and 4 hold amounts as doubles, and columns 0, 1 and 3 hold text; for i=3 the
      // i!=3 test keeps the origin label a string even though i>1.
      if(i>1  && i!=3){
        col.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
      } else {
        col.setDataType(com.borland.dx.dataset.Variant.STRING);
      }
      col.setColumnName(columNames[i]);
      colones[i] = col;
    }

    tableau.setColumns(colones);
  }

  LigneActifImmo ligne1 = new LigneActifImmo(fm,"Rserve lgale","01",new String[]{"111"},null,null);
  LigneActifImmo ligne2 = new LigneActifImmo(fm,"Rserves statutaires ou contractuelles","02",new String[]{"112"},null,null);
  LigneActifImmo ligne3 = new LigneActifImmo(fm,"Autres rserves (disponibles)","03",new String[]{"118"},null,null);
  LigneActifImmo ligne4 = new LigneActifImmo(fm,"Dividendes (2)","04",new String[]{"465"},null,null);
  LigneActifImmo ligne5 = new LigneActifImmo(fm,"Autres affectations","05",new String[]{""},null,null);
  LigneActifImmo ligne6 = new LigneActifImmo(fm,"Report  nouveau","06",new String[]{"12"},null,null);
  LigneActifImmo ligne7 = new LigneActifImmo(fm,"TOTAL (A)","07",null,null,new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,ligne6});
  LigneActifImmo ligne8 = new LigneActifImmo(fm,"Report  nouveau antrieur (pertes)","08",new String[]{"129"},null,null);
  LigneActifImmo ligne9 = new LigneActifImmo(fm,"Report  nouveau (bnficiaire)","09",new String[]{"121"},null,null);

  LigneActifImmo ligne10 = new LigneActifImmo(fm,"Rsultat net de l'exercice","10",new String[]{"13"},null,null);
  LigneActifImmo ligne11 = new LigneActifImmo(fm,"Prlvements sur les rserves (3)","11",new String[]{""},null,null);
  /**
   * ligne12 and ligne13 have no label, number or accounts. They fill the right side of the fifth
   * and sixth rows, so lignes keeps 14 entries and the i+7 pairing puts TOTAL (A) beside TOTAL
   * (B).
   */
  LigneActifImmo ligne12 = new LigneActifImmo(fm,null,null,null,null,null);
  LigneActifImmo ligne13 = new LigneActifImmo(fm,null,null,null,null,null);

  LigneActifImmo ligne14 = new LigneActifImmo(fm,"Contrle : Total A = Total B TOTAL (B)","12",null,null,new LigneActifImmo[]{ligne8,ligne9,ligne10,ligne11});

  /**
   * Order matters here: doReport pairs index i with i+7, so the first seven entries form the left
   * column and the last seven the right.
   */
  LigneActifImmo[] lignes = new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,ligne6,ligne7,ligne8,ligne9,ligne10,ligne11,ligne12,ligne13,ligne14};
  /**
   * The two amount column names differ only by surrounding spaces, which keeps them distinct; the
   * constructor and doReport both match columns by these exact strings.
   */
  String[] columNames = new String[]{"AFFECTATIONS","&nbsp;","MONTANT (1)","ORIGINES"," MONTANT (1) "};

  @Override
  public void doReport() throws Exception {

    // the fiscal year of the parameters, as in ActifImmobiliseReport
    AppliParameters ap = new AppliParameters();
    ap.initParameters(fm);
    String deb = ap.getParameter("date_debut_exercice");
    String fin = ap.getParameter("date_fin_exercice");

    // Every line, totals included, computes over the same period before any amount is read.
    for(int i = 0; i<lignes.length; i++) {
      lignes[i].computeFields(deb,fin);
    }

    // Each row pairs an allocation line (left) with its matching origin line (right)
    tableau.open();
    // empty() drops rows left from an earlier call, so each report starts from no rows.
    tableau.empty();
    // Example: at i=6 the row gets TOTAL (A) and number 07 on the left and the control line TOTAL
    // (B) on the right.
    for(int i = 0; i<7; i++) {
      tableau.insertRow(false);
      LigneActifImmo ligne= lignes[i];
      LigneActifImmo ligneDroite = lignes[i+7];
      tableau.setString(0,ligne.getLibelle());
      tableau.setString(1,ligne.getNumero());
      tableau.setDouble(2,ligne.getMontantSoldeCloture());
      // A null right-hand label, as for ligne12 and ligne13, is skipped and the cell is left
      // unset, but the amount is still written.
      if(ligneDroite.getLibelle()!=null) tableau.setString(3,ligneDroite.getLibelle());
      tableau.setDouble(4,ligneDroite.getMontantSoldeCloture());
      tableau.post();
    }

    HtmlPage hp = HtmlPage.getHtmlPage();
    hp.setTitle("Projet d'affectation du rsultat de l'exercice ");
    hp.addBodyPart(Text.getText(HtmlElement.BOLD,"18"),"center");
    hp.addBodyPart(HtmlElement.NEWLINE);

    hp.addBodyPart(EnteteLiasse.getEntete());

    hp.addBodyPart(Text.getText(HtmlElement.BOLD,"PROJET D'AFFECTATION DU RSULTAT DE L'EXERCICE"),"center");
    HtmlGrid g = HtmlGrid.getGrid();
    HtmlRow hr = HtmlRow.getRow();

    // The first grid row is a static header that repeats the column names.
    for(int i = 0; i<columNames.length; i++) hr.addCell(columNames[i]);
    g.add(hr);

    hr = HtmlRow.getRow();

    // The second row is a template in which each cell holds an HtmlColumn bound to the tableau
    // column of the same name; it is attached to a GridModel over tableau.
    for(int i = 0; i<columNames.length; i++) {
      HtmlCell hc = HtmlCell.getCell();
      hc.add(new HtmlColumn(tableau,columNames[i]));
      hr.add(hc);
    }

    GridModel gm = GridModel.getGridModel();
    gm.setDataSet(tableau);
    gm.add(hr);
    g.add(gm);

    hp.addBodyPart(g);
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart("1) Les montants ngatifs sont  porter entre parenthses ou prcds d'un signe (-)");
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart("2) S'il existe plusieurs catgories d'ayants droit aux dividendes, indiquer le montant pour chacune d'elles");
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart("3) Indiquer les postes de rserves sur lesquels les prlvements sont effectus");
    hp.addBodyPart(HtmlElement.NEWLINE);
    Reporter.showPage(hp);

  }

}
