/*
 * Shows a one-year planning window where the user picks days month by month and writes them back
 * into an activity dataset. Twelve month buttons on the left each build and own a MonthPanel.
 * Clicking a button swaps its panel into the centre and disables that button, while the button
 * that was current before is enabled again. OK either stamps the selected day as the start date of
 * the current activity row, or, in repetition mode, creates one new task row per selected day and
 * saves them in one batch. Picking another year replaces this window with a new one built for that
 * year.
 */
package patrimoine;

import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.QueryDataSet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.StringTokenizer;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Mois;
import megasoft.util.dbu;

import patrimoine.activites.TacheDataSet;

/**
 * Builds its whole layout in jbInit from either constructor; the activity dataset is supplied
 * through setDataSet or fetched lazily when OK is pressed.
 */
public class CalendrierPoche extends Frame {
	BorderLayout borderLayout1 = new BorderLayout();
	Panel panel1 = new Panel(); // bottom panel - buttons
	Panel panel5 = new Panel();
	Dictionnary dic = Dictionnary.getDictionnary();
	/**
	 * All four mode checkboxes, including checkboxAfficher, share this group, so exactly one mode
	 * is selected at a time.
	 */
	CheckboxGroup checkBoxGroup = new CheckboxGroup();
	Checkbox affecterCheckBox = new Checkbox(dic.getString("Affecter_comme_date_de_l_activite"), checkBoxGroup, true);
	Checkbox repeterCheckBox = new Checkbox(dic.getString("Repeter_activite"), checkBoxGroup, false);
	Checkbox afficherInacheveCheckBox = new Checkbox(dic.getString("Afficher_les_activites_inachevees"), checkBoxGroup, false);
	private int[] joursParMois = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	Button btnAppliquer = new Button();
	Button btnAnnuler = new Button();
	GridLayout gridLayout1 = new GridLayout();
	Panel panel2 = new Panel();  // top panel for year choice
	Label label1 = new Label();
	Choice anneeChoice = new Choice();
	GridLayout gridLayout2 = new GridLayout();
	Panel panel3 = new Panel();     //central panel for month calendar
	GridLayout gridLayout3 = new GridLayout();
	GridLayout gridLayout4 = new GridLayout();
	Panel panel4 = new Panel(); //west panel - month buttons
	Calendar c = Calendar.getInstance();
	//period : 12 month
	private MonthPanel[] months = new MonthPanel[12]; // tableau des panels de mois
	private BoutonMois currentBoutonMois;
	// parametres de recherche
	String libelleActivite;
	String categorieActivite;
	String durreActivite;
	String responsableActivite;
	int nbMoisOuvert = 0;
	int nAnnee;  // year
	int nMois;   // month
	Button boutonActualiser = new Button(dic.getString("actualiser_les_charges"));
	Panel panelAfficher = new Panel();
	Checkbox checkboxAfficher = new Checkbox(dic.getString("afficher_les_activites"), checkBoxGroup, false);
	Label labelCharge = new Label("");
	Label labelAucun = new Label("          ");
	LocalFindModule fm;
	DataSet ds;
	TacheDataSet tacheDataSet;
	int today;

	public boolean getAfficherState() {
		return checkboxAfficher.getState();
	}

	/**
	 * Key passed to the find module to get the activity dataset when setDataSet was never called.
	 */
	private int codeCategorie = TacheDataSet.CODE_CATEGORIE;

	public CalendrierPoche() {
		super();
		try {
			fm = (LocalFindModule) FindModuleProvider.getFindModule();
			// Any failure while building the window is only printed, so the frame can come back
			// partly built.
			jbInit(c.get(Calendar.YEAR));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CalendrierPoche(int year) {
		super();
		try {
			fm = (LocalFindModule) FindModuleProvider.getFindModule();
			jbInit(year);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit(int year) throws Exception {
		nAnnee = year;
		// Month and day come from the current date, not from the year argument, so a window opened
		// for another year still starts on today's month.
		nMois = c.get(Calendar.MONTH);
		today = c.get(Calendar.DAY_OF_MONTH);
		int cAnnee = c.get(Calendar.YEAR);
		// Five rows by two columns gives exactly the ten cells the bottom panel receives below:
		// two colour rows, the display panel, three mode checkboxes, the refresh button, the load
		// panel and the two action buttons.
		gridLayout1.setRows(5);
		gridLayout1.setColumns(2);
		panel1.setLayout(gridLayout1);
		this.setLayout(borderLayout1);
		// initialisation des fenetres
		this.setBackground(Color.lightGray);
		setTitle("Planning " + nAnnee);
		btnAppliquer.setLabel("OK");
		btnAppliquer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAppliquer_actionPerformed(e);
			}
		});
		boutonActualiser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boutonActualiser_actionPerformed(e);
			}
		});
		btnAnnuler.setLabel("Annuler");
		btnAnnuler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAnnuler_actionPerformed(e);
			}
		});
		panel2.setLayout(gridLayout2);
		label1.setText(dic.getString("Ann\ufffde_de_plannification"));
		gridLayout3.setRows(1);
		gridLayout3.setColumns(1);
		panel3.setLayout(gridLayout3);
		setTitle("Planning " + nAnnee);

		// The choice always lists the current year and the two after it, whatever year was passed
		// in. The year being shown is preselected when it is listed.
		anneeChoice.addItem(String.valueOf(cAnnee));
		anneeChoice.addItem(String.valueOf(cAnnee + 1));
		anneeChoice.addItem(String.valueOf(cAnnee + 2));
		anneeChoice.select(String.valueOf(nAnnee));
		anneeChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				anneeChoice_itemStateChanged(e);
			}
		});

		panel4.setLayout(gridLayout4);
		gridLayout4.setRows(12);
		gridLayout4.setColumns(1);
		// Every month button registers its panel in months through its constructor; the one for
		// the current month also becomes the current button, which puts its panel in the centre.
		for (int i = 0; i < 12; i++) {
			if (i != nMois) {
				panel4.add(new BoutonMois(i, this));
			} else {
				BoutonMois b = new BoutonMois(i, this);
				panel4.add(b);
				setBoutonCurrentMois(b);
			}
		}
		this.add(panel4, BorderLayout.WEST);
		// create 2 panels with color information

		Panel panelColor1 = new Panel();
		Panel panelColor2 = new Panel();
		int lo = AwtUtils.COLORS.length;
		int lo2 = lo / 2;
		panelColor1.setLayout(new GridLayout(1, lo2));

		// Splits the colour legend into two rows; each label shows twice its index, so with ten
		// colours the first row reads 0, 2, 4, 6, 8 and the second 10 to 18.
		for (int i = 0; i < lo2; i++) {
			Label lc = new Label(Integer.toString(2 * i));
			lc.setBackground(AwtUtils.COLORS[i]);
			panelColor1.add(lc);
		}

		panelColor2.setLayout(new GridLayout(1, lo - lo2));
		for (int i = lo2; i < lo; i++) {
			Label lc = new Label(Integer.toString(2 * i));
			lc.setBackground(AwtUtils.COLORS[i]);
			panelColor2.add(lc);
		}
		panel1.add(panelColor1);
		panel1.add(panelColor2);

		panel1.add(panelAfficher);
		panel1.add(afficherInacheveCheckBox);

		panelAfficher.setLayout(new GridLayout(1, 2));
		Panel panelCharge = new Panel(new GridLayout(1, 2));
		panelAfficher.add("Center", checkboxAfficher);

		panel1.add(affecterCheckBox);
		panel1.add(repeterCheckBox);
		panel1.add(boutonActualiser);
		panelCharge.add(new Label(dic.getString("charge_journaliere")));
		panelCharge.add(labelCharge);
		panel1.add(panelCharge);

		this.add(panel1, BorderLayout.SOUTH);
		panel1.add(btnAppliquer, null);
		panel1.add(btnAnnuler, null);
		this.add(panel2, BorderLayout.NORTH);
		panel2.add(label1, null);

		panel2.add(anneeChoice, null);
		this.add(panel3, BorderLayout.CENTER);
		this.validate();
		this.pack();

	}  // init

	public void boutonActualiser_actionPerformed(ActionEvent e) {
		// recalcule les charges du mois courant
		months[currentBoutonMois.getMois()].initCharges();
	}  // listener

	/**
	 * Copies the current row of ds into a new row of dsNouveau, then overrides the code, sets both
	 * start and end to the given date, and zeroes units and duration before posting; errors are
	 * only printed.
	 */
	void creerTache(TacheDataSet ds, TacheDataSet dsNouveau, String date) throws DataSetException {
		try {
			dbu.print("dans creer tache");
			DataRow dr = new DataRow(ds);
			dsNouveau.addRow(dr);
			// le creerTache se fait en 2 temps
			dsNouveau.insertRow(false);
			// The code is read from the source row before dittoRow so it can be written back onto
			// the new row.
			String code = ds.getString("code");
			dsNouveau.dittoRow(true);
			dsNouveau.setString("code", code);
			dsNouveau.setString("date_debut", date);
			dsNouveau.setString("date_fin", date);
			dsNouveau.setInt("nombre_unites", 0);
			dsNouveau.setInt("duree", 0);
			dsNouveau.post();
		} catch(Exception exp) {
			exp.printStackTrace();
		}
	}

	/** 
	 * produit la representation "all in digit" date 
	 * ex : 1999/01/01 pour le premier janvier 1999
	 * 
	 **/
	public static String getDbDate(Calendar c) {
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so adding one turns January into 01.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		StringBuffer bf = new StringBuffer();
		bf.append(AwtUtils.lpad(year, 4, '0')).append("/");
		bf.append(AwtUtils.lpad(month, 2, '0')).append("/");
		bf.append(AwtUtils.lpad(day, 2, '0'));
		return bf.toString();
	}

	/** 
	 * reproduit un objet CALENDAR à partir de la
	 * representation "AllInDigit" d'une date
	 * ex : 01/01/1999 pour le premier janvier 1999
	 * 
	 **/
	public Calendar getDateCalendar(String dbdate) {
		Calendar cal = Calendar.getInstance();
		// Tokens are read as day, then month, then year; for example "05/01/1999" becomes new
		// Date(99, 0, 5), because that constructor takes the year minus 1900 and a zero-based
		// month.
		StringTokenizer st = new StringTokenizer(dbdate.trim(), "/");
		int day = Integer.parseInt(st.nextToken());
		int month = Integer.parseInt(st.nextToken());
		int year = Integer.parseInt(st.nextToken());
		java.util.Date d = new java.util.Date(year - 1900, month - 1, day);
		cal.setTime(d);
		return cal;
	}

	// Listeners
	void anneeChoice_itemStateChanged(ItemEvent e) {
		// A four-digit item gives that year; a non-numeric four-character item gives nAnnee, which
		// makes the test below skip the switch.
		int y = processYear(anneeChoice.getSelectedItem().toString());
		if (y > 0 && y != nAnnee) {
			// The new window is built for the chosen year before this one is disposed; it starts
			// again on the current month.
			CalendrierPoche cpNouveau = new CalendrierPoche(y);
			cpNouveau.pack();
			cpNouveau.setVisible(true);
			dispose();
		}
	}

	/** 
	 * verifie que l'annee entree dans le textfield correspond bien a
	 * une annee de 4 chiffres. Le cas echeant, retoune -1
	 */
	public int processYear(String strAnnee) {
		// For example "2026" returns 2026, "20a6" returns the current nAnnee, and "99" returns -1.
		if (strAnnee.length() == 4) {   // si l'annee a 4 chiffres
			try {
				return Integer.parseInt(strAnnee);
			} catch(NumberFormatException e) {
				return nAnnee;
			}
		} else {
			return -1;
		}
	}  // processYear

	public void setDataSet(DataSet ds) {
		try {
			// A dataset that is not a TacheDataSet makes the cast throw; the exception is printed
			// and the previous value is kept.
			tacheDataSet = (TacheDataSet) ds;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any failure in this setup, including an empty activity dataset, is printed and returns with
	 * the window still open.
	 */
	void btnAppliquer_actionPerformed(ActionEvent e) {
		// affectation comme dates de l'activite
		TacheDataSet ds = null; // dataset des activites
		try {
			ds = TacheDataSet.prepareRepetitions();
			if (tacheDataSet == null)
				tacheDataSet = (TacheDataSet) fm.getDataSet(codeCategorie);
			QueryDataSet qds = tacheDataSet;
			ds.enableDataSetEvents(false);
			if (qds.getRowCount() == 0) // si aucune ligne selectionnee
				throw new Exception("vous_devez_selectionner_une_activite");
		} catch(Exception exp) {
			exp.printStackTrace();
			return;
		}
		// Only this checkbox selects assignment mode; any other selected checkbox in the group
		// takes the repetition branch.
		if (affecterCheckBox.getState()) {
			ButtonMois courant = getCurrentBoutonMois().getMonthPanel().getCurrentButton();
			// Writes the chosen day into the current row of the activity dataset; nothing is
			// posted here.
			if (courant != null && courant.getStatus()) {  // si bouton courant est selectionne
				try {
					tacheDataSet.setString("date_debut", courant.getDbDate());
				} catch(Exception exp) {
					exp.printStackTrace();
				}
			} else {
				try {
					// The exception is caught at once, so with no selected day the only effect is
					// a printed trace and an early return that leaves the window open.
					throw new Exception(dic.getString("Aucune_date_s\ufffdlectionn\ufffde"));
				} catch(Exception exp) {
					exp.printStackTrace();
					return;
				}
			}
		} // mode affectation comme dates de l'activite
		else {
			// mode repetition
			try {
				MonthPanel mpl = getCurrentBoutonMois().getMonthPanel();
				// Days are numbered from 1 while the button array starts at 0, hence the offset;
				// each selected day adds one row to the repetition dataset.
				for (int i = 1; i <= mpl.nbJour; i++) {
					ButtonMois bm = mpl.tabBoutonsMois[i - 1];
					if (bm.getStatus()) {  // on cree une nouvelle tache avec le nouveau date
						tacheDataSet.creerTache(tacheDataSet, ds, bm.getDbDate());
					}
				}  // fin for
				// All new rows are saved together after the loop, so an exception partway through
				// saves none of them.
				ds.saveChanges();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}  // mode repetition
		dispose();
	}  // action des boutons OK

	void btnAnnuler_actionPerformed(ActionEvent e) {
		dispose();
		setVisible(false);
	}

	BoutonMois getCurrentBoutonMois() {
		return currentBoutonMois;
	}

	/**
	 * Enregistre dans le champ la valeur du current 
	 * objet de type BoutonMois
	 */
	void setBoutonCurrentMois(BoutonMois btn) {
		// The current button is disabled so it cannot be clicked again; BoutonMois re-enables the
		// previous one before calling this, and the centre is cleared so only one month panel
		// shows at a time.
		currentBoutonMois = btn;
		currentBoutonMois.setEnabled(false); //desactiver le bouton courant
		panel3.removeAll();
		panel3.add(btn.getMonthPanel());
		this.pack();
		this.repaint();
	}

	// ajoute au tableau des MonthPanels le MonthPanel du Bouton
	void addMois(BoutonMois btn) {
		// Each call takes the next free slot; twelve calls fill the array.
		months[nbMoisOuvert++] = btn.getMonthPanel();
	}

	// getter
	int getAnnee() {
		return nAnnee;
	}

	/**
	 * test of the CalendrierPoche : se met sur le mois courant
	 */
	public static void main(String[] args) {
		CalendrierPoche cp = new CalendrierPoche();
		cp.setVisible(true);
	}

	/**
	 * Month button that creates the MonthPanel for its month in the owning window's year and
	 * registers that panel with the window while it is being built.
	 */
	class BoutonMois extends Button {
		CalendrierPoche cp;
		private String[] tabMois = Mois.getTabMois();
		int mois;
		MonthPanel mp;

		public BoutonMois(int mois, CalendrierPoche cp) {
			setLabel(tabMois[mois]);
			this.mois = mois;
			this.cp = cp;
			this.setEnabled(true);
			// Reads the year from the window, so nAnnee must already be set, as jbInit does first.
			mp = new MonthPanel(cp.getAnnee(), mois, cp);
			cp.addMois(this);    //ajout au tableau de mois
			dbu.print("affectation de l'auditeur d'evenesmets");
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_actionPerformed(e);
				}
			});
		}

		/**
		 * Same as the other constructor, but with an initial enabled state.
		 */
		public BoutonMois(int mois, boolean state, CalendrierPoche cp) {
			setLabel(tabMois[mois]);
			this.cp = cp;
			this.mois = mois;
			this.setEnabled(state);
			mp = new MonthPanel(cp.getAnnee(), mois, cp);
			cp.addMois(this);
			dbu.print("affectation de l'auditeur d'evenesmets");
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_actionPerformed(e);
				}
			});
		}

		void this_actionPerformed(ActionEvent e) {
			// The previous current button is enabled first, then this one becomes current and its
			// panel replaces the centre.
			cp.getCurrentBoutonMois().setEnabled(true);
			cp.setBoutonCurrentMois(this);
		}

		int getMois() {
			return mois;
		}

		MonthPanel getMonthPanel() {
			return mp;
		}
	}
}
