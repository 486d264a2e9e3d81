/*
 * Builds and shows an HTML page with two tables: the achats lines for accounts 601 to 608 split
 * into Groupe and Hors Groupe amounts by area, and the transports lines for 611 to 618 split by
 * mode. The line objects are fixed field initializers, each tied to its account code, with a total
 * line last in each array. doReport asks each line to compute its fields and copies the values
 * into one TableDataSet per table by column index. It then lays out multi-row headers whose spans
 * must add up to the table's column count, binds one data row to each dataset by column name, and
 * passes the page to Reporter.showPage.
 */
package patrimoine.comptabilite.etatvinghuit;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;

import megasoft.search.Reporter;
import megasoft.util.MemoryManager;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

import patrimoine.immos.EnteteLiasse;

public class Etat28Report extends ReportableAdapter {
    /**
     * These are the column names of tableau, in the index order that doReport fills: four text
     * columns, then ten amounts. doReport also binds page cells to tableau by these same strings,
     * so a name changed here changes both places.
     */
    String columnsNames[] = { "numcompte", "libelle", "numligne", "nomenclature", "cameroun1", "Autres pays cemac 2",
            "Autres pays ohada 3", "HORS PAYS OHADA 4", "Total 5=1+2+3", "Cameroun 6", "Autres pays cemac 7",
            "Autres pays Ohada 8", "Hors pays OHADA 9", "Total 10=6+7+8+9", };
    /**
     * Plays the same role for tableau2: three text columns, then seven transport amounts, filled
     * by index 0 to 9 in doReport.
     */
    String[] columnsNames2 = { "numcompte", "libelle", "numligne", "routier 1", "ferroviaire 2", "par eau 3",
            "par air 4", "services auxilliaires des transports 5", "supporte  l'etranger 6", "Total 7=1+2+3+4+5+6", } ;
   /**
    * Only the bottom header row of the achats table uses these labels. The first three sit under
    * the Groupe Etranger span and the last three under the Hors Groupe one, so their order must
    * stay as it is.
    */
   String etrangers[]={ "Autres pays cemac 2", "Autres pays ohada 3", "HORS PAYS OHADA 4", "Autres pays cemac 7",
                "Autres pays Ohada 8", "Hors pays OHADA 9", };
    /**
     * Holds one row per achats line, with the schema built from columnsNames in the constructor.
     */
    TableDataSet tableau;
    /**
     * Holds one row per transports line, with the schema built from columnsNames2.
     */
    TableDataSet tableau2;

   public Etat28Report() {
       tableau = new TableDataSet();
       Column[] colonnes = new Column[this.columnsNames.length];
    // Indexes 0 to 3 (numcompte, libelle, numligne, nomenclature) become STRING columns and
    // indexes 4 to 13 become DOUBLE. The setString and setDouble calls in doReport rely on this
    // split.
    for (int i = 0; i <colonnes.length ; i++) {
           Column col = new Column();
           // the first four columns are text, the others amounts
           if (i<=3)
           col.setDataType(Variant.STRING);
           else col.setDataType(Variant.DOUBLE);
           col.setColumnName(columnsNames[i]);
           
           colonnes[i] = col;
           tableau.addColumn(col);
          
       }
       
       tableau2 = new TableDataSet() ;
       Column[] colonnes2 = new Column[this.columnsNames2.length];
       for (int i = 0; i <colonnes2.length ; i++) {
           Column col2 = new Column();
           // Only indexes 0 to 2 are text here, because this table has no nomenclature column.
           if (i<=2)
           col2.setDataType(Variant.STRING);
           else col2.setDataType(Variant.DOUBLE);
           col2.setColumnName(columnsNames2[i]);
           
           colonnes2[i] = col2;
           tableau2.addColumn(col2); 
       } 
    
       // Prints the two column counts to standard output: 14 and 10 with the arrays as they stand.
       System.out.println(tableau.getColumnCount()+" nbcoltab ") ;
       System.out.println(tableau2.getColumnCount()+" nbcoltab ") ;
   }
    /**
     * Each detail line ties a report line number to the single account code in its array. The last
     * constructor argument is null on every line except a total line.
     */
    LigneEtat28 ligne1 = new LigneEtat28("601", "Achats de marchandises", "01", new String[] { "601" }, null, null);
    LigneEtat28 ligne2 = new LigneEtat28("602", "Achats de matires premire et fournitures lies", "02",
            new String[] { "602" }, null, null);
    LigneEtat28 ligne3 = new LigneEtat28("604", "Achats stocks de matires premires et fournitures consommables", "03",
            new String[] { "604" }, null, null);
    LigneEtat28 ligne4 = new LigneEtat28("605", "Autres achats", "04", new String[] { "605" }, null, null);
    LigneEtat28 ligne5 = new LigneEtat28("608", "Achats d'emballage", "05", new String[] { "608" }, null, null);
    /**
     * The total row has no source accounts and must stay last in achats, because doReport computes
     * it from its lines after them.
     */
    LigneEtat28 ligne6 = new LigneEtat28(" ", "Total ligne 1  5 ", "06", null, null, new LigneEtat28[]{ligne1, ligne2, ligne3, ligne4, ligne5,});
    
    /**
     * The transport lines follow the same pattern as achats, but with LigneEtat2802.
     */
    LigneEtat2802 ligne7 = new LigneEtat2802("611", "Transports sur achats", "07", new String[] { "611" }, null, null);
    LigneEtat2802 ligne8 = new LigneEtat2802("612", "Transports sur ventes", "08", new String[] { "612" }, null, null);
    LigneEtat2802 ligne9 = new LigneEtat2802("613", "Transports pour le compte de tiers", "09", new String[] { "613" }, null, null);
    LigneEtat2802 ligne10 = new LigneEtat2802("614", "Transports du personnel", "10", new String[] { "614" }, null, null);
    LigneEtat2802 ligne11 = new LigneEtat2802("616", "Transports de plis", "11", new String[] { "616" }, null, null);
    LigneEtat2802 ligne12 = new LigneEtat2802("618", "autres frais de transport", "12", new String[] { "618" }, null, null);
    /**
     * Field initializers run in declaration order, so a total line has to be declared after the
     * lines it lists. Naming a later field here by its simple name would not compile.
     */
    LigneEtat2802 ligne13 = new LigneEtat2802(" ", "Totaux ligne 7  12 ", "13", null, null,new LigneEtat2802[]{ligne7, ligne8, ligne9, ligne10, ligne11, ligne12,});
    /**
     * The array order is both the row order in each table and the order of the computeFields
     * calls.
     */
    LigneEtat28[] achats = { ligne1, ligne2, ligne3, ligne4, ligne5, ligne6 };
    LigneEtat2802[] transports={ligne7, ligne8, ligne9, ligne10, ligne11, ligne12,ligne13};
	Database database1 = new Database();
	

    public void doReport() throws Exception {
        // the last line is the total line, computed last as the sum of its lines
        for (int i = 0; i < achats.length; i++) {
            achats[i].computeFields();
        }
        tableau.open() ;
        tableau.empty(); // rows of an earlier run go first
        for (int i = 0; i < achats.length; i++) {
            // Each pass inserts one row, fills all 14 columns by index in columnsNames order, and
            // calls post() before the next insert.
            tableau.insertRow(false);
            LigneEtat28 ligne = achats[i];
            tableau.setString(0, ligne.getNumero());
            tableau.setString(1, ligne.getLibelle());
            tableau.setString(2, ligne.getNumligne());
            tableau.setString(3, ligne.getnomenclature());
            tableau.setDouble(4, ligne.getcameroun1());
            // Indexes 5 to 7 take the cemac2, ohada3 and ohada4 values, matching etrangers labels
            // 2, 3 and 4. Indexes 10 to 12 do the same for 7, 8 and 9.
            tableau.setDouble(5, ligne.getcemac2());
            tableau.setDouble(6, ligne.getohada3());
            tableau.setDouble(7, ligne.getohada4());
            // Index 8 takes the Groupe total and index 13 the Hors Groupe total, as the line
            // itself computed them; this loop adds nothing up.
            tableau.setDouble(8, ligne.gettotalgroupe());
            tableau.setDouble(9, ligne.getcameroun6());
            tableau.setDouble(10, ligne.getcemac7());
            tableau.setDouble(11,ligne.getohada8());
            tableau.setDouble(12, ligne.getohada9());
            tableau.setDouble(13,ligne.gettotalhorsgroupe());
            
            tableau.post() ;
        }  
        // As for achats, the last entry is the total, computed last.
        for (int i = 0; i < transports.length; i++) {
           transports[i].computeFields();
        }
       tableau2.open(); 
       tableau2.empty();
        
        for (int i = 0; i < transports.length; i++) {
            // Uses the same insert, fill, post pattern over the 10 columns of columnsNames2.
            tableau2.insertRow(false);
            LigneEtat2802 ligne = transports[i];
            tableau2.setString(0, ligne.getNumero());
            tableau2.setString(1, ligne.getLibelle());
            tableau2.setString(2, ligne.getNumligne());
            tableau2.setDouble(3, ligne.getRoute());
            tableau2.setDouble(4, ligne.getFer());
            tableau2.setDouble(5, ligne.getEau());
            tableau2.setDouble(6, ligne.getAir());
            tableau2.setDouble(7, ligne.getAux());
            // Index 8 holds the amount borne abroad, kept apart from the five Cameroon modes at
            // indexes 3 to 7.
            tableau2.setDouble(8, ligne.getEtranger());
            tableau2.setDouble(9, ligne.getTotal());
            
            tableau2.post() ;
        } 
        
       HtmlPage hp = HtmlPage.getHtmlPage("Tableau d'analyse des comptes de charges et des activits ordinaires");
        hp.setTitle("comptes de charges et des activits ordinaires");
        hp.addBodyPart(Text.getText(HtmlElement.BOLD, "28"), "center");
        hp.addBodyPart(HtmlElement.NEWLINE);
        hp.addBodyPart(EnteteLiasse.getEntete());
        hp.addBodyPart(HtmlElement.NEWLINE);
        hp.addBodyPart(Text.getText(HtmlElement.BOLD,
                "Tableau d'analyse des comptes de charges et des activits ordinaires"), "center");
        hp.addBodyPart(HtmlElement.NEWLINE);
        HtmlGrid g = HtmlGrid.getGrid();
        HtmlRow hr = HtmlRow.getRow();
        // Row 1 is a single title cell spanning all 14 columns.
        HtmlCell hc =HtmlCell.getCell() ;hc.set("ALIGN","center");hc.add( Text.getText(HtmlElement.BOLD, "  compte60(sauf 603):achats   "));hc.set("COLSPAN", "14");hr.add(hc);g.add(hr);
        hr  = HtmlRow.getRow();
        // Row 2 has four label cells spanning three rows each, then Groupe and Hors Groupe
        // spanning 5 columns each: 4 + 5 + 5 = 14.
        hc=HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Ncomptes.")); hc.set("ROWSPAN", "3");hr.add(hc);
        hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Rubriques"));hc.set("ROWSPAN", "3");hr.add(hc);
       hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Lignes")) ;hc.set("ROWSPAN", "3");hr.add(hc);
       hc =HtmlCell.getCell();hc.add( Text.getText(HtmlElement.BOLD, "Nde la nomenclature" ));hc.set("ROWSPAN", "3");hr.add(hc);
       hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Groupe"));hc.setAlign("center");hc.set("COLSPAN", "5");hr.add(hc);
        hc=HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Hors Groupe"));hc.setAlign("center");hc.set("COLSPAN", "5");hr.add(hc);g.add(hr);
        hr =HtmlRow.getRow();
        // Row 3 splits each 5-column group into Cameroun (rowspan 2), Etranger (colspan 3) and
        // Total (rowspan 2): 1 + 3 + 1 = 5.
        hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Cameroun 1"));hc.setAlign("center");hc.set("ROWSPAN", "2");hr.add(hc);
        hc=HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Etranger"));hc.setAlign("center");hc.set("COLSPAN", "3");hr.add(hc);
        hc=HtmlCell.getCell();hc.add( Text.getText(HtmlElement.BOLD, "Total 5=1+2+3+4"));hc.setAlign("center");hc.set("ROWSPAN", "2");hr.add(hc);
        hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Cameroun 6")) ;hc.setAlign("center");hc.set("ROWSPAN", "2");hr.add(hc);
        hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Etranger"));hc.setAlign("center");hc.set("COLSPAN", "3");hr.add(hc);
        hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Total 10=6+7+8+9"));hc.setAlign("center");hc.set("ROWSPAN", "2");hr.add(hc);g.add(hr);
        hr  =HtmlRow.getRow();
         // Row 4 fills only the six Etranger slots with the etrangers labels. The rowspans above
         // already cover every other column.
         for (int i = 0; i < etrangers.length; i++) {
            hc=HtmlCell.getCell();hc.setAlign("center");hc.add(Text.getText(HtmlElement.BOLD,etrangers[i]));hr.add(hc);
        }g.add(hr);
        // The data row has one HtmlColumn per tableau column, bound by name, in the same
        // left-to-right order as the header columns.
        hr=HtmlRow.getRow();
        for (int i = 0; i < columnsNames.length; i++) {
            hc =HtmlCell.getCell();hc.add(new HtmlColumn(tableau,this.columnsNames[i]));hr.add(hc);
        }
        // The GridModel ties this data row to tableau, so the grid takes its cell values from the
        // dataset's rows.
        GridModel gm = GridModel.getGridModel();
        gm.setDataSet(tableau);
        gm.add(hr);
        g.add(gm);
        g.set("WIDTH", "100%");
        g.set("HEIGHT", "75%");
        g.setAlign("center");
        hp.addBodyPart(g);hp.addBodyPart(HtmlElement.NEWLINE);
       // The second grid shows transports, and its header spans also total 10 columns. Row 2 is 3
       // + 5 + 1 + 1. Row 3 is 2 + 1 + 1 + 1 under the Cameroon span. Row 4 splits the 2-column
       // land span into Routier and Ferroviaire.
       g =HtmlGrid.getGrid();
       hr= HtmlRow.getRow();
       hc =HtmlCell.getCell();hc.setAlign("center");hc.add(Text.getText(HtmlElement.BOLD,"Compte 61:Transports"));hc.set("COLSPAN", "10");hr.add(hc);g.add(hr);
       hr= HtmlRow.getRow();
       hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Ncomptes."));hc.set("ROWSPAN", "3");hr.add(hc);
       hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,"Objet de transport"));hc.set("ROWSPAN", "3");hr.add(hc);
       hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Lignes"));hc.set("ROWSPAN", "3");hr.add(hc);
      hc =HtmlCell.getCell();hc.setAlign("center");hc.add(Text.getText(HtmlElement.BOLD, "frais de transport supports au Cameroun"));hc.set("COLSPAN", "5");hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "supports   l'tranger  6 "));hc.set("ROWSPAN", "3");hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD,  "Total 7=1+2+3+4+5+6+6 "));hc.set("ROWSPAN", "3");hr.add(hc);
      g.add(hr);
      hr=HtmlRow.getRow();
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Transport terrestre "));hc.set("COLSPAN", "2");hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Par eau   3"));hc.set("ROWSPAN", "2");hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Par air    4"));hc.set("ROWSPAN", "2");hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Services auxcilliaires des tarnsports  5"));hc.set("ROWSPAN", "2");hr.add(hc);
      g.add(hr);
      hr=HtmlRow.getRow();
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Routier 1"));hr.add(hc);
      hc =HtmlCell.getCell();hc.add(Text.getText(HtmlElement.BOLD, "Ferroviaire 2"));hr.add(hc);
      g.add(hr);
      hr=HtmlRow.getRow();
      // Binds one cell to each tableau2 column by its columnsNames2 name, in the order of the
      // header columns above.
      for (int i = 0; i < columnsNames2.length; i++) {
         hc =HtmlCell.getCell();hc.add(new HtmlColumn( tableau2,this.columnsNames2[i]));hr.add(hc);
     }
      gm  = GridModel.getGridModel(); gm.setDataSet(tableau2); gm.add(hr);
      g.add(gm); g.set("WIDTH","100%");g.set("HEIGHT","75%");g.setAlign("center");hp.addBodyPart(g);
      // The page is shown only after both datasets have been filled and both grids added.
      Reporter.showPage(hp); 
 } 

    /**
     * Runs one report after starting a MemoryManager. Any exception from either step is printed,
     * and main then returns normally.
     */
    public static void main(String[] args) {
    	Etat28Report rapport = new Etat28Report();
        try {
			MemoryManager mm = new MemoryManager();
			mm.start();
            rapport.doReport();
        } catch (Exception e) {
           e.printStackTrace();
        }

    }
}
