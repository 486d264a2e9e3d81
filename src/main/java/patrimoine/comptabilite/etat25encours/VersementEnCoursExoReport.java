/*
 * Produces statement 25 of payments made during the financial year as an HTML page. The
 * constructor defines a seven-column TableDataSet. doReport then has each of the thirteen month
 * lines query its amounts, copies them into the table one row per line, and builds a page with a
 * shared header and a grid. In that grid a two-level column heading sits above a template row that
 * GridModel repeats for every table row. The column names in nomsColonnes serve both as dataset
 * column names and as the keys the template cells use to find their values, so the two must stay
 * in step.
 */
package patrimoine.comptabilite.etat25encours;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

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

public class VersementEnCoursExoReport extends ReportableAdapter
	{
		/**
		 * Indexes 0 and 1 (month label and line number) are text, and indexes 2 to 6 are amounts.
		 * doReport writes to the table by these same positions.
		 */
		String[] nomsColonnes =
		{"MOIS","Lignes","Prcompte sur achats 1% [1]","Principal [2]","CCX [3]","Autres prlvements [4]","TOTAL [5]=[1]+[2]+[3]+[4]"};
			
		TableDataSet tableau;			
		public VersementEnCoursExoReport()
			{
				// Only the column layout is defined here; rows are added in doReport.
				tableau = new TableDataSet();
				Column[] colonnes = new Column[nomsColonnes.length];
				for (int i = 0; i < colonnes.length; i++)
				{
					Column col = new Column();
					if (i != 0 && i != 1)
						col.setDataType(Variant.DOUBLE);
					else
						col.setDataType(Variant.STRING);
					col.setColumnName(nomsColonnes[i]);
					colonnes[i] = col;
					tableau.addColumn(col);
				}
			}
		LigneVersementEnCoursExo ligne1  =new LigneVersementEnCoursExo("Janvier","01");
		LigneVersementEnCoursExo ligne2  =new LigneVersementEnCoursExo("Fvrier","02");
		LigneVersementEnCoursExo ligne3  =new LigneVersementEnCoursExo("Mars( ou 1er trimestre)","03");
		LigneVersementEnCoursExo ligne4  =new LigneVersementEnCoursExo("Avril","04");
		LigneVersementEnCoursExo ligne5  =new LigneVersementEnCoursExo("Mai","05");
		LigneVersementEnCoursExo ligne6  =new LigneVersementEnCoursExo("Juin (ou 2nd trimestre)","06");
		LigneVersementEnCoursExo ligne7  =new LigneVersementEnCoursExo("Juillet","07");
		LigneVersementEnCoursExo ligne8  =new LigneVersementEnCoursExo("Aot","08");
		LigneVersementEnCoursExo ligne9  =new LigneVersementEnCoursExo("Septembre (ou 3me trimestre)","09");
		LigneVersementEnCoursExo ligne10  =new LigneVersementEnCoursExo("Octobre","10");
		LigneVersementEnCoursExo ligne11  =new LigneVersementEnCoursExo("Novembre","11");
		LigneVersementEnCoursExo ligne12  =new LigneVersementEnCoursExo("Decembre(ou 4me trimestre)","12");
		LigneVersementEnCoursExo ligne13  =new LigneVersementEnCoursExo("Totaux lignes 01  12","13");
			
		/**
		 * Holds the same thirteen objects as lignes in the same order, so calculating through one
		 * array fills the values read through the other.
		 */
		LigneVersementEnCoursExo [] lignesCalc={
												  ligne1
												  ,ligne2
												  ,ligne3
												  ,ligne4
												  ,ligne5
												  ,ligne6
												  ,ligne7
												  ,ligne8
												  ,ligne9
												  ,ligne10
												  ,ligne11
												  ,ligne12
												  ,ligne13
												  };
							
							
		LigneVersementEnCoursExo [] lignes={
											 ligne1
											,ligne2
											,ligne3
											,ligne4
											,ligne5
											,ligne6
											,ligne7
											,ligne8
											,ligne9
											,ligne10
											,ligne11
											,ligne12
											,ligne13
											};
			
	
		public void doReport() throws Exception
			{
				// lignes.length is used to index lignesCalc, which works because both arrays hold
				// thirteen entries. Each line runs four queries.
				for(int i=0;i<lignes.length;i++)
				   {
			     		lignesCalc[i].calculerChampLigne();
				   }
			
				tableau.open();
				// the rows of an earlier run of this report go first
				tableau.empty();
				for (int i = 0; i <lignes.length; i++)
				{
					// Each line becomes one row, and post commits it before the next insertRow.
					tableau.insertRow(false);
					LigneVersementEnCoursExo ligne=lignes[i];
					tableau.setString(0,ligne.getLibelle());
					tableau.setString(1,ligne.getNumero());
					tableau.setDouble(2,ligne.getPrecompteSurAchat());
					tableau.setDouble(3,ligne.getAcompteSurImpotRevenuPrinc());
					tableau.setDouble(4,ligne.getAcompteSurImpotRevenuCCX());
					tableau.setDouble(5,ligne.getAutresPrelevements());
					tableau.setDouble(6,ligne.getTOTAL());
					
					tableau.post();
				}
		
				HtmlPage pageHTML = HtmlPage.getHtmlPage();
				pageHTML.setTitle("Versements Effectus En Cours d'Exercice.html");
				// Centred bold statement number shown above the shared form header.
				pageHTML.addBodyPart(Text.getText(HtmlElement.BOLD, "25"), "center");
				pageHTML.addBodyPart(HtmlElement.NEWLINE);
				pageHTML.addBodyPart(EnteteLiasse.getEntete());		
		
				HtmlGrid grille = HtmlGrid.getGrid();
		
				// Ligne entete a 1 cellule (1re ligne de la grille)
				HtmlRow ligne1 = HtmlRow.getRow();
				HtmlCell cellule11 = HtmlCell.getCell();
				cellule11.set("ALIGN", "center");
				cellule11.add(Text.getText(HtmlElement.T2, "Versements effectus en cours d'exercice"));
				// Spans all seven columns, matching the length of nomsColonnes.
				cellule11.set("COLSPAN","7");
				cellule11.set("ROWSPAN","1");
				ligne1.add(cellule11);				
				grille.add(ligne1);
        		
        
       			// 2eme ligne (Ligne n cellules : titre de chaque colonne, Principal et CCX regroupes)
				HtmlRow ligne2 = HtmlRow.getRow();
			
		
				// Gives six cells for seven columns. At i == 3 a single cell spans columns 3 and 4
				// and i++ skips column 4. The other cells span two rows, so the next row only
				// needs to fill columns 3 and 4.
				for (int i = 0; i < nomsColonnes.length; i++)
						{
							HtmlCell cellule2n = HtmlCell.getCell();
							cellule2n.set("ALIGN", "center");
							if(i==3)
								{
									cellule2n.add(Text.getText(HtmlElement.BOLD,"Acompte sur Impt sur le Revenu(1,1% du CA)"));
									cellule2n.set("ROWSPAN","1");
									cellule2n.set("COLSPAN","2");
									i++;
								}	
							else
								{		
									cellule2n.set("ROWSPAN","2");
									cellule2n.set("COLSPAN","1");
									cellule2n.add(Text.getText(HtmlElement.BOLD,nomsColonnes[i]));
								}	
							ligne2.add(cellule2n);
						}
						grille.add(ligne2);
		
				ligne2 = HtmlRow.getRow();
				// Sous-titres Principal et CCX sous l'acompte sur impot
        			for (int i = 3; i <=4; i++)
						{
							HtmlCell cellule2n = HtmlCell.getCell();
							cellule2n.set("ALIGN", "center");
							cellule2n.add(Text.getText(HtmlElement.BOLD,nomsColonnes[i]));
							cellule2n.set("ROWSPAN","1");
							cellule2n.set("COLSPAN","1");
							ligne2.add(cellule2n);
						}
						grille.add(ligne2);

				// Ligne dynamique (lignes de donnees de la table principale)
				HtmlRow ligne2Dynamique = HtmlRow.getRow();
				// A template row whose cells each name a dataset column.
				for (int i = 0; i < nomsColonnes.length; i++)
				{
					HtmlCell cellule2nDynamique = HtmlCell.getCell();
					cellule2nDynamique.set("ALIGN", "center");
					cellule2nDynamique.add(new HtmlColumn(tableau, nomsColonnes[i]));
					ligne2Dynamique.add(cellule2nDynamique);
				}
				// GridModel repeats the template row once for every row in tableau, giving
				// thirteen data rows.
				GridModel myGridModel = GridModel.getGridModel();
				myGridModel.setDataSet(tableau);
				myGridModel.add(ligne2Dynamique);
				grille.add(myGridModel);
		
				grille.set("WIDTH", "100%");
				grille.set("HEIGHT", "75%");

				grille.setAlign("center");
				pageHTML.addBodyPart(grille);
				pageHTML.addBodyPart(HtmlElement.NEWLINE);
				pageHTML.addBodyPart(HtmlElement.NEWLINE);
			
				// Shows the page through the reporting framework.
				Reporter.showPage(pageHTML);
			}
		
		/**
		 * Starts the memory manager before building and running the report. Any failure, including
		 * a failed query, is printed rather than rethrown.
		 */
		public static void main(String[] args)
		{
			try
			{
				MemoryManager mm = new MemoryManager();
				mm.start();
				VersementEnCoursExoReport veer = new VersementEnCoursExoReport();
				veer.doReport();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
