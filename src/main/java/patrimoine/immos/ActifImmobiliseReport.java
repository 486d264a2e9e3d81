/*
 * Builds the fixed-asset statement and shows it as an HTML page. Nineteen LigneActifImmo lines are
 * used: leaf lines get lists of codes, and total lines get the lines they total. They are filled
 * for the fiscal period read from the application parameters and copied into an in-memory
 * TableDataSet. The constructor gives the find module to every line and defines nine columns, two
 * text and seven numeric. doReport then computes the lines, reloads the table and lays out a
 * two-row header over a grid bound to that table. Lines are computed in lignesCalc order but shown
 * in lignes order.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;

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

public class ActifImmobiliseReport extends ReportableAdapter {

	/**
	 * Nine column names, in the order doReport fills them: the text label and the number, then
	 * seven amounts. The second 'Virements de poste  poste ' ends with a space, which keeps its
	 * name different from column 4's, and HtmlColumn in doReport finds columns by name.
	 */
	String [] columnsNames={"rubrique","ligne","Montant brut  l'ouverture de l'exercice",
			"Acquisitions Apports Crations",
			"Virements de poste  poste",
			"Suite  une rvaluation pratique au cours de l'exercice",
			"Cessions Scissions hors service",
			"Virements de poste  poste ",
			"Montant brut  la clture de l'exercice"
	};

	/**
	 * In-memory table that is emptied and refilled on every doReport call; its columns are added
	 * only once, in the constructor.
	 */
	TableDataSet tableau ;

	LocalFindModule fm ;

	public ActifImmobiliseReport(LocalFindModule lfm) {
		super();
		tableau = new TableDataSet();
		System.out.println(" find module "+lfm);
		fm = lfm;
		// the lines were built by the field initializers, before fm was set
		for (int i=0; i<lignesCalc.length; i++) lignesCalc[i].fm = fm;
		Dictionnary.getDictionnary(lfm);
		setLibelle (Dictionnary.getDefaultResourceValue("actif_immobilise"));
		setDescription(Dictionnary.getDefaultResourceValue("etat_actif_immobilise_ohada"));
		// Columns 0 and 1 are strings and 2 to 8 are doubles, matching the setString and setDouble
		// calls in doReport.
		Column colonnes[] = new Column[columnsNames.length];
		for (int i=0; i<colonnes.length; i++){
			Column col = new Column();
			if (i <=1)col.setDataType(com.borland.dx.dataset.Variant.STRING);
			else col.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
			col.setColumnName(columnsNames[i]);
			colonnes[i]=col;
			tableau.addColumn(col);
		}
		System.out.println(tableau.getColumnCount()+" nbcoltab ");
	}

	/**
	 * Arguments are the label, the two-digit line number, a code list, a second code list and, for
	 * total lines, the lines they total.
	 */
	LigneActifImmo ligne2 = new LigneActifImmo(fm,
			"Frais d'tablissement et charges  rpartir","02",
			new String[]{"201","202"},null,null);

	LigneActifImmo ligne3 = new LigneActifImmo(fm,
			"Primes de remboursement des obligations","03",
			new String[]{"206"},null,null);

	/**
	 * A total line has no codes of its own; its component lines, ligne2 and ligne3, are placed
	 * before it in lignesCalc.
	 */
	LigneActifImmo ligne1 = new LigneActifImmo(fm,
		"CHARGES IMMOBILISES : totaux lignes 2 et 3","01",
		null,null,new LigneActifImmo[]{ligne2,ligne3});

	LigneActifImmo ligne5 = new LigneActifImmo(fm,
			"Frais de recherche et de dveloppement","05",
			new String[]{"211","2191"},null,null);

	LigneActifImmo ligne6 = new LigneActifImmo(fm,
			"Brevets, licences, logiciels","06",
			new String[]{"212","213","214","2193"},null,null);

	LigneActifImmo ligne7 = new LigneActifImmo(fm,
			"Fonds commercial","07",
			new String[]{"215","216"},null,null);

	LigneActifImmo ligne8 = new LigneActifImmo(fm,
			"Autres immobilisations incorporelles","08",
			new String[]{"217","218","2198"},null,null);

	LigneActifImmo ligne4 = new LigneActifImmo(fm,
		"IMMOBILISATIONS INCORPORELLES :lignes 5  8","04",
		null,null,new LigneActifImmo[]{ligne5,ligne6,ligne7,ligne8});

	LigneActifImmo ligne10 = new LigneActifImmo(fm,
			"Terrains","10",
			new String[]{"22"},null,null);

	LigneActifImmo ligne11 = new LigneActifImmo(fm,
			"Btiments","11",
			new String[]{"231","232","233","237","2391","2392","2393","2397"},null,null);

	LigneActifImmo ligne12 = new LigneActifImmo(fm,
			"Installations et agencements","12",
			new String[]{"234","235","238","2394","2395","2398"},null,null);

	/**
	 * This is the only leaf line with a second code array. It holds 245 and 2495, the same codes
	 * ligne14 lists as its own.
	 */
	LigneActifImmo ligne13 = new LigneActifImmo(fm,
			"Matriel","13",
			new String[]{"24"},new String[]{"245","2495"},null);

	LigneActifImmo ligne14 = new LigneActifImmo(fm,
			"Matriel de transport","14",
			new String[]{"245","2495"},null,null);

	LigneActifImmo ligne15 = new LigneActifImmo(fm,
			"AVANCES ET ACOMPTES VERSS SUR IMMOBILISATIONS","15",
			new String[]{"25"},null,null);

	LigneActifImmo ligne9 = new LigneActifImmo(fm,
		"IMMOBILISATIONS CORPORELLES : lignes 10  15","09",
		null,null,new LigneActifImmo[]{ligne10,ligne11,ligne12,ligne13,ligne14,ligne15});

	LigneActifImmo ligne17 = new LigneActifImmo(fm,
			"Titres de participation","17",
			new String[]{"26"},null,null);

	LigneActifImmo ligne18 = new LigneActifImmo(fm,
			"Autres immobilisations financires","18",
			new String[]{"27"},null,null);

	LigneActifImmo ligne16 = new LigneActifImmo(fm,
			"IMMOBILISATIONS FINANCIRES : lignes 17 et 18","16",
			null,null,new LigneActifImmo[]{ligne17,ligne18});

	/**
	 * Grand total over the four section totals, so it comes last in lignesCalc.
	 */
	LigneActifImmo ligne19 = new LigneActifImmo(fm,
		"TOTAL GNRAL : lignes 1, 4, 9 et 16","19",
		null,null,new LigneActifImmo[]{ligne1,ligne4,ligne9,ligne16});

	/**
	 * Computation order: every line comes after all the lines it totals. ligne19 follows ligne1,
	 * ligne4, ligne9 and ligne16, and each of those follows its own leaf lines.
	 */
	LigneActifImmo [] lignesCalc = {ligne2,ligne3,ligne1,
			ligne5,ligne6,ligne7,ligne8,ligne4,
			ligne10,ligne11,ligne12,ligne13,ligne14,ligne15,ligne9,ligne17,ligne18,ligne16,ligne19
	};

	/**
	 * Display order by line number, 01 to 19; doReport writes the table rows in this order. Both
	 * arrays hold the same 19 lines.
	 */
	LigneActifImmo [] lignes = {ligne1,ligne2,ligne3,
			ligne4,ligne5,ligne6,ligne7,ligne8,
			ligne9,ligne10,ligne11,ligne12,ligne13,ligne14,ligne15,
			ligne16,ligne17,ligne18,
			ligne19
	};


	/**
	 * Reads the period bounds, computes every line, rewrites the table and shows the page through
	 * Reporter; any exception from the parameters, datasets or page goes to the caller.
	 */
	public void doReport() throws Exception {
		AppliParameters ap = new AppliParameters();
		ap.initParameters(fm);
		// The two bounds are passed unchanged, as strings, to each line's computeFields.
		String deb = ap.getParameter("date_debut_exercice");
		String fin = ap.getParameter("date_fin_exercice");
		System.out.println(" debut fin "+deb+" "+fin);
		// The bound is lignes.length but the index goes into lignesCalc. Both hold 19 entries, so
		// every line is computed, in lignesCalc order.
		for (int i=0; i<lignes.length; i++){
			lignesCalc[i].computeFields(deb,fin);
		}
		tableau.open();
		// Removes rows left by an earlier call, so repeated reports don't pile up rows.
		tableau.empty();
		for (int i=0; i<lignes.length; i++){
			// insertRow(false) inserts after the current row, so rows keep lignes order. post
			// commits each row before the next insert.
			tableau.insertRow(false);
			LigneActifImmo ligne = lignes[i];
			tableau.setString(0,ligne.getLibelle());
			tableau.setString(1,ligne.getNumero());
			// Columns 2 to 8 follow columnsNames: opening gross, acquisitions, incoming transfers,
			// revaluations, disposals, outgoing transfers and closing gross.
			tableau.setDouble(2,ligne.getMontantBrutOuverture());
			tableau.setDouble(3,ligne.getAcquisitions());
			tableau.setDouble(4,ligne.getVirementsEntree());
			tableau.setDouble(5,ligne.getReevaluations());
			tableau.setDouble(6,ligne.getCessions());
			tableau.setDouble(7,ligne.getVirementsSortie());
			tableau.setDouble(8,ligne.getMontantBrutCloture());
			tableau.post();
		}
		HtmlPage hp = HtmlPage.getHtmlPage();
		hp.setTitle("Actif Immobilise");
		hp.addBodyPart(Text.getText(HtmlElement.BOLD,"9"),"center");
		hp.addBodyPart(HtmlElement.NEWLINE);
		hp.addBodyPart(EnteteLiasse.getEntete());
		hp.addBodyPart(Text.getText(HtmlElement.BOLD,"ACTIF IMMOBILISE"),"center");

		// The first header row spans the nine data columns: RUBRIQUES takes 2 columns and two
		// rows, A takes 1, AUGMENTATIONS B takes 3, DIMINUTIONS C takes 2 and D takes 1, so
		// 2+1+3+2+1 = 9.
		HtmlGrid g = HtmlGrid.getGrid();
		HtmlRow hr = HtmlRow.getRow();
		HtmlCell hc = HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," RUBRIQUES                                ."));
		hc.set("ROWSPAN", "2");
		hc.set("COLSPAN", "2");
		hc.set("WIDTH", "250");
		hr.add(hc);
		hr.addCell(Text.getText(HtmlElement.BOLD,"A"));
		hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," AUGMENTATIONS B "));
		hc.set("COLSPAN", "3");
		hc.set("ALIGN","center");
		hr.add(hc);
		hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," DIMINUTIONS C "));
		hc.set("COLSPAN", "2");
		hc.set("ALIGN","center");
		hr.add(hc);
		hr.addCell(Text.getText(HtmlElement.BOLD,"D=A+B-C"));
		g.add(hr);

		// The second header row starts at column 2 because RUBRIQUES, through its ROWSPAN, already
		// covers the label and number columns of this row.
		hr =HtmlRow.getRow();
		for (int i=2; i < columnsNames.length; i++){
			hr.addCell(columnsNames[i]);
		}
		g.add(hr);

		// Template row with one cell per column, each bound to tableau by column name. It is
		// handed to a GridModel whose dataset is tableau.
		hr = HtmlRow.getRow();
		for (int i=0; i<columnsNames.length; i++){
			hc=HtmlCell.getCell();
			hc.add(new HtmlColumn(tableau,columnsNames[i]));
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
		hp.addBodyPart("Nota : Inscrire au bas du tableau, s'ils sont significatifs, les montants (par postes rfrencs) d'immobilisations incorporelles et corporelles en cours  la clture");
		Reporter.showPage(hp);
	}

}
