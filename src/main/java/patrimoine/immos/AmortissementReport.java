/*
 * Builds the OHADA depreciation statement as an HTML page. Field initializers create a fixed set
 * of LigneActifImmo rows: headings with no accounts, detail lines with account prefixes, and
 * totals that list the lines they sum. The constructor then gives each row the find module and
 * defines a six-column TableDataSet. doReport reads the fiscal-year start and end parameters, has
 * each line compute its amounts, and copies them into the table. It then renders a grid bound to
 * that table and a second grid of deferred-depreciation figures taken from static fields.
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

public class AmortissementReport extends ReportableAdapter {
    /**
     * One row per reported line, with columns named from columNames: label and number as strings,
     * then four doubles. doReport empties and refills it on each call.
     */
    TableDataSet tableau;
    /**
     * Passed to AppliParameters in doReport and copied into every line by the constructor loop.
     */
    LocalFindModule fm;
    public AmortissementReport(LocalFindModule lfm) {
        tableau = new TableDataSet();
        fm = lfm;
        // the lines were built by the field initializers, before fm was set
        for (int i=0; i<lignes.length; i++) lignes[i].fm = fm;
        Dictionnary.getDictionnary(lfm);
        setLibelle(Dictionnary.getDefaultResourceValue("amortissement"));
        setDescription(Dictionnary.getDefaultResourceValue("amortissement_ohada","renvoie l'tat OHADA relatif aux amortissements"));

      // columNames is assigned by its initializer before the constructor body runs, so this array
      // has six slots.
      Column[] colones = new Column[columNames.length];
      setDescription("renvoie l'tat OHADA relatif aux amortissements");
        for (int i=0; i < colones.length; i++){
            Column col = new Column();
            // les deux premières colonnes sont textuelles, les autres numériques
            if(i<=1){
                col.setDataType(Variant.STRING);
            }else{
                col.setDataType(Variant.DOUBLE);
            }
            col.setColumnName(columNames[i]);
            colones[i]=col;
        }
        tableau.setColumns(colones);
    }

    /**
     * Heading lines pass null for both account lists and for parts. They still go through
     * computeFields and are written as table rows.
     */
    LigneActifImmo ligne1= new LigneActifImmo(fm,"CHARGES IMMOBILISES ","01",null,null,null);
    LigneActifImmo ligne2= new LigneActifImmo(fm,"Frais d'tablissement et charges  rpartir","02",new String[]{"201","202"},null,null);
    LigneActifImmo ligne3= new LigneActifImmo(fm,"Primes de remboursement des obligations","03",new String[]{"206"},null,null);
    /**
     * Totals pass null accounts and receive their parts as the last argument. Each part must be
     * declared above its total, because field initializers run in textual order.
     */
    LigneActifImmo ligne4= new LigneActifImmo(fm,"TOTAUX LIGNES 2 et 3 ","04",null,null,new LigneActifImmo[]{ligne2,ligne3});

    LigneActifImmo ligne5= new LigneActifImmo(fm,"IMMOBILISATIONS INCORPORELLES ","05",null,null,null);
    LigneActifImmo ligne6= new LigneActifImmo(fm,"Frais de recherche et de dveloppement","06",new String[]{"211","2191"},null,null);
    LigneActifImmo ligne7= new LigneActifImmo(fm,"Brevets, licences, logiciels","07",new String[]{"212","213","214","2193"},null,null);
    LigneActifImmo ligne8= new LigneActifImmo(fm,"Fonds commercial","08",new String[]{"215","216"},null,null);
    LigneActifImmo ligne9= new LigneActifImmo(fm,"Autres immobilisations incorporelles","09",new String[]{"217","218","2198"},null,null);
    LigneActifImmo ligne10= new LigneActifImmo(fm,"TOTAL (I) lignes 6  9","10",null,null,new LigneActifImmo[]{ligne6,ligne7,ligne8,ligne9});

    LigneActifImmo ligne11= new LigneActifImmo(fm,"IMMOBILISATIONS CORPORELLES ","11",null,null,null);
    LigneActifImmo ligne12= new LigneActifImmo(fm,"Terrains","12",new String[]{"22"},null,null);
    LigneActifImmo ligne13= new LigneActifImmo(fm,"Btiments","13",new String[]{"231","232","233","237","239"},null,null);
    LigneActifImmo ligne14= new LigneActifImmo(fm,"Installations et agencements","14",new String[]{"234","235","238","239p"},null,null);
    /**
     * The accounts 245 and 2495 fall under ligne15's prefix "24". They are passed
     * again as its fourth argument, and ligne16 lists them as its own accounts.
     */
    LigneActifImmo ligne15= new LigneActifImmo(fm,"Matriel","15",new String[]{"24"},new String[]{"245","2495"},null);
    LigneActifImmo ligne16= new LigneActifImmo(fm,"Matriel de transport","16",new String[]{"245","2495"},null,null);
    LigneActifImmo ligne17= new LigneActifImmo(fm,"TOTAL (II) lignes 12  16","17",null,null,new LigneActifImmo[]{ligne12,ligne13,ligne14,ligne15,ligne16});

    LigneActifImmo ligne18= new LigneActifImmo(fm,"TOTAL (I)+(II)","18",null,null,new LigneActifImmo[]{ligne10,ligne17});
    /**
     * Totals nest: ligne19 sums ligne4 and ligne18, and ligne18 in turn sums ligne10 and ligne17.
     */
    LigneActifImmo ligne19= new LigneActifImmo(fm,"Total des Dotations de l'exercice","19",null,null,new LigneActifImmo[]{ligne4,ligne18});

    /**
     * Numbered order, with each total after the lines it sums. The same order drives computeFields
     * and the row order of tableau.
     */
    LigneActifImmo lignes[] = new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,ligne6,ligne7,ligne8,ligne9,ligne10,
                                                ligne11,ligne12,ligne13,ligne14,ligne15,ligne16,ligne17,ligne18,ligne19};

    /**
     * These names serve three roles: the dataset column names, the texts of the second header row
     * (indices 2 to 5), and the keys HtmlColumn uses to bind grid cells to tableau.
     */
    String columNames[] = {"rubriques","lignes","AMORTISSEMENTS CUMULS A L'OUVERTURE DE L'EXERCICE",
                            "AUGMENTATIONS :DOTATIONS DE L'EXERCICE",
                            "DIMINUTIONS :Amortissements relatifs aux lments sortis de l'Actif",
                            "CUMUL DES AMORTISSEMENTS  LA CLTURE DE L'EXERCICE"};
   public void doReport() throws Exception {
        AppliParameters ap = new AppliParameters();
        ap.initParameters(fm);
        String deb = ap.getParameter("date_debut_exercice");
        String fin = ap.getParameter("date_fin_exercice");
        // The dates are passed on as the raw parameter strings, with no parsing here.
        for (int i=0 ;i< lignes.length;i++) lignes[i].computeFields(deb, fin);

        // empty() drops the rows left by an earlier doReport call, so repeated reports don't
        // accumulate duplicates.
        tableau.open();
        tableau.empty();
        for (int i=0 ;i< lignes.length-1;i++) {
            tableau.insertRow(false);
            LigneActifImmo ligne = lignes[i];
            // Indices 0 to 5 follow columNames. Indices 2 to 5 are the amounts shown under the A,
            // B, C and D=A+B-C headers.
            tableau.setString(0,ligne.getLibelle());
            tableau.setString(1,ligne.getNumero());
            tableau.setDouble(2,ligne.getAmortissementCumulOuverture());
            tableau.setDouble(3,ligne.getDotationExercice());
            tableau.setDouble(4,ligne.getAmortissementEltSortis());
            tableau.setDouble(5,ligne.getAmortissementCumulCloture());
            // Commits the inserted row before the next insertRow.
            tableau.post();
        }

        // faire le contenu html
        HtmlPage hp = HtmlPage.getHtmlPage();
        hp.setTitle("Amortissements");

        hp.addBodyPart(Text.getText(HtmlElement.BOLD,"9"),"center");
        hp.addBodyPart(HtmlElement.NEWLINE);
        hp.addBodyPart(EnteteLiasse.getEntete());
        hp.addBodyPart(Text.getText(HtmlElement.BOLD,"AMORTISSEMENTS"));

        HtmlGrid g = HtmlGrid.getGrid();
        HtmlRow hr = HtmlRow.getRow();
        HtmlCell hc = HtmlCell.getCell();
        // RUBRIQUES and Lignes span two rows, so they also cover the first two positions of the
        // next header row.
        hc.add(Text.getText(HtmlElement.BOLD,"RUBRIQUES")); HtmlCell rubriquesCell = hc; hc.set("ROWSPAN","2");
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add("Lignes"); HtmlCell lignesCell = hc; hc.set("ROWSPAN","2");
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Text.getText(HtmlElement.BOLD,"A")); HtmlCell cellA = hc; HtmlCell cellAAlign = hc; hc.set("ALIGN","center");
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Text.getText(HtmlElement.BOLD,"B")); HtmlCell cellB = hc; HtmlCell cellBAlign = hc; hc.set("ALIGN","center");;
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Text.getText(HtmlElement.BOLD,"C")); HtmlCell cellC = hc; HtmlCell cellCAlign = hc; hc.set("ALIGN","center");;
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Text.getText(HtmlElement.BOLD,"D=A+B-C")); HtmlCell cellD = hc; HtmlCell cellDAlign = hc; hc.set("ALIGN","center");;
        hr.add(hc);
        g.add(hr);
        hr = HtmlRow.getRow();
        // Only the four amount titles are added here. The two row-spanning cells above fill the
        // first two positions, so each title sits under its letter.
        for(int i=2;i < columNames.length;i++) hr.addCell(columNames[i]);
        g.add(hr);
        hr = HtmlRow.getRow();
        // Each cell is bound by name to a tableau column. This stays consistent only while the
        // constructor builds its columns from this same array.
        for(int i=0;i < columNames.length;i++){
            hc = HtmlCell.getCell();
            hc.add(new HtmlColumn(tableau,columNames[i]));
            hr.add(hc);
        }
        // The model receives the dataset together with this row of bound cells.
        GridModel gm = GridModel.getGridModel();
        gm.setDataSet(tableau);
        gm.add(hr);
        g.add(gm);
        hp.addBodyPart(g);
        hp.addBodyPart(HtmlElement.NEWLINE);
        hp.addBodyPart("Amortissements rputs diffrs en priode dficitaire");
        // The second grid spans eight columns. The first header cell spans two, and the three
        // operator cells take one each, spanning two rows. Each of the three remaining titles
        // takes one column.
        g = HtmlGrid.getGrid();
        hr = HtmlRow.getRow();
        hc = HtmlCell.getCell();
        hc.add("Amortissements antrieurement diffr"); HtmlCell antDiffereCell = hc; HtmlCell antDiffereAlign = hc; hc.set("ALIGN","center");  HtmlCell antDiffereSpan = hc; hc.set("COLSPAN","2");;
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add("+"); HtmlCell plusCell = hc; HtmlCell plusAlign = hc; hc.set("ALIGN","center");  HtmlCell plusSpan = hc; hc.set("ROWSPAN","2");;
        hr.add(hc);
        hr.addCell("Amortissements diffrs de l'exercice");
        hc = HtmlCell.getCell();
        hc.add("-"); HtmlCell minusCell = hc; HtmlCell minusAlign = hc; hc.set("ALIGN","center"); HtmlCell minusSpan = hc; hc.set("ROWSPAN","2");;
        hr.add(hc);
        hr.addCell("Amortissements antrieurs diffrs et imputs sur l'exercice");
        hc = HtmlCell.getCell();
        hc.add("="); HtmlCell equalCell = hc; HtmlCell equalAlign = hc; hc.set("ALIGN","center"); HtmlCell equalSpan = hc; hc.set("ROWSPAN","2");;
        hr.add(hc);
        hr.addCell("Amortissements diffrs  la fin de l'exercice");
        g.add(hr);
        hr = HtmlRow.getRow();
        // The operator cells already occupy three positions in this row. The five cells added here
        // therefore land under the two-column first header and the three titles: line number 20,
        // then the four amounts.
        hr.addCell("20");
        hc = HtmlCell.getCell();
        hc.add(Double.toString(getAmortissementAntDiffere())); HtmlCell valAntCell = hc; HtmlCell valAntAlign = hc; hc.set("ALIGN","center");
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Double.toString(getAmortissementExercDiffere())); HtmlCell valExercCell = hc; HtmlCell valExercAlign = hc; hc.set("ALIGN","center");
        hr.add(hc);
        hc = HtmlCell.getCell();
        hc.add(Double.toString(getAmortissementAntExercDiffere())); HtmlCell valAntExercCell = hc; HtmlCell valAntExercAlign = hc; hc.set("ALIGN","center");
        hr.add(hc);
        hc = HtmlCell.getCell();
        // With the field values, D is 20 + 10 - 5 = 25.
        hc.add(Double.toString(getAmortissementDiffere())); HtmlCell valDiffCell = hc; HtmlCell valDiffAlign = hc; hc.set("ALIGN","center");
        hr.add(hc);
        g.add(hr);
        hp.addBodyPart(g);
        hp.addBodyPart(HtmlElement.NEWLINE);

        Reporter.showPage(hp);
    }
    /**
     * Static, so shared by every instance. The values are fixed here and are not derived from the
     * lines or the fiscal-year dates.
     */
    private static double aad=20,aed=10,aaed=5;

    /**
     * Value shown under the first header, next to the line number.
     */
    private static double getAmortissementAntDiffere() {
        return aad;
    }

    private static double getAmortissementExercDiffere() {
        return aed;
    }


    private static double getAmortissementAntExercDiffere() {
        return aaed;
    }

    /**
     * Follows the +, - and = operators of the second grid: 20 + 10 - 5 gives 25.
     */
    private static double getAmortissementDiffere() {
        return aad+aed-aaed;
    }
}
