package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.ArrondiDouble;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

/**
 * A report object has to be constructed before doReport runs, because doReport writes into the
 * datasets the constructor creates. doReport empties each dataset before refilling it, so it can
 * run more than once.
 */
public class ResultComptAvImpotReport extends ReportableAdapter {
  /**
   * Order matters. The constructor types indexes 0 and 1 as STRING and index 2 as DOUBLE, doReport
   * writes by these indexes, and the HTML binds cells by these names. The "&nbsp;" name leaves the
   * label column header blank.
   */
  String[] columnsNames = new String[] {
      "&nbsp;", "Lig", "MONTANTS"};
  /**
   * Column order for tableau5: index 0 is the line number, 1 the base, 2 the rate text and 3 the
   * amount. The constructor types and doReport writes by these indexes. The sixth HTML block
   * writes the same header texts as literals, so renaming an entry here does not change the page.
   */
  String[] columnsNames1 = new String[] {
		  							"lig", "Bases", "Taux"
		  							, "Principal de l'impt"};
  /**
   * Find module passed to the constructor.
   */
  LocalFindModule fm;
  TableDataSet tableau;
  TableDataSet tableau5;
  TableDataSet tableau1;
  TableDataSet tableau2;
  TableDataSet tableau3;
  TableDataSet tableau4;

  public ResultComptAvImpotReport(LocalFindModule lfm) {
	  fm = lfm;
	  this.tableau = new TableDataSet();
	  this.tableau1 = new TableDataSet();
	  this.tableau2 = new TableDataSet();
	  this.tableau3 = new TableDataSet();
	  this.tableau4 = new TableDataSet();
	  // colonnes keeps the Column objects built for tableau, which are the ones passed to
	  // setColumns below for all five datasets.
	  Column[] colonnes=new Column[columnsNames.length];
	  for(int i=0; i<colonnes.length; i++){
		  Column col=new Column();
		  if(i<=1) col.setDataType(Variant.STRING);
		  else col.setDataType(Variant.DOUBLE);
		  col.setColumnName(columnsNames[i]);
		  colonnes[i]=col;
		  this.tableau.addColumn(col);
		  // Pour le second tableau.
		  this.tableau1.addColumn((Column)col.clone());
		  // Pour le troisieme tableau.
		  this.tableau2.addColumn((Column)col.clone());
		  // Pour le quatrieme tableau.
		  this.tableau3.addColumn((Column)col.clone());
		  // Pour le cinquieme tableau.
		  this.tableau4.addColumn((Column)col.clone());
	  }
	  // setColumns runs after the columns are added, once per dataset, with the same three-element
	  // array.
	  this.tableau.setColumns(colonnes);
	  this.tableau1.setColumns(colonnes);
	  this.tableau2.setColumns(colonnes);
	  this.tableau3.setColumns(colonnes);
	  this.tableau4.setColumns(colonnes);
	  // Pour le tableau des bases et taux (2/2).
	  this.tableau5 = new TableDataSet();
	  Column[] colonnes1=new Column[columnsNames1.length];
	  for(int i=0; i<colonnes1.length; i++){
		  Column col=new Column();
		  // Indexes 0 and 2 are text because the line number ("30") and the rate ("35%") are both
		  // taken from a line's number string. Indexes 1 and 3 are doubles, matching setDouble(1)
		  // and setDouble(3) in doReport.
		  if(i==0||i==2) col.setDataType(Variant.STRING);
		  else col.setDataType(Variant.DOUBLE);
		  col.setColumnName(columnsNames1[i]);
		  colonnes1[i]=col;
		  this.tableau5.addColumn(col);
	  }
	  this.tableau5.setColumns(colonnes1);
	  
	  // Prints the column count of tableau to standard output, which is 3 with the names above.
	  System.out.println(this.tableau.getColumnCount()+" nbcoltab ");
  }
  // Definition de Lignes pour le premier tableau.
  LigneActifImmo ligne1 = new LigneActifImmo(fm, "BNFICE NET COMPTABLE AVANT IMPT", "01", null, null, null);
  LigneActifImmo ligne2 = new LigneActifImmo(fm, "PERTE NETTE COMPTABLE AVANT IMPT", "02", null, null, null);
  
  // Definition de Lignes pour le second tableau.
  LigneActifImmo ligne3 = new LigneActifImmo(fm, "Amortissements non dductibles", "03", null, null, null);
  LigneActifImmo ligne4 = new LigneActifImmo(fm, "Amortissements comptabiliss mais rputs diffrs en priode dficitaire", "04", null, null, null);
  LigneActifImmo ligne5 = new LigneActifImmo(fm, "Provisions non dductibles", "05", null, null, null);
  LigneActifImmo ligne6 = new LigneActifImmo(fm, "Intrts excdentaires des comptes courants d'associs", "06", null, null, null);
  LigneActifImmo ligne7 = new LigneActifImmo(fm, "Frais de sige et d'assistance technique", "07", null, null, null);
  LigneActifImmo ligne8 = new LigneActifImmo(fm, "Impts non dductibles autres que l'impt sur le rsultat", "08", null, null, null);
  LigneActifImmo ligne9 = new LigneActifImmo(fm, "Amende et pnalits non dductibles", "09", null, null, null);
  LigneActifImmo ligne10 = new LigneActifImmo(fm, "Pourboires et dons non dductibles", "10", null, null, null);
  LigneActifImmo ligne11 = new LigneActifImmo(fm, "Retenue  la source (TPRCM) sur revenus des capitaux mobiliers", "11", null, null, null);
  LigneActifImmo ligne12 = new LigneActifImmo(fm, "Divers 1 ---------------------------------------------------------", "12", null, null, null);
  LigneActifImmo ligne13 = new LigneActifImmo(fm, "Divers 2 ---------------------------------------------------------", "13", null, null, null);
  LigneActifImmo ligne14 = new LigneActifImmo(fm, "Divers 3 --------------------------------------------------------", "14", null, null, null);
  LigneActifImmo ligne15 = new LigneActifImmo(fm, "REINTEGRATIONS : Total lignes 3  14", "15", null, null, new LigneActifImmo[] { ligne3, ligne4, ligne5
		  , ligne6, ligne7, ligne8, ligne9, ligne10, ligne11, ligne12, ligne13, ligne14 });
  
  // Definition de Lignes pour le troisieme tableau.
  LigneActifImmo ligne16 = new LigneActifImmo(fm, "Total intermdiaire POSITIF : Lignes 15 + ligne 1 ou ligne 15 - ligne 2", "16", null, null
		  , new LigneActifImmo[] { ligne1, ligne15 });
  LigneActifImmo ligne17 = new LigneActifImmo(fm, "Total intermdiaire NEGATIF : Ligne 2 - ligne 15", "17", null, null, new LigneActifImmo[] {
		  ligne2, ligne15});
  
  // Definition de Lignes pour le quatrieme tableau.
  LigneActifImmo ligne18 = new LigneActifImmo(fm, "Amortissements antrieurement diffrs et imputs sur l'exercice", "18", null, null, null);
  LigneActifImmo ligne19 = new LigneActifImmo(fm, "Provisions antrieurement taxes ou dfinitivement exonres rintgres dans l'exercice", "19", null, null, null);
  LigneActifImmo ligne20 = new LigneActifImmo(fm, "Fraction non imposable des plus-values ralises en fin d'exploitation", "20", null, null, null);
  LigneActifImmo ligne21 = new LigneActifImmo(fm, "Produits nets des filiales (aprs dduction de la quote-part de frais et charges)", "21", null, null, null);
  LigneActifImmo ligne22 = new LigneActifImmo(fm, "Autres revenus mobiliers dductibles", "22", null, null, null);
  LigneActifImmo ligne23 = new LigneActifImmo(fm, "Frais de sige et d'assistance technique dductibles", "23", null, null, null);
  LigneActifImmo ligne24 = new LigneActifImmo(fm, "Divers 1 ---------------------------------------------------------", "24", null, null, null);
  LigneActifImmo ligne25 = new LigneActifImmo(fm, "Divers 2 ---------------------------------------------------------", "25", null, null, null);
  LigneActifImmo ligne26 = new LigneActifImmo(fm, "Divers 3 --------------------------------------------------------", "26", null, null, null);
  LigneActifImmo ligne27 = new LigneActifImmo(fm, "DDUCTIONS : Total lignes 18  26", "27", null, null, new LigneActifImmo[] { ligne18, ligne19, ligne20
		  , ligne21, ligne22, ligne23, ligne24, ligne25, ligne26});
  
  // Definition de Lignes pour le cinquieme tableau.
  LigneActifImmo ligne28 = new LigneActifImmo(fm, "BNFICE FISCAL DE L'EXERCICE : ligne 16 - ligne 27", "28", null, null, new LigneActifImmo[] {
		  ligne16, ligne27});
  LigneActifImmo ligne29 = new LigneActifImmo(fm, "PERTE FISCALE DE L'EXERCICE : ligne 27 - ligne 16 ou ligne 17 + ligne 27", "29", null, null, new LigneActifImmo[] {
		  ligne17, ligne27});
  
  // Definition de Lignes (tableau 2/2).
  LigneActifImmo ligne30 = new LigneActifImmo(fm, "", "30", null, null, null);
  LigneActifImmo ligne31 = new LigneActifImmo(fm, "", "31", null, null, null);
  LigneActifImmo ligne32 = new LigneActifImmo(fm, "", "32", null, null, null);
  LigneActifImmo ligne33 = new LigneActifImmo(fm, "", "33", null, null, null);
  LigneActifImmo ligne34 = new LigneActifImmo(fm, "", "34", null, null, null);
  LigneActifImmo ligne35 = new LigneActifImmo(fm, "", "35", null, null, null);
  LigneActifImmo ligne36 = new LigneActifImmo(fm, "", "36", null, null, null);
  LigneActifImmo ligne37 = new LigneActifImmo(fm, "", "37", null, null, null);
  LigneActifImmo ligne38 = new LigneActifImmo(fm, "", "38", null, null, null);
  LigneActifImmo ligne39 = new LigneActifImmo(fm, "", "39", null, null, null);
  
  // Definition de Lignes (Taux) (tableau 2/2).
  LigneActifImmo ligne40 = new LigneActifImmo(fm, "", "1%", null, null, null);
  LigneActifImmo ligne41 = new LigneActifImmo(fm, "", "35%", null, null, null);
  LigneActifImmo ligne42 = new LigneActifImmo(fm, "", "22%", null, null, null);
  LigneActifImmo ligne43 = new LigneActifImmo(fm, "", "", null, null, null);
  LigneActifImmo ligne44 = new LigneActifImmo(fm, "", "11%", null, null, null);
  LigneActifImmo ligne45 = new LigneActifImmo(fm, "", "", null, null, null);
  LigneActifImmo ligne46 = new LigneActifImmo(fm, "", "", null, null, null);
  LigneActifImmo ligne47 = new LigneActifImmo(fm, "", "", null, null, null);
  LigneActifImmo ligne48 = new LigneActifImmo(fm, "", "15%", null, null, null);
  LigneActifImmo ligne49 = new LigneActifImmo(fm, "", "", null, null, null);
  
  // Array des lignes pour le premier tableau.
  LigneActifImmo[] lignes = new LigneActifImmo[]{ 
		  ligne1, ligne2
	  };
	  
  // Array des lignes pour le second tableau.
  LigneActifImmo[] lignes1 = new LigneActifImmo[]{ 
		  ligne3, ligne4, ligne5, ligne6, ligne7,
		  ligne8, ligne9, ligne10, ligne11, ligne12,
		  ligne13, ligne14, ligne15
	  };
  
  // Array des lignes pour le troisieme tableau.
  LigneActifImmo[] lignes2 = new LigneActifImmo[]{ 
	  ligne16, ligne17
  	};
  
  // Array des lignes pour le quatrieme tableau.
  LigneActifImmo[] lignes3 = new LigneActifImmo[]{ 
	  ligne18, ligne19, ligne20, ligne21, ligne22,
	  ligne23, ligne24, ligne25, ligne26, ligne27
  	};
  
  // Array des lignes pour le cinquieme tableau.
  LigneActifImmo[] lignes4 = new LigneActifImmo[]{ 
	  ligne28, ligne29
  	};
  
  // Array des lignes (Tableau 2/2)
  LigneActifImmo[] lignes5 = new LigneActifImmo[]{ 
	  ligne30, ligne31, ligne32, ligne33, ligne34,
	  ligne35, ligne36, ligne37, ligne38, ligne39,
	  ligne40, ligne41, ligne42, ligne43, ligne44,
	  ligne45, ligne46, ligne47, ligne48, ligne49
	};
  
  /**
   * Runs in two phases. First each line group is computed and copied into its dataset, in table
   * order. Then the page is built and shown. The amount shown for every line comes from
   * getMontantBrutOuverture after computeFields has run on that line's group.
   */
  public void doReport() throws Exception {
	  // Both period bounds are fixed literals, so every call computes the same period. The same
	  // pair is passed to every computeFields call below.
	  String deb = "01/01/2004";
	  String fin = "31/12/2004";
	  for(int i=0;i<lignes.length;i++){
		  lignes[i].computeFields(deb, fin);
	  }
	  // POUR LE PREMIER TABLEAU.
	  this.tableau.open();
	  // empty() removes rows left by an earlier call, so a second doReport does not duplicate
	  // rows.
	  this.tableau.empty();
	  for(int i=0; i<lignes.length;i++){
		  // Each row is inserted, filled by column index (0 label, 1 number, 2 amount, matching
		  // the constructor's types), then posted. Skipping post() would leave the last row
		  // uncommitted. The same pattern repeats for every table below.
		  this.tableau.insertRow(false);
		  LigneActifImmo ligne = lignes[i];
		  this.tableau.setString(0, ligne.getLibelle());
		  this.tableau.setString(1, ligne.getNumero());
		  this.tableau.setDouble(2, ligne.getMontantBrutOuverture());
		  this.tableau.post();
	  }
	  for(int i=0;i<lignes1.length;i++){
		  lignes1[i].computeFields(deb, fin);
	  }
	  // POUR LE SECOND TABLEAU.
	  this.tableau1.open();
	  this.tableau1.empty();
	  for(int i=0; i<lignes1.length;i++){
		  this.tableau1.insertRow(false);
		  LigneActifImmo ligne = lignes1[i];
		  this.tableau1.setString(0, ligne.getLibelle());
		  this.tableau1.setString(1, ligne.getNumero());
		  this.tableau1.setDouble(2, ligne.getMontantBrutOuverture());
		  this.tableau1.post();
	  }
	  for(int i=0;i<lignes2.length;i++){
		  lignes2[i].computeFields(deb, fin);
	  }
  
	  // POUR LE TROISIEME TABLEAU.
	  this.tableau2.open();
	  this.tableau2.empty();
	  for(int i=0; i<lignes2.length;i++){
		  this.tableau2.insertRow(false);
		  LigneActifImmo ligne = lignes2[i];
		  this.tableau2.setString(0, ligne.getLibelle());
		  this.tableau2.setString(1, ligne.getNumero());
		  this.tableau2.setDouble(2, ligne.getMontantBrutOuverture());
		  this.tableau2.post();
	  }
	  
	  for(int i=0;i<lignes3.length;i++){
		  lignes3[i].computeFields(deb, fin);
	  }
	  // POUR LE QUATRIEME TABLEAU.
	  this.tableau3.open();
	  this.tableau3.empty();
	  for(int i=0; i<lignes3.length;i++){
		  this.tableau3.insertRow(false);
		  LigneActifImmo ligne = lignes3[i];
		  this.tableau3.setString(0, ligne.getLibelle());
		  this.tableau3.setString(1, ligne.getNumero());
		  this.tableau3.setDouble(2, ligne.getMontantBrutOuverture());
		  this.tableau3.post();
	  }
	  
	  
	  for(int i=0;i<lignes4.length;i++){
		  lignes4[i].computeFields(deb, fin);
	  }
	  // POUR LE CINQUIEME TABLEAU.
	  this.tableau4.open();
	  this.tableau4.empty();
	  for(int i=0; i<lignes4.length;i++){
		  this.tableau4.insertRow(false);
		  LigneActifImmo ligne = lignes4[i];
		  this.tableau4.setString(0, ligne.getLibelle());
		  this.tableau4.setString(1, ligne.getNumero());
		  this.tableau4.setDouble(2, ligne.getMontantBrutOuverture());
		  this.tableau4.post();
	  }
	  
	  // All twenty entries of lignes5 are computed before the pairing loop reads any of them.
	  for(int i=0;i<lignes5.length;i++){
		  lignes5[i].computeFields(deb, fin);
	  }
	  // POUR LE TABLEAU (2/2) : bases (lignes 30 a 39) et taux en vis-a-vis.
	  this.tableau5.open();
	  this.tableau5.empty();
	  // The fixed bound of 10 relies on lignes5 holding the ten base lines first and the ten rate
	  // lines after them. For example, i=1 writes ligne31 ("31" and its amount) beside ligne41
	  // ("35%" and its amount). Reordering or resizing lignes5 breaks this pairing.
	  for(int i=0; i<10;i++){
		  this.tableau5.insertRow(false);
		  LigneActifImmo ligne = lignes5[i];
		  LigneActifImmo ligneTaux = lignes5[i+10];
		  this.tableau5.setString(0, ligne.getNumero());
		  this.tableau5.setDouble(1, ligne.getMontantBrutOuverture());
		  // The rate text comes from the rate line's number string, which is why column 2 is typed
		  // STRING in the constructor.
		  this.tableau5.setString(2, ligneTaux.getNumero());
		  this.tableau5.setDouble(3, ligneTaux.getMontantBrutOuverture());
		  this.tableau5.post();
	  }
	  
	 
    // Creates the page and sets its title; the report is shown at the end.
    HtmlPage hp = HtmlPage.getHtmlPage();
    hp.setTitle("Rsultat comptable avant impt au rsultat fiscal");
    // A bold, centered text and a line break go above the header block returned by
    // EnteteLiasse.getEntete.
    hp.addBodyPart(Text.getText(HtmlElement.BOLD, "22"), "center");
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart(EnteteLiasse.getEntete());
    
	// Definition du rang principale.
    HtmlGrid g = HtmlGrid.getGrid();
    HtmlRow hr = HtmlRow.getRow();
    HtmlCell hc = HtmlCell.getCell();
    hc.add(Text.getText(HtmlElement.BOLD,
    	        "TABLEAU DE PASSAGE DU RSULTAT COMPTABLE AVANT IMPT AU RSULTAT FISCAL"));
    	      hc.setAlign("center");
    	      // COLSPAN 2 makes the title span both cells that each later block row holds (heading
    	      // cell and data cell). The sixth block follows the same width by using one cell with
    	      // COLSPAN 2.
    	      hc.set("COLSPAN", "2");
    	      hr.add(hc);
    	      g.add(hr);
    
    //Pour le 1er tableau.
    HtmlGrid g1 = HtmlGrid.getGrid();
    // rangs de rangs.
    HtmlGrid g2 = HtmlGrid.getGrid();
    // pour mettre le tsble entier en milieu.
    HtmlGrid g3 = HtmlGrid.getGrid();
    g3.add(hr);
    g3.setAlign("center");
    //1 ere ligne du tableu
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    
    // Heading text of the first block. It sits in its own single-cell grid g1, which becomes the
    // left cell of the block row hr1.
    hc.add("SOLDE DU RSULTAT NET AVANT IMPT SUR LE RSULTAT");
    hr.add(hc);
    g1.add(hr);
    g1.set("BORDER", "0");
    g.set("CELLPADDING", "0");
    // hr1 is the outer row of g for the current block. Its first cell holds the heading grid and
    // its second cell holds the data grid.
    HtmlRow hr1=HtmlRow.getRow();
    hc=HtmlCell.getCell();
    hc.add(g1);
    hr1.add(hc);
    //mention des colonnes.
    hr=HtmlRow.getRow();
    // Only the first block gets a header row of column names. The later blocks add no header row
    // of their own.
    for(int i=0; i<columnsNames.length; i++) hr.addCell(columnsNames[i]);
    g2.add(hr);
    hr=HtmlRow.getRow();
    for(int i=0; i<columnsNames.length; i++){      
        hc=HtmlCell.getCell();
        // Each HtmlColumn is bound to tableau by column name, so these names must match the names
        // the constructor gave the dataset columns.
        hc.add(new HtmlColumn(tableau, columnsNames[i]));
        hr.add(hc);
      }

    // The GridModel gets the dataset and the row of bound cells. g2 then holds the header row
    // followed by this model.
    GridModel gm=GridModel.getGridModel();
    gm.setDataSet(tableau);
    gm.add(hr);
    g2.add(gm);
    g2.setAlign("center");
    g.set("CELLPADDING", "0");
    hc=HtmlCell.getCell();
    hc.add(g2);
    g.set("CELLSPACING", "0");
    hr1.add(hc);
    hr1.setProperties("<BORDER=0>");
    g.add(hr1);
    // A fresh row is started so the next block's cells are not appended to the row already added
    // to g.
    hr1 =HtmlRow.getRow();
    
    // 2eme grille.
    // Pour le second tableau.
    g1 = HtmlGrid.getGrid();
    g2 = HtmlGrid.getGrid();
    hr=HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("REINTEGRATIONS DES CHARGES OU PERTES NON DEDUCTIBLES OU PARTIELLEMENT DEDUCTIBLES DU POINT DE VUE FISCAL");
    hr.add(hc);
    g1.add(hr);
    hc = HtmlCell.getCell();
    g1.set("BORDER","0");
    hc.add(g1);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    // The second block follows the first one's pattern but has no header row. It binds the same
    // column names to tableau1.
    hr=HtmlRow.getRow();
    //mention des colonnes.
    for(int i=0; i<columnsNames.length; i++){      
        hc=HtmlCell.getCell();
        hc.add(new HtmlColumn(tableau1, columnsNames[i]));
        hr.add(hc);
      }
    
    gm=GridModel.getGridModel();
    gm.setDataSet(tableau1);
    gm.add(hr);
    g2.add(gm);
    g2.setAlign("center");
    hc=HtmlCell.getCell();
    hc.add(g2);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr1.setProperties("<BORDER=0>");
    g.add(hr1);
    hr1 =HtmlRow.getRow();
    
    // 3eme grille.
    // Pour le troisieme tableau.
    g1 = HtmlGrid.getGrid();
    g2 = HtmlGrid.getGrid();
    hr=HtmlRow.getRow();
    hc = HtmlCell.getCell();
    // The third block has no heading. A single "&nbsp;" cell fills the left position so the data
    // grid still lands in the second cell.
    hc = HtmlCell.getCell();
    hc.add("&nbsp;");
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr=HtmlRow.getRow();
    //mention des colonnes.
    for(int i=0; i<columnsNames.length; i++){      
        hc=HtmlCell.getCell();
        hc.add(new HtmlColumn(tableau2, columnsNames[i]));
        hr.add(hc);
      }
    
    gm=GridModel.getGridModel();
    gm.setDataSet(tableau2);
    gm.add(hr);
    g2.add(gm);
    g2.setAlign("center");
    hc=HtmlCell.getCell();
    hc.add(g2);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr1.setProperties("<BORDER=0>");
    g.add(hr1);
    hr1 =HtmlRow.getRow();

    // 4eme grille.
    // Pour le quatrieme tableau.
    g1 = HtmlGrid.getGrid();
    g2 = HtmlGrid.getGrid();
    hr=HtmlRow.getRow();
    hc = HtmlCell.getCell();
    // Heading of the fourth block. The data grid below binds to tableau3.
    hc.add("CHARGES OU PERTES,PRODUITS OU PROFITS DDUCTIBLES DU POINT DE VUE FISCAL");
    hr.add(hc);
    g1.add(hr);
    g1.set("BORDER","0");
    hc = HtmlCell.getCell();
    hc.add(g1);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr=HtmlRow.getRow();
    //mention des colonnes.
    for(int i=0; i<columnsNames.length; i++){      
        hc=HtmlCell.getCell();
        hc.add(new HtmlColumn(tableau3, columnsNames[i]));
        hr.add(hc);
      }
    
    gm=GridModel.getGridModel();
    gm.setDataSet(tableau3);
    gm.add(hr);
    g2.add(gm);
    g2.setAlign("center");
    hc=HtmlCell.getCell();
    hc.add(g2);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr1.setProperties("<BORDER=0>");
    g.add(hr1);
    hr1 =HtmlRow.getRow();
    
    // 5eme grille.
    // Pour le cinquieme tableau.
    g1 = HtmlGrid.getGrid();
    g2 = HtmlGrid.getGrid();
    hr=HtmlRow.getRow();
    hc = HtmlCell.getCell();
    // Heading of the fifth block, centered. Its data grid binds to tableau4.
    hc.add("RSULTAT FISCAL");
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    hc = HtmlCell.getCell();
    hc.add(g1);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr=HtmlRow.getRow();
    //mention des colonnes.
    for(int i=0; i<columnsNames.length; i++){      
        hc=HtmlCell.getCell();
        hc.add(new HtmlColumn(tableau4, columnsNames[i]));
        hr.add(hc);
      }
    
    gm=GridModel.getGridModel();
    gm.setDataSet(tableau4);
    gm.add(hr);
    g2.add(gm);
    g2.setAlign("center");
    hc=HtmlCell.getCell();
    hc.add(g2);
    hc.setProperties("<BORDER=0>");
    hr1.add(hc);
    hr1.setProperties("<BORDER=0>");
    g.add(hr1);
    hr1 =HtmlRow.getRow();
    
    // 6eme grille.
    // Pour le sixieme tableau.
    g1 = HtmlGrid.getGrid();
    g2 = HtmlGrid.getGrid();
    hr=HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("SITUATION DE L'ENTREPRISE AU REGARD DU MINIMUM DE PERCEPTION");
    //Permet d'etendre la cellule sur plusieurs lignes.
    hc.setAlign("center");
    hc.set("ROWSPAN", "11");
    hr.add(hc);
    
    hc = HtmlCell.getCell();
    hc.add("RUBRIQUES");
    hc.setAlign("center");
    // The rubric area is three columns wide, so that later rows can nest up to three levels of
    // labels with rowspans.
    hc.set("COLSPAN","3");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("lig");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("Bases");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("Taux");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("Principal de l'impt");
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Cinquieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("Minimum de perception");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    // On row 30, one label plus this COLSPAN 2 label fill the three rubric columns.
    hc.add("Minimum proportionnel au chiffre d'affaires");
    hc.setAlign("center");
    hc.set("COLSPAN","2");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("30");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    // Values in this block are read straight from the line fields after computeFields has run on
    // lignes5; tableau5 is not read here. For row 30 the base comes from ligne30 and the amount
    // from ligne40.
    hc.add(ArrondiDouble.format(ligne30.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("1%");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne40.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Sixieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("Impt sur les socits");
    hc.setAlign("center");
    // On row 31 a single label spans all three rubric columns.
    hc.set("COLSPAN","3");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("31");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne31.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("35%");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne41.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Septieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("Impt calcul sur le bnfice fiscal de l'exercice (ligne 30)");
    hc.setAlign("center");
    //Permet d'etendre la cellule sur plusieurs lignes.
    hc.set("ROWSPAN","8");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("Impt sur le revenu des entrepreneurs individuels");
    hc.setAlign("center");
    // ROWSPAN 3 covers rows 32 to 34 in the second rubric column. The next label takes the third
    // column on row 32 only.
    hc.set("ROWSPAN","3");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("BIC et BNC");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("32");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne32.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("22%");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne42.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Huitieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("Bnfices artisanaux");
    hc.setAlign("center");
    // ROWSPAN 2 covers rows 33 and 34 in the third rubric column. Row 34 therefore adds no label
    // cell.
    hc.set("ROWSPAN","2");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("33");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne33.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("&nbsp;");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne43.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Neuvieme ligne.
    hr = HtmlRow.getRow();
    // Row 34 adds only lig, base, rate and amount, because all three rubric columns are taken by
    // spans from rows 32 and 33.
    hc = HtmlCell.getCell();
    hc.add("34");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne34.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("11%");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne44.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Dixieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("Taxe proportionnelle");
    hc.setAlign("center");
    // ROWSPAN 5 covers rows 35 to 39 in the second rubric column, replacing the span that ended at
    // row 34.
    hc.set("ROWSPAN","5");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("Bnfices agricoles");
    hc.setAlign("center");
    // ROWSPAN 3 covers rows 35 to 37 in the third rubric column. Rows 36 and 37 then add only
    // their four value cells.
    hc.set("ROWSPAN","3");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("35");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne35.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("&nbsp;");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne45.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Onzieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("36");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne36.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("&nbsp;");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne46.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Douzieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    hc.add("37");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne37.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("&nbsp;");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne47.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Treizieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    // On row 38 the first two rubric columns are still spanned from rows 32 and 35. This label
    // fills the third column, which is free again after the span that ended at row 37.
    hc.add("Taxe proportionnelle");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("38");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne38.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("15%");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne48.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    // Quatorzieme ligne.
    hr = HtmlRow.getRow();
    hc = HtmlCell.getCell();
    // Row 39 puts its label in the third rubric column. Two gray cells fill Bases and Taux, so the
    // row still has 8 column slots. Only the amount is read, from ligne49.
    hc.add("Total lignes 32  38");
    hc.setAlign("center");
    hr.add(hc);
    hc = HtmlCell.getCell();
    hc.add("39");
    hc.setAlign("center");
    hr.add(hc);
    hr.add(HtmlCell.getGrayCell());
    hr.add(HtmlCell.getGrayCell());
    hc = HtmlCell.getCell();
    hc.add(ArrondiDouble.format(ligne49.getMontantBrutOuverture()));
    hc.setAlign("center");
    hr.add(hc);
    g1.add(hr);
    
    // The whole sixth grid goes into one cell with COLSPAN 2 so it spans both columns of the outer
    // grid g.
    hc=HtmlCell.getCell();
    hc.add(g1);
    hc.set("COLSPAN","2");
    hr1.add(hc);
    g.add(hr1);
    // The outer grid is added to the page once, after all six blocks and the title row are in it.
    // Two line breaks follow, and then Reporter.showPage displays the page.
    hp.addBodyPart(g);
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart(HtmlElement.NEWLINE);
    Reporter.showPage(hp);
  }
}
