/*
 * Shows a test planning window with a row of six activity buttons, a year field and a month list
 * above, and one MonthPanel1 for the chosen year and month in the centre. The activity buttons
 * behave as a single selection: clicking one enables the previous current button and disables the
 * clicked one. Entering a new four-digit year in the field and pressing Enter closes this window
 * and opens a fresh one for that year with the same activity labels. The window is built and shown
 * from its constructor.
 */
package patrimoine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

/**
 * Both constructors copy the labels into libelleActivites and build and show the frame through
 * jbInit; errors are only printed.
 */
public class CalendrierPoche1 extends Frame {
    BorderLayout borderLayout1 = new BorderLayout();
    Panel panel1 = new Panel();
    Button btnAppliquer = new Button();
    Button btnAnnuler = new Button();
    GridLayout gridLayout1 = new GridLayout();
    Panel panel2 = new Panel();
    Label label1 = new Label();
    Label label2 = new Label();
    TextField anneeTextField = new TextField();
    GridLayout gridLayout2 = new GridLayout();
    Panel panel3 = new Panel();
    GridLayout gridLayout3 = new GridLayout();
    GridLayout gridLayout4 = new GridLayout();
    Panel panel4 = new Panel();
    Calendar c = Calendar.getInstance();
    private String[] tabMois = {"JANVIER", "FEVRIER", "MARS", "AVRIL", "MAI", "JUIN", "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DECEMDRE"};
    private MonthPanel1[] taches = new MonthPanel1[12];
    private BoutonTache currentBoutonTache;
    /**
     * Holds six labels; entries beyond those passed in stay null.
     */
    String[] libelleActivites = new String[6];
    private Choice comboMois;
    int nbTaches = 0;
    int nAnnee;
    int nMois;
    public CalendrierPoche1(String[] libelle) {
        super();
        try {
            for (int i = 0; i < libelle.length; i++) {
                libelleActivites[i] = libelle[i];
            }
            jbInit(c.get(Calendar.YEAR));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    public CalendrierPoche1(int year, String[] libelle) {
        super();
        try {
            for (int i = 0; i < libelle.length; i++) {
                libelleActivites[i] = libelle[i];
            }
            jbInit(year);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit(int year) throws Exception {
        nAnnee = year;
        nMois = c.get(Calendar.MONTH);
        panel1.setLayout(gridLayout1);
        this.setLayout(borderLayout1);
        // initialisation des fenetres
        this.setBackground(java.awt.Color.lightGray);
        setTitle("Planning des activit\ufffds");
        btnAppliquer.setLabel("Appliquer");
        btnAppliquer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAppliquer_actionPerformed(e);
                }
            });
        btnAnnuler.setLabel("OK");
        btnAnnuler.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAnnuler_actionPerformed(e);
                }
            });
        gridLayout2.setRows(1);
        gridLayout2.setColumns(4);
        panel2.setLayout(gridLayout2);
        label1.setText("Ann\ufffde de plannification");
        label2.setText("Mois ");
        comboMois = new Choice();
        for (int i = 0; i < tabMois.length; i++) {
            comboMois.addItem(tabMois[i]);
        }
        // The list index matches the zero-based Calendar month, so the current month is
        // preselected.
        comboMois.select(nMois);
        comboMois.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    comboMois_itemStateChanged(e);
                }
            });
        gridLayout3.setRows(1);
        gridLayout3.setColumns(1);
        panel3.setLayout(gridLayout3);
        // Replaces the field created at declaration; its listener fires when Enter is pressed.
        anneeTextField = new TextField("" + nAnnee, 4);
        anneeTextField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    anneeTextField_actionPerformed(e);
                }
            });
        panel4.setLayout(gridLayout4);
        gridLayout4.setRows(6);
        gridLayout4.setColumns(1);
        // One button per stored label; the first becomes the current, disabled button.
        for (int i = 0; i < 6; i++) {
            if (i != 0) {
                panel4.add(new BoutonTache(libelleActivites[i], this));
            }
            else {
                BoutonTache b = new BoutonTache(libelleActivites[i], this);
                panel4.add(b);
                setBoutonCurrentTache(b);
            }
        }
        this.add(panel1, BorderLayout.SOUTH);
        panel1.add(btnAppliquer, null);
        panel1.add(btnAnnuler, null);
        this.add(panel2, BorderLayout.NORTH);
        panel2.add(label1, null);
        panel2.add(anneeTextField, null);
        panel2.add(label2);
        panel2.add(comboMois);
        this.add(panel3, BorderLayout.CENTER);
        // This is added after the button loop, once the current activity button has been set.
        panel3.add(new MonthPanel1(nAnnee, nMois, libelleActivites.length));
        this.pack();
        this.setVisible(true);
    }
    // init
    void comboMois_itemStateChanged(ItemEvent e) {
    }
    void anneeTextField_actionPerformed(ActionEvent e) {
        // Same year parsing as CalendrierPoche: a non-four-character entry gives -1 and an
        // unparsable one gives nAnnee, so neither opens a new window.
        int y = processYear(anneeTextField.getText());
        if (y > 0 && y != nAnnee) {
            // This window is disposed before its replacement is built with the same labels; jbInit
            // shows the new one.
            this.dispose();
            CalendrierPoche1 cpNouveau = new CalendrierPoche1(y, libelleActivites);
            cpNouveau.pack();
            cpNouveau.setVisible(true);
        }
    }
    /** 
     * verifie que l'annee entree dans le textfield correspond bien a
     * une annee de 4 chiffres. Le cas echeant, retoune -1
     */
    public int processYear(String strAnnee) {
        // For example "2026" returns 2026, "20a6" returns nAnnee and "99" returns -1.
        if (strAnnee.length() == 4) {   // si l'annee a 4 chiffres
            try {
                return Integer.parseInt(strAnnee);
            }
            catch(NumberFormatException e) {
                return nAnnee;
            }
        }
        else {
            return -1;
        }
    }  // processYear
    void btnAppliquer_actionPerformed(ActionEvent e) {
    }
    void btnAnnuler_actionPerformed(ActionEvent e) {
        // Ends the whole process, not just this window.
        System.exit(0);
    }
    BoutonTache getCurrentBoutonTache() {
        return currentBoutonTache;
    }
    /**
    * Enregistre dans le champ la valeur du current 
    * objet de type BoutonTache
    */
    void setBoutonCurrentTache(BoutonTache btn) {
        // Only the enabled states change; the centre month panel is left as it is.
        currentBoutonTache = btn;
        currentBoutonTache.setEnabled(false); //desactiver le bouton courant
        this.pack();
        this.repaint();
    }
    // getter
    int getAnnee() {
        return nAnnee;
    }
    public static void main(String[] args) {
        String[] test = {"activite test1", "activite test2", "activite test3", "activite test4", "activite test5", "activite test6"};
        CalendrierPoche1 cp = new CalendrierPoche1(test);
        cp.setVisible(true);
    }
    /**
     * Activity button that marks itself as the window's current one when clicked.
     */
    class BoutonTache extends Button {
        CalendrierPoche1 cp;
        public BoutonTache(String libelle, CalendrierPoche1 cp) {
            setLabel(libelle);
            this.cp = cp;
            this.setEnabled(true);
            addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        this_actionPerformed(e);
                    }
                });
        }
        /**
         * Same as the other constructor, but with an initial enabled state.
         */
        public BoutonTache(String libelle, boolean state, CalendrierPoche1 cp) {
            setLabel(libelle);
            this.cp = cp;
            this.setEnabled(state);
            addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        this_actionPerformed(e);
                    }
                });
        }
        void this_actionPerformed(ActionEvent e) {
            // The previous current button is enabled first so that exactly one button stays
            // disabled.
            cp.getCurrentBoutonTache().setEnabled(true);
            cp.setBoutonCurrentTache(this);
        }
    }
}
