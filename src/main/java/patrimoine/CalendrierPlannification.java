/*
 * Shows a month calendar in a Swing window, starting on the current month and year read from the
 * system calendar. jbInit builds the controls and a 7 x 7 grid once: a weekday header row followed
 * by 42 day buttons. After that, every handler only changes nMois or nAnnee and calls afficheMois,
 * which rewrites the text of the day buttons in place. The previous and next handlers also write
 * the new values back into the year field and the month list so the controls match the grid.
 * Cancel ends the process.
 */
package patrimoine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Window with a year field, a month list, previous/next buttons and a month grid of six rows of
 * seven day buttons under weekday headers. Month indexes run 0 to 11.
 */
public class CalendrierPlannification extends JFrame {
	BorderLayout borderLayout1 = new BorderLayout();
	Panel panel1 = new Panel();
	Label label1 = new Label();
	TextField anneeTextField = new TextField();
	Label label2 = new Label();
	Choice moisChoice = new Choice();
	GridLayout gridLayout1 = new GridLayout();
	Panel panel2 = new Panel();
	Panel panel3 = new Panel();
	BorderLayout borderLayout2 = new BorderLayout();
	Button btnAppliquer = new Button();
	Button btnAnnuler = new Button();
	GridLayout gridLayout2 = new GridLayout();
	Panel panel4 = new Panel();
	Button btnSuivant = new Button();
	Button btnPrecedent = new Button();
	GridLayout gridLayout3 = new GridLayout();
	Panel panel5 = new Panel();
	GridLayout gridLayout4 = new GridLayout();
	private String[] tabJours = { "LUNDI", "MARDI", "MERCREDI", "JEUDI",
		"VENDREDI", "SAMEDI", "DIMANCHE" };
	private String[] tabMois = { "JANVIER", "FEVRIER", "MARS", "AVRIL",
			"MAI", "JUIN", "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE",
			"NOVEMBRE", "DECEMDRE" };
	/**
	 * Day counts for a common year, indexed by month 0 to 11; afficheMois adds one to February
	 * (index 1) in leap years.
	 */
	private int[] joursParMois = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
			30, 31 };
	/**
	 * Forty-two cells. afficheMois fills them row by row and never writes past the sixth row.
	 */
	private ButtonJour[][] boutonsJour = new ButtonJour[6][7];
	private JButton[] labelJours = new JButton[7];
	
	/**
	 * Displayed month, 0 for January to 11 for December, the same numbering as Calendar.MONTH and
	 * the moisChoice index.
	 */
	private int nMois;
	/**
	 * Displayed year; the previous and next buttons keep it between 1 and 9999.
	 */
	private int nAnnee;
	private String strJour; 
	private String strDate;

	/**
	 * Any exception thrown while building the window is printed, and the constructor still returns
	 * the frame.
	 */
	public CalendrierPlannification() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Today's month and year become the first display; the date is read once and not refreshed
		// later.
		Calendar calendrier = Calendar.getInstance();
		nMois  =  calendrier.get(Calendar.MONTH);
		nAnnee =  calendrier.get(Calendar.YEAR);
		strJour =  ""+calendrier.get(Calendar.DAY_OF_MONTH);
		setTitle("Plannification");
		setSize(new Dimension(400, 500));
		panel1.setLayout(gridLayout1);
		label1.setText("Ann\ufffde:");
		// Replaces the instance made by the field initializer with one that holds the year and is
		// four columns wide; the listener and panel1 are attached to this new instance, so the
		// replacement must come first.
		anneeTextField = new TextField(""+nAnnee,4);
		anneeTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				anneeTextField_actionPerformed(e);
			}
		});
		label2.setAlignment(Label.CENTER);
		label2.setText("Mois");
		for(int i=0; i<tabMois.length; i++)
			moisChoice.addItem(tabMois[i]);
		// The current month is selected before the item listener is registered.
		moisChoice.select(nMois);
		moisChoice.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				moisChoice_itemStateChanged(e);
			}
		});
		panel3.setLayout(gridLayout2);
		btnAppliquer.setLabel("Appliquer");
		btnAppliquer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAppliquer_actionPerformed(e);
			}
		});
		btnAnnuler.setLabel("Annuler");
		btnAnnuler.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAnnuler_actionPerformed(e);
			}
		});
		panel4.setLayout(gridLayout3);
		btnSuivant.setLabel("Suivant");
		btnSuivant.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSuivant_actionPerformed(e);
			}
		});
		btnPrecedent.setLabel("Pr\ufffdc\ufffddent");
		btnPrecedent.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPrecedent_actionPerformed(e);
			}
		});
		// Seven rows: the weekday header row plus the six rows of boutonsJour. Cells fill left to
		// right, so headers must be added before the day buttons.
		gridLayout4.setColumns(7);
		gridLayout4.setRows(7);
		panel5.setLayout(gridLayout4);
		panel2.setLayout(borderLayout2);
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(panel1, BorderLayout.NORTH);
		panel1.add(label1, null);
		panel1.add(anneeTextField, null);
		panel1.add(label2, null);
		panel1.add(moisChoice, null);
		getContentPane().add(panel2, BorderLayout.SOUTH);
		panel2.add(panel3, BorderLayout.SOUTH);
		panel3.add(btnAppliquer, null);
		panel3.add(btnAnnuler, null);
		panel2.add(panel4, BorderLayout.NORTH);
		panel4.add(btnPrecedent, null);
		panel4.add(btnSuivant, null);
		for(int i=0;  i<tabJours.length; i++) {
			labelJours[i] = new JButton(tabJours[i]);
			panel5.add(labelJours[i]);
		}
		for(int i=0;  i<6; i++) 
			for(int j=0;  j<7; j++) {
				boutonsJour[i][j] = new ButtonJour("",false);
				panel5.add(boutonsJour[i][j]);
			}
		getContentPane().add(panel5, BorderLayout.CENTER);
		// Runs only after all 42 buttons exist, because afficheMois writes to every cell of
		// boutonsJour.
		afficheMois(nMois, nAnnee);
	}
	
	/**
	 * Leap-year rule: 2000 is true (divisible by 400), 1900 is false (after 1582 and divisible by
	 * 100), 2024 is true, 2023 is false, and 1500 is true because the century test applies only
	 * after 1582.
	 */
	boolean bisextile(int annee) {
		if(annee%400 == 0)
			return true;
		if( (annee>1582) && (annee%100 == 0) )
			return false;
		if(annee%4 == 0) 
			return true;
		return false;
	}
	
	public void afficheMois(int mois, int annee) {
		int jour = 0;
		// Renumbers the month so that March is 1 and February is 12: mois 0 becomes 11, mois 1
		// becomes 12 and mois 2 becomes 1. January and February are then counted in the previous
		// year.
		int numMois = mois-1;
		if(numMois<=0) 
			numMois +=12; // modulo
		int anneeTmp = (mois<2) ? annee-1 : annee;
		// Splits that year into a century and a two-digit year; for example, 2024 gives siecle 20
		// and nba 24.
		int siecle = anneeTmp/100;
		int nba = anneeTmp - 100*siecle;
		// calcul du premier jour de la semaine du mois
		int facteur = (jour + (int)(2.6*numMois - 0.2) -2*siecle + nba + nba/4 + siecle/4);
		// With jour 0, facteur is taken for the day before the 1st, so the remainder is the
		// Monday-based column of the 1st. Java's % can return a negative value, so adding 7 and
		// applying % again keeps the result in 0..6. For March 2024, facteur = 0 + 2 - 40 + 24 + 6
		// + 5 = -3, which gives column 4, VENDREDI.
		int premierJourSem = ((facteur%7)+7)%7;
		
		// mois must be 0 to 11 or this lookup throws; the leap test uses annee rather than
		// anneeTmp.
		int maxDate = joursParMois[mois];
		if((mois ==  1) && bisextile(annee))
			maxDate += 1;
		int dateDuJour = 1;
		// The 1st falls in row 0 at column premierJourSem, so leading blanks occur only in that
		// row. At most 6 blanks plus 31 days fill 37 of the 42 cells, and every cell after maxDate
		// is cleared so no dates from the previous month remain.
		for(int i=0; i<6; i++) 
			for(int j=0; j<7; j++) {
				if( (dateDuJour==1) && j<premierJourSem)
					boutonsJour[i][j].setText("");
				else if(dateDuJour>maxDate)
					boutonsJour[i][j].setText("");
				else {
					String ds = ""+dateDuJour;
					boutonsJour[i][j].setText(ds);
					dateDuJour++;
				}
			}
	}
	
	/**
	 * Only four-character text is parsed: "2024" gives 2024, "20x4" gives nAnnee, and "123" gives
	 * -1. "-123" parses to -123, which callers reject because they require a positive value.
	 */
	public int processYear(String strAnnee) {
		if( (strAnnee.length()==4) ) { 
			try {
				return Integer.parseInt(strAnnee);
			} catch(NumberFormatException e) { }
			return nAnnee;
		}
		return -1;
	}

	/**
	 * Runs when Enter is pressed in the year field. A rejected value, or the year already shown,
	 * leaves the grid unchanged.
	 */
	void anneeTextField_actionPerformed(ActionEvent e) {
		int y = processYear(anneeTextField.getText());
		if( (y>0) && (y!=nAnnee) ) {
			nAnnee = y; strJour = "1";
			afficheMois(nMois, nAnnee);
			repaint();
		}
	}

	void moisChoice_itemStateChanged(ItemEvent e) {
		int m =  moisChoice.getSelectedIndex();
		// Resets the year text to nAnnee, which drops any edit not yet confirmed with Enter.
		anneeTextField.setText(""+nAnnee);
		if(m!=nMois) {
			nMois = m; strJour = "1";
			afficheMois(nMois, nAnnee);
			repaint();
		}
	}

	void btnPrecedent_actionPerformed(ActionEvent e) {
		// Stops at January of year 1; otherwise January wraps to December of the previous year.
		if(nAnnee>1 || nMois>0) {
			nMois--;
			if(nMois<0) { nMois=11; nAnnee--; }
			moisChoice.select(nMois);
			anneeTextField.setText(""+nAnnee); 
			strJour="1";
			afficheMois(nMois, nAnnee);
			repaint();
		}
	}

	void btnSuivant_actionPerformed(ActionEvent e) {
		// Stops at December 9999, so the year keeps the four digits that processYear requires;
		// December wraps to January of the next year.
		if(nAnnee<9999 || nMois<11) {
			nMois++;
			if(nMois>11) { nMois=0; nAnnee++; }
			moisChoice.select(nMois);
			anneeTextField.setText(""+nAnnee);
			strJour = "1";
			afficheMois(nMois, nAnnee);
			repaint();
		}
	}
	void btnAppliquer_actionPerformed(ActionEvent e) {
	}

	void btnAnnuler_actionPerformed(ActionEvent e) {
		// on quitte
		System.exit(0);
	}

	public static void main(String[] args) {
		CalendrierPlannification cp = new CalendrierPlannification();
		cp.setVisible(true);
	}
}
