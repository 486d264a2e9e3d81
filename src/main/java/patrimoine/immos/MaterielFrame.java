/*
 * Builds the data-entry window for materiel records of a category. jbInit fetches the category's
 * dataset from the shared find module, converts column names into ordinals, and lays out two
 * side-by-side field panels, a button that opens the Immobilisation columns, and a detail bar.
 * completeForm then wires these parts together under the names "1", "2" and "Immobilisation".
 * Afficheur factories let callers open this form or its search variant.
 */
package patrimoine.immos;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.BevelPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.Dictionnary;
import megasoft.util.dbu;
import megasoft.util.ui.DataPanel;
import megasoft.util.ui.DetailButtonBar;
import megasoft.util.ui.FrameFieldsButton;
import megasoft.util.ui.GenericForm;

public class MaterielFrame extends GenericForm {
	BevelPanel bevelPanel1 = new BevelPanel();
	BevelPanel panelButtons = new BevelPanel();
	BevelPanel centerPanel = new BevelPanel();
	JButton buttonImmmos;
	BevelPanel bevelPanel3 = new BevelPanel();
	LocalFindModule   findModule;
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	LocalFindModule findModule1;//module de recherche
	BorderLayout borderLayout3 		= new BorderLayout();
	BorderLayout centerPanelLayout = new BorderLayout();
	DataPanel coutPanel = new DataPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	DataPanel autresInfosPanel = new DataPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	GridLayout gridLayout2 = new GridLayout();
	DataPanel entreePanel1 = new DataPanel();
	DataPanel entreePanel2 = new DataPanel();
	DataPanel documentationPanel = new DataPanel();
	BorderLayout borderLayout6 = new BorderLayout();
	BevelPanel bevelPanel2 = new BevelPanel();
	GridLayout gridLayout3 = new GridLayout();
	DataPanel delaiPanel1 = new DataPanel();
	DataPanel delaiPanel2 = new DataPanel();
	GridLayout gridLayout4 = new GridLayout();
	GridLayout gridLayout5 = new GridLayout();
	/**
	 * Category code read by jbInit; the no-argument constructor leaves it at 0.
	 */
	int codecat;

	public MaterielFrame () {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * codecat is set before jbInit because jbInit uses it to pick the dataset and the form layout.
	 */
	public MaterielFrame (int ccat) {
		try {
			codecat = ccat;
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * getFieldNumber
	 *
	 * @param ds DataSet
	 * @param field String
	 * @return int
	 * @throws Exception
	 */
	int getFieldNumber(DataSet ds, String field) throws Exception {
		// Panels and buttons take column ordinals, so each named column is resolved against the
		// dataset here; an unknown name fails before the form is built.
		return ds.getColumn(field).getOrdinal();
	}
	/**
	 * jbInit
	 *
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		centerPanel.setLayout(centerPanelLayout);
		findModule1 = (LocalFindModule) FindModuleProvider.getFindModule();
		findModule = findModule1;
		findModule1.getDataSet(4); // the dataset of 4 registers that of 46 (search)
		// ds is only fetched from the find module when it has not already been set.
		if (ds == null)
			ds = findModule1.getDataSet(Categorie.get(codecat));
		try{
			parseForm (codecat);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		panelButtons.setFont(new Font("Dialog", Font.BOLD, 14));
		setSize(new Dimension(815,454));

		Dictionnary.getDictionnary(findModule1);

		// The title always comes from category 4's appelation, whatever codecat is.
		setTitle(Dictionnary.getDefaultResourceValue (Categorie.get(4).getAppelation()));

		panelButtons.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(1);
		gridLayout2.setColumns(2);
		gridLayout2.setRows(1);
		// Panel 1 has exactly twelve fields, filling both twelve-row panels' limit; panel 2 has
		// eleven.
		entreePanel1.setMaxRows(12);
		entreePanel2.setMaxRows(12);
		////////Principale
		int [] fields1= {
				getFieldNumber( ds, "CODE"),
				getFieldNumber( ds, "DATE_ACQUISITION"),
				getFieldNumber( ds, "code_code_libelle_familleimmo_Famille"),
				getFieldNumber( ds, "NUMERO_SERIE"),
				getFieldNumber( ds, "MEMO_DESCRIPTION"),
				getFieldNumber( ds, "ZOOM_CODE_41_LOCAL"),
				getFieldNumber( ds, "CODE_PROPRIETAIRE"),
				getFieldNumber( ds, "CODE_DETENTEUR"),
				getFieldNumber( ds, "DATE_DERNIER_EMPRUNT"),
				getFieldNumber( ds, "CODE_LIBELLE_ETAT_ETAT"),
				getFieldNumber( ds, "DEMANDES"),
				getFieldNumber( ds, "CHEMIN_IMAGE")
		};
		entreePanel1.setFieldNumbers(
			completeFields ("1", fields1, true));

		// Cost and depreciation columns shown through the Immobilisation button instead of the
		// main panels.
		int [] colsN= {
				getFieldNumber(ds,"VALEUR_ACHAT"),
				getFieldNumber(ds,"TVA_ACHAT"),
				getFieldNumber(ds,"CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT"),
				getFieldNumber(ds,"DUREE_AMORTISSEMENT"),
				getFieldNumber(ds,"DATE_DEBUT_AMORTISSEMENT"),
				getFieldNumber(ds,"DATE_FIN_AMORTISSEMENT"),
				getFieldNumber(ds,"VALEUR_A_AMORTIR"),
				getFieldNumber(ds,"VALEUR_FISCALE"),
				getFieldNumber(ds,"VALEUR_EN_COURS"),
				getFieldNumber(ds,"VALEUR_AMORTIE"),
				getFieldNumber(ds,"TOTAL_MAINTENANCE"),
				getFieldNumber(ds,"DATE_DERNIER_AMORTISSEMENT"),
		};
		colsN = completeFields ("Immobilisation", colsN , false);
		// The button gets the dataset and the completed ordinals of the Immobilisation columns.
		buttonImmmos = new FrameFieldsButton(ds,"Immobilisation",colsN);
		dbu.print("clbzcol");
		dbu.print("fincccc");
		/////Fin de Immobilisation
		////////2ieme  panel


		int [] fields2= {
				getFieldNumber(ds,"LIBELLE"),
				getFieldNumber(ds,"CODE_VENDEUR"),
				getFieldNumber(ds,findModule.getLibelleCalcColumn("code_code_libelle_familleimmo_Famille")),

				getFieldNumber(ds,"NUMERO_MODELE"),
				getFieldNumber(ds,"CODE_BARRE"),
				getFieldNumber(ds,"POSITION"),
				getFieldNumber(ds,findModule.getLibelleCalcColumn("CODE_PROPRIETAIRE")),
				getFieldNumber(ds,findModule.getLibelleCalcColumn("CODE_DETENTEUR")),
				getFieldNumber(ds,"DATE_PREVISIONNELLE_RETOUR"),
				getFieldNumber(ds,"LIBELLE ETAT"),
				getFieldNumber( ds, "date_cession")


		};
		entreePanel2.setFieldNumbers(
			completeFields ("2", fields2 , true));
		panelButtons.add(buttonImmmos);
		bevelPanel3.setLayout(borderLayout1);
		// One row of two columns puts entreePanel1 and entreePanel2 side by side.
		bevelPanel1.setLayout(gridLayout2);
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(bevelPanel3, BorderLayout.CENTER);

		DetailButtonBar dbb = new DetailButtonBar();
		dbb.setDataSet(ds);
		dbb.setLabel(0,"PLAN AMMORTISSEMENT");
		centerPanel.add(dbb, BorderLayout.SOUTH);

		bevelPanel3.add(bevelPanel1, BorderLayout.CENTER);
		bevelPanel1.add(entreePanel1);
		bevelPanel1.add(entreePanel2);
		bevelPanel3.add(panelButtons, BorderLayout.SOUTH);
		entreePanel1.setDataSet(ds);
		entreePanel2.setDataSet(ds);

		try {
			// The names passed here match those given to completeFields: "1" and "2" for the
			// panels, "Immobilisation" for the button.
			completeForm (new String[]{"1","2"},
									 new String[]{"Immobilisation"},
									 bevelPanel1, panelButtons, ds, findModule1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// ds is cleared once every component has been given the dataset.
		ds= null;
	}

	void bevelPanel1_actionPerformed(ActionEvent e) {
	}

	public static Afficheur getAfficheur() {
		// Factory used to open the full materiel form.
		return new MaterielFrameAfficheur();

	}

	public static Afficheur getRechercheAfficheur() {
		// Factory used to open the materiel search form.
		return new RechercheMaterielFrameAfficheur();

	}

	void tabsetPanel1_actionPerformed(ActionEvent e) {
	}

	void fieldobjet_actionPerformed(ActionEvent e) {
	}

	void fieldControl15_actionPerformed(ActionEvent e) {
	}

	void fieldcodemodificateur_actionPerformed(ActionEvent e) {
	}

	void fieldprojet_actionPerformed(ActionEvent e) {
	}

	void fieldlibelleposte_actionPerformed(ActionEvent e) {
	}

	  DateTextFormatter df = new DateTextFormatter();
}
