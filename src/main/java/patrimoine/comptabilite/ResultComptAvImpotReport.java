/*
 * Builds an HTML report from a fixed set of accounting lines, some of which are totals over other
 * lines. The lines are created as field initializers, and the constructor creates a nine-column
 * TableDataSet whose columns come from columnsNames. doReport computes every line for one period,
 * copies each line into a dataset row, builds a two-row header above a grid bound to that dataset,
 * and shows the page through Reporter. columnsNames is shared by the constructor, the second
 * header row and the data row, so every part depends on its order.
 */
package patrimoine.comptabilite;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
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
import patrimoine.immos.LigneActifImmo;

public class ResultComptAvImpotReport extends ReportableAdapter
{
	
	/**
	 * The first two headings are text (label and line number) and the other seven are amounts;
	 * their order must match the setDouble indexes 2 to 8 in doReport.
	 */
	String[] columnsNames={
		"rubrique",
		"ligne",
		"Montant brut  l'ouverture de l'exercice",
		"Acquisitions Apports Crations",
		"Virements de poste  poste",
		"Suite  une rvaluation pratique au cours de l'exercice",
		"Cessions Scissions hors service",
		"Virements de poste  poste ",
		"Montant brut  la clture de l'exercice"};
		/**
		 * Emptied and refilled on each doReport call, with one row per entry of lignes.
		 */
		TableDataSet tableau ;
		LocalFindModule fm;
		
		/**
		 * Creates the columns in columnsNames order, so dataset column i in doReport is
		 * columnsNames[i].
		 */
		public ResultComptAvImpotReport(LocalFindModule lfm)
		{
			fm=lfm;
			tableau=new TableDataSet();
			Column []colonnes=new Column[columnsNames.length];
			for (int i=0;i<colonnes.length;i++)
			{
				Column col=new Column();
				// les deux premieres colonnes sont textuelles, les autres numeriques
				if (i<=1) col.setDataType(Variant.STRING);
				else col.setDataType(Variant.DOUBLE);
				col.setColumnName(columnsNames[i]);
				colonnes[i]=col;
				tableau.addColumn(col);
			}
			tableau.setColumns(colonnes);
			System.out.println(tableau.getColumnCount()+" nbcoltab ");
		}
		
		LigneActifImmo
		ligne2     =new LigneActifImmo(fm,"BNFICE NET COMPTABLE AVANT IMPT","01",null,null,null),
		ligne3     =new LigneActifImmo(fm,"PERTE NETTE COMPTABLE AVANT IMPT","02",null,null,null),
		ligne1     =new LigneActifImmo(fm,"Amortissements non dductibles","03",null,null,null),
		ligne5     =new LigneActifImmo(fm,"Amortissements comptabiliss mais rputs diffrs en priode dficitaire","04",null,null,null),
		ligne6     =new LigneActifImmo(fm,"Provisions non dductibles","05",null,null,null),
		ligne7     =new LigneActifImmo(fm,"Intrts excdentaires des comptes courants d'associs","06",null,null,null),
		ligne8     =new LigneActifImmo(fm,"Frais de sige et d'assistance technique","07",null,null,null),
		ligne4     =new LigneActifImmo(fm,"Impts non dductibles autres que l'impt sur le rsultat","08",null,null,null),
		ligne10     =new LigneActifImmo(fm,"Amende et pnalits non dductibles","09",null,null,null),
		ligne11     =new LigneActifImmo(fm,"Pourboires et dons non dductibles","10",null,null,null),
		ligne12     =new LigneActifImmo(fm,"Retenue  la source (TPRCM) sur revenus des capitaux mobiliers","11",null,null,null),
		ligne13     =new LigneActifImmo(fm,"Divers 1 ---------------------------------------------------------","12",null,null,null),
		ligne14     =new LigneActifImmo(fm,"Divers 2 ---------------------------------------------------------","13",null,null,null),
		ligne15     =new LigneActifImmo(fm,"Divers 3 --------------------------------------------------------","14",null,null,null),
		ligne9     =new LigneActifImmo(fm,"REINTEGRATIONS : Total lignes 3  14","15",null,null,
		new LigneActifImmo[]{ligne1,ligne5,ligne6,ligne7,ligne8,ligne4,ligne10,ligne11,ligne12,ligne13,ligne14,ligne15}),
		
		ligne17    =new LigneActifImmo(fm,"Total intermdiaire POSITIF : Lignes 15 + ligne 1 ou ligne 15 - ligne 2","16",null,null,
		new LigneActifImmo[]{ligne2,ligne9}),
		ligne18   =new LigneActifImmo(fm,"Total intermdiaire NEGATIF : Ligne 2 - ligne 15","17",null,null,
		new LigneActifImmo[]{ligne3,ligne9}),
		ligne16   =new LigneActifImmo(fm,"Amortissements antrieurement diffrs et imputs sur l'exercice","18",null,null,
		null),
		
		ligne19   =new LigneActifImmo(fm,"Provisions antrieurement taxes ou dfinitivement exonres rintgres dans l'exercice","19",null,null,
		null),
		ligne20   =new LigneActifImmo(fm,"Fraction non imposable des plus-values ralises en fin d'exploitation","20",null,null,
		null),
		ligne21   =new LigneActifImmo(fm,"Produits nets des filiales (aprs dduction de la quote-part de frais et charges)","21",null,null,
		null),
		ligne22    =new LigneActifImmo(fm,"Total intermdiaire POSITIF : Lignes 15 + ligne 1 ou ligne 15 - ligne 2","16",null,null,
		new LigneActifImmo[]{ligne1,ligne15}),
		ligne23   =new LigneActifImmo(fm,"Total intermdiaire NEGATIF : Ligne 2 - ligne 15","17",null,null,
		new LigneActifImmo[]{ligne2,ligne15}),
		ligne24   =new LigneActifImmo(fm,"Amortissements antrieurement diffrs et imputs sur l'exercice","18",null,null,
		null),
		
		ligne25   =new LigneActifImmo(fm,"Provisions antrieurement taxes ou dfinitivement exonres rintgres dans l'exercice","19",null,null,
		null),
		
		lignesCalc[]={ligne2,ligne3,ligne1,ligne5,ligne6,ligne7,ligne8,ligne4,ligne10,ligne11,ligne12,ligne13,ligne14,ligne15,ligne9,
		ligne17,ligne18,ligne16,ligne19
		},
		
		lignes[]={
		ligne2,ligne3, 
		ligne1,
		ligne5,
		ligne6,
		ligne7,
		ligne8,
		ligne4,
		ligne10,
		ligne11,
		ligne12,
		ligne13,
		ligne14,
		ligne15,  
		ligne9,
		ligne17,
		ligne18,
		ligne16,
		ligne19  
		};
		/**
		 * All lines are computed before any row is written, so totals and their components are
		 * read only after the computation has finished.
		 */
		public void doReport()throws Exception
		{
			// Both bounds are fixed strings passed unchanged to every computeFields call, so all
			// lines cover the same period.
			String deb="01/01/2004";
			String fin="31/12/2004";
			// lignesCalc puts every component before the totals that use it: lines 01 to 14 first,
			// then ligne9 (total "15"), then ligne17 and ligne18, which use ligne2, ligne3 and ligne9.
			// Rows are then written in the order of lignes, which is that of the line numbers.
			for (int i=0; i<lignes.length;i++)
			{
				// The loop bound comes from lignes but the index is used on lignesCalc, so the two
				// arrays must keep the same length (19 each).
				lignesCalc[i].computeFields(deb,fin);
			}
			tableau.open();
			// Clearing the dataset drops rows left by an earlier call, so running the report again
			// does not add duplicate rows.
			tableau.empty();
			for (int i=0; i<lignes.length;i++)
			{
				// Each row is inserted, filled by column index and posted before the next row is
				// inserted.
				tableau.insertRow(false);
				LigneActifImmo ligne=lignes[i];
				
				tableau.setString(0,ligne.getLibelle());
				tableau.setString(1,ligne.getNumero());
				tableau.setDouble(2,ligne.getMontantBrutOuverture());
				tableau.setDouble(3,ligne.getAcquisitions());
				tableau.setDouble(4,ligne.getVirementsEntree());
				tableau.setDouble(5,ligne.getReevaluations());
				tableau.setDouble(6,ligne.getCessions());
				
				tableau.setDouble(7,ligne.getVirementsSortie());
				
				tableau.setDouble(8,ligne.getMontantBrutCloture());
				tableau.post();
			}
			
			HtmlPage hp=HtmlPage.getHtmlPage();
			hp.setTitle("Actif Immobilise");
			hp.addBodyPart(Text.getText(HtmlElement.BOLD,"9"),"center");
			hp.addBodyPart(HtmlElement.NEWLINE);
			
			hp.addBodyPart(EnteteLiasse.getEntete()); 
			hp.addBodyPart(Text.getText(HtmlElement.BOLD,"ACTIF IMMOBILISE"),"center");
			HtmlGrid g=HtmlGrid.getGrid();
			HtmlRow hr=HtmlRow.getRow();
			HtmlCell hc,cellRubriques,cellRubriquesColonnes,cellVide, cellAugmentations,cellAugmentationsColonnes,cellAugmentationsAlign,cellDiminutions,cellDiminutionsColonnes,cellDiminutionsAlign;
			
			// In the first header row, the RUBRIQUES cell spans two columns and both header rows,
			// which covers the label and line-number columns. The empty cell next to it also spans
			// both rows.
			hc=HtmlCell.getCell();
			hc.add(Text.getText(HtmlElement.BOLD," RUBRIQUES                                ."));
			cellRubriques=hc;
			hc.set("ROWSPAN","2");
			cellRubriquesColonnes=hc;
			hc.set("COLSPAN","2");
			hc.set("WIDTH","250");
			hr.add(hc);
			hc=HtmlCell.getCell();
			hc.add(Text.getText(" "));
			cellVide=hc;
			hc.set("ROWSPAN","2");
			hr.add(hc);
			// A (1 column), B (3), C (2) and D=A+B-C (1) cover seven columns, one above each
			// amount heading in the second row.
			hr.addCell(Text.getText(HtmlElement.BOLD,"A"));
			hc=HtmlCell.getCell();
			hc.add(Text.getText(HtmlElement.BOLD," AUGMENTATIONS B "));
			
			cellAugmentations=hc;
			
			hc.set("COLSPAN","3");
			
			cellAugmentationsColonnes=hc;
			cellAugmentationsAlign=hc;
			
			hc.set("ALIGN","center");
			hr.add(hc);
			hc=HtmlCell.getCell();
			hc.add(Text.getText(HtmlElement.BOLD," DIMINUTIONS C "));
			cellDiminutions=hc;
			hc.set("COLSPAN","2");
			
			cellDiminutionsColonnes=hc;
			
			cellDiminutionsAlign=hc;
			
			hc.set("ALIGN","center");
			hr.add(hc);
			hr.addCell(Text.getText(HtmlElement.BOLD,"D=A+B-C"));
			
			g.add(hr);
			hr=HtmlRow.getRow();
			// Starting at index 2 skips the two text headings, whose space is already taken by the
			// row-spanning cells above.
			for (int i=2;i<columnsNames.length;i++)
				hr.addCell(columnsNames[i]);
			g.add(hr);
			hr=HtmlRow.getRow();
			// Each cell holds an HtmlColumn bound to tableau by column name, so these names must
			// be the same strings as the dataset column names.
			for (int i=0;i<columnsNames.length;i++)
			{
				hc=HtmlCell.getCell();
				hc.add(new HtmlColumn(tableau,columnsNames[i]));
				hr.add(hc);
			}
			// The GridModel links the data row to tableau before the grid is added to the page.
			GridModel gm=GridModel.getGridModel();
			gm.setDataSet(tableau);
			gm.add(hr);
			g.add(gm);
			g.set("WIDTH","100%");
			g.set("HEIGHT","75%");
			g.setAlign("center");
			hp.addBodyPart(g);
			hp.addBodyPart(HtmlElement.NEWLINE);
			hp.addBodyPart(HtmlElement.NEWLINE);
			hp.addBodyPart("Nota : Inscrire au bas du tableau, s'ils sont significatifs, les montants (par postes rfrencs) d'immobilisations incorporelles et corporelles en cours  la clture");
			Reporter.showPage(hp);
		}
}
