/*
 * Builds and displays an HTML statement of assets held under lease-type and other contracts, with
 * one row per fixed-asset line and acquisition type. The eleven LigneActifImmo fields describe the
 * lines either by account prefixes or, for total lines, by the lines they add up. The constructor
 * hands each line the find module and defines a ten-column TableDataSet. doReport reads the
 * exercise bounds and lets every line compute its own fields. It then asks getgroupType for each
 * line and each of six acquisition types, copies the returned amounts into the table, and renders
 * the table as an HtmlGrid whose two header rows group the amount columns.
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

/**
* Les etats de liasse fiscale et des commentaires y  afferants...
*/

public class BiensCreditsContratsReport extends ReportableAdapter
{
	/**
	 * Holds the report rows: three text columns (label, line number, contract nature) followed by
	 * seven amounts. doReport fills it by column index, and the grid reads it by column name.
	 */
	TableDataSet tableau;
	LocalFindModule fm;

	public BiensCreditsContratsReport(LocalFindModule lfm)
	{
		fm= lfm;
		// the lines were built by the field initializers, before fm was set
		for(int i=0;i<lignes.length;i++) lignes[i].fm= fm;
		// Runs before the label lookup on the next line; the returned dictionary is not kept.
		Dictionnary.getDictionnary(lfm);
		setLibelle(Dictionnary.getDefaultResourceValue("bien_pris_en_credit_bail"));

		tableau= new TableDataSet();
		// One Column per entry of columNames, so the table's column order and names follow that
		// array exactly. doReport writes by index and the grid binds by name, so both depend on
		// this order.
		Column[] colones= new Column[columNames.length];
		for(int i=0;i<colones.length;i++)
		{
				Column col= new Column();
				// Indexes 0 to 2 match the setString calls in doReport, and 3 to 9 match the
				// setDouble calls.
				if(i<=2)//les trois premieres colones sont typees string
					col.setDataType(com.borland.dx.dataset.Variant.STRING);
				else//les autres sont typees numeric
					col.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
				col.setColumnName(columNames[i]);
				colones[i]= col;
		}
		tableau.setColumns(colones);
	}

	
	/**
	 * The arrays hold account prefixes for each line. The second array of ligne8 repeats the
	 * prefixes ligne9 takes as its own.
	 */
	LigneActifImmo ligne1= new LigneActifImmo(fm,"Brevets, licences, logiciels","01",new String[]{"212","213","214","2193"},null,null);
        LigneActifImmo ligne2= new LigneActifImmo(fm,"Fonds commercial","02",new String[]{"215","216"},null,null);
        LigneActifImmo ligne3= new LigneActifImmo(fm,"Autres immobilisations incorporelles","03",new String[]{"217","218","2198"},null,null);
	/**
	 * Total lines pass null prefixes and list the lines they add up. getgroupType recognises them
	 * by their null positive prefixes.
	 */
	LigneActifImmo ligne4= new LigneActifImmo(fm,"Totaux lignes 1  3","04",null,null,new LigneActifImmo[]{ligne1,ligne2,ligne3});
	LigneActifImmo ligne5= new LigneActifImmo(fm,"Terrains","05",new String[]{"22"},null,null);
	LigneActifImmo ligne6= new LigneActifImmo(fm,"Btiments","06",new String[]{"231","232","233","237","239"},null,null);
	LigneActifImmo ligne7= new LigneActifImmo(fm,"Installations et agencements","07",new String[]{"234","235","238","239p"},null,null);
	LigneActifImmo ligne8= new LigneActifImmo(fm,"Matriel","08",new String[]{"24"},new String[]{"245","2495"},null);
	LigneActifImmo ligne9= new LigneActifImmo(fm,"Matriel de transport","9",new String[]{"245","2495"},null,null);
	LigneActifImmo ligne10= new LigneActifImmo(fm,"Totaux lignes 5  9 ","10",null,null,new LigneActifImmo[]{ligne5,ligne6,ligne7,ligne8,ligne9});
	/**
	 * ligne11 cumulates the two total lines ligne4 and ligne10, so its amounts rest on what those
	 * two lines hold rather than on the detail lines directly.
	 */
	LigneActifImmo ligne11= new LigneActifImmo(fm,"Totaux lignes 4 et 10","11",null,null,new LigneActifImmo[]{ligne4,ligne10});

	/**
	 * The order of this array is the row order of the report; each entry yields six consecutive
	 * rows in doReport.
	 */
	LigneActifImmo[] lignes= new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,ligne6,ligne7,ligne8,ligne9,ligne10,ligne11};

	/**
	 * Ten headers: the first three name the text columns, and entries 3 to 9 also serve as the
	 * second header row of the grid.
	 */
	String[] columNames = new String[]{"rubrique","ligne","NATURE DU CONTRAT (I ; M ; A) (1)",
                                   "Montant brut  l'ouverture de l'exercice",
                                   "Acquisitions Apports Crations",
                                   "Virements de poste  poste",
                                   "Suite  une rvaluation pratique au cours de l'exercice",
                                   "Cessions Scissions Hors service",
                                   " Virements de poste  poste ",
                                   "Montant brut  la clture de l'exercice"};

	/**
	 * Fills tableau and shows the page. It relies on the constructor having set fm on every line,
	 * since the parameters and the line computations use it.
	 */
	public void doReport() throws Exception
	{
			// The exercise start and end come from the application parameters and bound every
			// computation below.
			AppliParameters ap= new AppliParameters();
			ap.initParameters(fm);
			String deb=ap.getParameter("date_debut_exercice");
			String fin=ap.getParameter("date_fin_exercice");

                        // computeFields fills each line's own amounts. getgroupType adds up these
                        // values for total lines, so this loop must finish before the row loop
                        // starts.
                        for(int i=0;i<lignes.length;i++)
                        {
                                lignes[i].computeFields(deb,fin);
                        }

                        // Opening and then emptying drops rows left by an earlier run, so repeated
                        // calls do not pile up rows.
                        tableau.open();
                        tableau.empty();
                        LigneActifImmo ligne;
                        LigneActifImmo lg;

                        //les lignes uniques
			for(int i=0;i<lignes.length;i++)
			{
                            ligne=lignes[i];
			// les credits-bails

			lg=getgroupType(ligne,"credit bail",deb,fin);
			// getgroupType as shown returns a new object on every path, so each of the eleven
			// lines gives six rows, 66 in all.
			if(lg!=null)
			{
                            // insertRow(false) inserts after the current row. The setters then
                            // fill columns in columNames order: 3 is the opening amount, 4 to 6
                            // the increases, 7 and 8 the decreases, and 9 the closing amount.
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
                        }
                        // les autres contrats
			lg=getgroupType(ligne,"autres contrats",deb,fin);
			if(lg!=null)
			{
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
			}

                        // les credit-bail immobilier
			lg=getgroupType(ligne,"credit bail immobilier",deb,fin);
			if(lg!=null)
			{
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
                        }
                        // les credit bail mobilier
			lg=getgroupType(ligne,"credit bail mobilier",deb,fin);
			if(lg!=null)
			{
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
                        }
                        // les achats complets
			lg=getgroupType(ligne,"achats complets",deb,fin);
                        if(lg!=null)
			{
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
                        }
                        // les achats
			lg=getgroupType(ligne,"achats",deb,fin);
			if(lg!=null)
			{
                            tableau.insertRow(false);
                            tableau.setString(0,lg.getLibelle());
                            tableau.setString(1,lg.getNumero());
                            tableau.setString(2,lg.getNatureContrat());
                            tableau.setDouble(3,lg.getMontantBrutOuverture());
                            tableau.setDouble(4,lg.getAcquisitions());
                            tableau.setDouble(5,lg.getVirementsEntree());
                            tableau.setDouble(6,lg.getReevaluations());
                            tableau.setDouble(7,lg.getCessions());
			    tableau.setDouble(8,lg.getVirementsSortie());
			    tableau.setDouble(9,lg.getMontantBrutCloture());
                        }

                        // Posts the rows inserted for this line before moving on to the next line.
                        tableau.post();
		}
		//cration de l'tat
		HtmlPage hp= HtmlPage.getHtmlPage();
		hp.setTitle("Biens pris en credits bails et contrats assimils");
		hp.addBodyPart("13");
		hp.addBodyPart(HtmlElement.NEWLINE);
		
		//entete de l'etat
	      
		hp.addBodyPart(EnteteLiasse.getEntete());
		

		hp.addBodyPart(Text.getText(HtmlElement.BOLD,"BIENS PRIS EN CRDIT BAIL ET CONTRATS ASSIMILS"));
		HtmlGrid g= HtmlGrid.getGrid();

		// The first header row spans the ten table columns: 2 for the rubrique area, 1 for nature,
		// 1 for A, 3 for augmentations, 2 for diminutions and 1 for D.
		HtmlRow hr= HtmlRow.getRow();
		HtmlCell hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," RUBRIQUES                                ."));
		// cellRubriques and cellRubriquesSpan are the same object as hc. Both attributes therefore
		// land on one cell, which spans two rows and covers the rubrique and ligne columns.
		HtmlCell cellRubriques=hc;
		hc.set("ROWSPAN","2");

         	HtmlCell cellRubriquesSpan=hc;
		hc.set("COLSPAN","2");
                hc.set("WIDTH","250");

		hr.add(hc);

		// The nature cell also spans two rows, so the second header row has no label for it.
		hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," NATURE DU CONTRAT (I ; M ; A) (1)"));
		HtmlCell cellNature=hc;
                hc.set("ROWSPAN","2");
		hr.add(hc);

		// A has no row span, so the second header row labels it with the opening amount header.
		hr.addCell(Text.getText(HtmlElement.BOLD,"A"));

		// Augmentations cover acquisitions, incoming transfers and revaluations, which are table
		// columns 4 to 6.
		hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," AUGMENTATIONS B "));
                HtmlCell cellAugmentations=hc;
		hc.set("COLSPAN","3");
		HtmlCell  cellAugmentationsSpan=hc;
                HtmlCell cellAugmentationsAlign=hc;
                hc.set("ALIGN","center");
		hr.add(hc);

		// Diminutions cover disposals and outgoing transfers, which are table columns 7 and 8.
		hc= HtmlCell.getCell();
		hc.add(Text.getText(HtmlElement.BOLD," DIMINUTIONS C "));
                HtmlCell cellDiminutions=hc;
		hc.set("COLSPAN","2");
		HtmlCell cellDiminutionsSpan=hc;
                HtmlCell cellDiminutionsAlign=hc;
                hc.set("ALIGN","center");
		hr.add(hc);

                // The D column shows the closing amount, and getgroupType derives the opening
                // amount so that D = A + B - C holds.
                hr.addCell(Text.getText(HtmlElement.BOLD,"D=A+B-C"));


		g.add(hr);
                // The second header row has seven labels taken from columNames[3..9]; together
                // with the three two-row cells above, this fills the ten columns.
                hr= HtmlRow.getRow();
                for(int i=3;i<columNames.length;i++)
                    hr.addCell(columNames[i]);
                g.add(hr);
                // Template row with one HtmlColumn per table column, bound by name. Renaming an
                // entry of columNames therefore changes both the table column and its binding.
                hr= HtmlRow.getRow();
                for(int i=0;i<columNames.length;i++)
                {
                    hc= HtmlCell.getCell();
                    hc.add(new HtmlColumn(tableau,columNames[i]));
                    hr.add(hc);
                }

                // The GridModel carries the template row together with the tableau dataset it
                // reads from.
                GridModel gm= GridModel.getGridModel();
                gm.setDataSet(tableau);
                gm.add(hr);
                g.add(gm);

		hp.addBodyPart(g);
		hp.addBodyPart(HtmlElement.NEWLINE);
                hp.addBodyPart("(1) I : Crdit - bail immobilier ; M : Crdit - bail mobilier ; A : Autres contrats (ddoubler le poste si montants significatifs)");

		hp.addBodyPart(HtmlElement.NEWLINE);
      		Reporter.showPage(hp);
	}

	/**
	* retourne une ligneActifImmo en fonction du typeAcquisition
        */
	private LigneActifImmo  getgroupType(LigneActifImmo l, String type,String deb,String fin) throws Exception
	{
		new Fmateriel();
                // Accumulators for the seven amounts; only the total-line branch uses them.
                double mbc=0;
                double mb0=0;
                double vire=0;
                double virs=0;
                double acq=0;
                double reev=0;
                double cess=0;

                // lg is built from fm and l, and only lg is changed below; l keeps its own amounts
                // for later calls.
                LigneActifImmo lg= new LigneActifImmo(fm,l);
		// A line with no positive prefixes is a total line. Its amounts are the sums of what
		// computeFields left on its component lines, independent of the type argument. Example:
		// for each of the seven amounts, ligne4 gets ligne1 plus ligne2 plus ligne3.
		if(l.getComptesPositifs()==null)
                {
                   LigneActifImmo[] lignesCumulees= l.getLignesCumulees();
                   // Without component lines, lg is returned as built, with no contract nature
                   // set.
                   if(lignesCumulees!=null)
                   {
                    for(int i=0;i<lignesCumulees.length;i++)
                    {
                        mbc+=lignesCumulees[i].getMontantBrutCloture();
                        mb0+=lignesCumulees[i].getMontantBrutOuverture();
                        vire+=lignesCumulees[i].getVirementsEntree();
                        acq+=lignesCumulees[i].getAcquisitions();
                        reev+=lignesCumulees[i].getReevaluations();
                        cess+=lignesCumulees[i].getCessions();
                        virs+=lignesCumulees[i].getVirementsSortie();
                    }
                    lg.setAcquisitions(acq);
                    lg.setMontantBrutCloture(mbc);
                    lg.setMontantBrutOuverture(mb0);
                    lg.setVirementsEntree(vire);
                    lg.setVirementsSortie(virs);
                    lg.setReevaluations(reev);
                    lg.setCessions(cess);
                    lg.setNatureContrat(type);
                   }
                   return lg;
                }

                // les acquisitions
                lg.setAcquisitions(lg.calculeValeur(deb,fin,"VALEUR_ACHAT","materiel","compte_debut_exercice","DATE_ACQUISITION"
                             ," and "+"nombre_composants"+"=1 "+
                              " and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"
                                      ));
                // les virements d'entree positifs
		lg.setVirementsEntree(lg.calculeValeur(deb,fin,"debit","virement,materiel"
                                      ,"compte","date_virement",
                                      " and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"
				      +" and virement."+"code_materiel"+"=materiel."+"CODE"));
                // les reevaluations
                lg.setReevaluations(lg.calculeValeur(deb,fin,"debit","reevaluation,materiel"
				      ,"compte","date_reevaluation",
				      " and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"
				      +" and "+"code_materiel"+"=materiel."+"CODE"));

		// les cessions
		lg.setCessions(lg.calculeValeur(deb,fin,"valeur_brute"
				      ,"materiel","compte_resultat_cession","date_cession",
			       " and "+"nombre_composants"+"=1 "+
				    " and "+"CODE_LIBELLE_ETAT_ETAT"+"='"+ValeurEtatMateriel.CESSION+"'"
			       +" and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"));

		//les virement de sortie
		lg.setVirementsSortie(lg.calculeValeur(deb,fin,"credit","virement,materiel"
				      ,"compte","date_virement",
				      " and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"
				      +" and "+"code_materiel"+"=materiel."+"CODE"));

                // The closing amount passes valeur_brute, the materiel table,
                // CODE_CODE_LIBELLE_COMPTES_COMPTE, DATE_ACQUISITION and a condition keeping rows
                // with nombre_composants = 1 of this type. Like the five amounts above, it goes
                // through calculeValeur with the exercise bounds.
                lg.setMontantBrutCloture(lg.calculeValeur(deb,fin,"valeur_brute","materiel",
                                              "CODE_CODE_LIBELLE_COMPTES_COMPTE",
                                              "DATE_ACQUISITION",
                                              " and "+"nombre_composants"+"=1 "+
                                                    " and "+"code_libelle_typeacquisition_typeacquisition"+"='"+type+" '"
                                              ));
		// The opening amount is derived, not queried: A = D - incoming transfers - acquisitions -
		// revaluations + disposals + outgoing transfers, so D and the five flows must be set
		// first. Example: D 1000, acquisitions 300, incoming 50, revaluations 20, disposals 100,
		// outgoing 30 gives 1000-50-300-20+100+30 = 760.
		lg.setMontantBrutOuverture(lg.getMontantBrutCloture()-lg.getVirementsEntree()
						-lg.getAcquisitions()-lg.getReevaluations()
						+lg.getCessions()+lg.getVirementsSortie());
		// The type string becomes the row's nature column.
		lg.setNatureContrat(type);
		return lg;
	}
}
