/*
 * Shows a month calendar as an applet that can also run in its own window through main, and lets
 * the user pick one day. init builds the controls and the 7 x 7 grid but fills in no dates.
 * Instead, paint calls afficheMois on every repaint, so the handlers only change nMois, nAnnee or
 * strJour and then request a repaint. strJour holds the text of the chosen day and btnSelect holds
 * the button that shows it in blue; afficheMois and the day-button branch of actionPerformed move
 * that highlight.
 */
package patrimoine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public class CalendrierPlanning1  extends JApplet 
								  implements ActionListener,ItemListener
{
        
	private JComboBox   comboMois;
	private TextField   anneeTextField;
	private Button      btnPrecedent, btnSuivant;
	private int         nMois;
	private int         nAnnee;
	/**
	 * Text of the highlighted day, compared with each button's label in afficheMois; navigation
	 * resets it to "1".
	 */
	private String      strJour; 
	private String      strDate;
	private String []   tabJours = { "LUNDI", "MARDI", "MERCREDI", "JEUDI","VENDREDI", "SAMEDI", "DIMANCHE" };
	private String []   tabMois  = { "JANVIER", "FEVRIER", "MARS", "AVRIL","MAI", "JUIN", "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DECEMDRE" };
	private int []      joursParMois   = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,30, 31 };
	private JButton [][] boutonsMois   = new JButton[6][7];
	/**
	 * Button currently painted blue; it stays null until afficheMois first finds a cell matching
	 * strJour.
	 */
	private JButton     btnSelect      = null;
	private Label []    labelJours     = new Label[7];


	public void init() {
		Calendar calendrier = Calendar.getInstance();

		nMois  =  calendrier.get(Calendar.MONTH);
		nAnnee =  calendrier.get(Calendar.YEAR);
		strJour =  ""+calendrier.get(Calendar.DAY_OF_MONTH);

		Container cp=getContentPane();
		cp.setLayout(new BorderLayout());
		Panel pTop= new Panel();
		// One row of four cells: previous, month combo, year field, next.
		pTop.setLayout(new GridLayout(1,4));
		btnPrecedent = new Button("Pr\ufffdc\ufffddent");
		btnPrecedent.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPrecedent_actionPerformed(e);
			}
		});
		pTop.add(btnPrecedent);
		comboMois=new JComboBox();
		for(int i=0; i<tabMois.length; i++)
			comboMois.addItem(tabMois[i]);
		// The month is set before the applet registers as item listener, so this first selection
		// does not reach itemStateChanged.
		comboMois.setSelectedIndex(nMois);
		comboMois.setMaximumRowCount(6);
		comboMois.addItemListener(this);
		pTop.add(comboMois);
		anneeTextField = new TextField(""+nAnnee,4);
		anneeTextField.addActionListener(this);
		pTop.add(anneeTextField);
		btnSuivant = new Button("Suivant");
		btnSuivant.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSuivant_actionPerformed(e);
			}
		});
		pTop.add(btnSuivant);
		cp.add("North",pTop);
		Panel pButtons=new Panel();
		// Cells fill in the order they are added: the seven header labels first, then the 6 x 7
		// day buttons.
		pButtons.setLayout(new GridLayout(7,7));
		for(int i=0;i<tabJours.length;i++) {
			labelJours[i] =  new Label(tabJours[i],Label.CENTER);
			pButtons.add(labelJours[i]);
		}
		for(int i=0;i<6;i++) 
			for(int j=0;j<7;j++){
				boutonsMois[i][j]=new JButton("");
				boutonsMois[i][j].addActionListener(this);
				pButtons.add(boutonsMois[i][j]);
			}
		cp.add("Center",pButtons);
		validate();
		repaint();					
	}
	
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
		int numMois = mois-1;
		
		if(numMois<=0) 
			numMois += 12; // modulo
			
		int anneeTmp = (mois < 2) ? annee - 1 : annee;
		int siecle = anneeTmp/100;
		int nba = anneeTmp - 100*siecle;
		// calcul du premier jour de la semaine du mois
		int facteur = (jour + (int)(2.6*numMois - 0.2) -2*siecle + nba + nba/4 + siecle/4);
		// Monday-based column of the 1st, kept in 0..6 even when facteur is negative. For January
		// 2024: numMois 11, anneeTmp 2023, facteur = 28 - 40 + 23 + 5 + 5 = 21, which gives column
		// 0, LUNDI.
		int premierJourSem = (facteur%7 + 7)%7;
		
		int maxDate = joursParMois[mois];
		if((mois ==  1) && bisextile(annee))
			maxDate += 1;
	
		int dateDuJour = 1;

		for(int i=0; i<6; i++) 
			for(int j=0; j<7; j++) {
				if( (dateDuJour==1) && j<premierJourSem)
					boutonsMois[i][j].setText("");
				else if(dateDuJour>maxDate)
					boutonsMois[i][j].setText("");
				else {
					String ds = ""+dateDuJour;
					boutonsMois[i][j].setText(ds);
					// The cell whose text equals strJour takes the highlight, and the previous
					// holder returns to light gray first. Because paint runs this on every
					// repaint, the highlight follows strJour across month changes.
					if (ds.equals(strJour)){
						if (btnSelect != null)
							btnSelect.setBackground(Color.lightGray);
						boutonsMois[i][j].setBackground(Color.blue);
						btnSelect = boutonsMois[i][j];
					}
					dateDuJour++;
				}
			}			
	}
	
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
	 * The grid text is rewritten before super.paint draws the child components, so a repaint()
	 * call is enough to show new state.
	 */
	public void paint(Graphics g){
		g.setColor(java.awt.Color.black);
		Dimension d=getSize();
		g.drawRect(0 , 0 , d.width/2, d.height/2);
		afficheMois(nMois , nAnnee);
		super.paint(g);
	}

	void btnPrecedent_actionPerformed(ActionEvent e) {
		if(nAnnee>1 || nMois>0) {
			nMois--;
			if(nMois<0) { nMois=11; nAnnee--; }
			// nMois is already updated, so if the combo reports this change to itemStateChanged,
			// that handler finds m equal to nMois and only rewrites the year text.
			comboMois.setSelectedIndex(nMois);
			anneeTextField.setText(""+nAnnee); 
			strJour="1";
			repaint();
		}
	}

	void btnSuivant_actionPerformed(ActionEvent e) {
		if(nAnnee<9999 || nMois<11) {
			nMois++;
			if(nMois>11) { nMois=0; nAnnee++; }
			comboMois.setSelectedIndex(nMois);
			anneeTextField.setText(""+nAnnee);
			strJour = "1";
			repaint();
		}
	}

	/**
	 * Enter in the year field and clicks on any of the 42 day buttons both arrive here and are
	 * told apart by event source.
	 */
	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource()==anneeTextField) {
			int y = processYear(anneeTextField.getText());
			if( (y>0) && (y!=nAnnee) ) {
				nAnnee = y; strJour = "1";
				repaint();
			}
		}
		else {
			for(int i=0;i<6;i++)
				for (int j=0; j<7;j++) {
					if (ev.getSource()==boutonsMois[i][j]) {
						// A JButton's action command defaults to its text, so a blank cell gives
						// an empty string and is ignored.
						String ds = ev.getActionCommand();
						if (!ds.equals("")) {
							btnSelect.setBackground(Color.lightGray);
							btnSelect=boutonsMois[i][j];
							boutonsMois[i][j].setBackground(Color.blue);
							strJour = ds;
						}
					}
				
			}
		}
	}

	public void itemStateChanged(ItemEvent ev) {
		if (ev.getSource() == comboMois) {
			int m =  comboMois.getSelectedIndex();
			anneeTextField.setText(""+nAnnee);
				if(m!=nMois) {
					// Only the first event of a selection change finds m different from nMois; any
					// later one for the same change does nothing beyond resetting the year text.
					nMois = comboMois.getSelectedIndex(); strJour = "1";
					repaint();
				}
		}
	}
	/**
	 * Leaves a two-pixel margin on every side of the applet.
	 */
	public Insets getInsets() 	
	{ 	return new Insets(2,2,2,2);	
	}

    public static void main(String[] args)
    {  
		// In the standalone window, closing the frame ends the process.
		WindowListener l = new WindowAdapter(){
			public void  windowClosing(WindowEvent e)
			{System.exit(0);}    
		};
		JFrame frame = new JFrame("Plannification");
		frame.addWindowListener(l);

		CalendrierPlanning1 c=new CalendrierPlanning1();
		// No applet host calls init here, so it is called directly; dates appear on the first
		// paint.
		c.init();
		frame.getContentPane().add("Center",c);
		frame.pack();
		frame.setVisible(true);
	}
}
