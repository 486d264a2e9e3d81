/*
 * Lets the user define a repeating appointment in a window and, on OK, inserts one task row per
 * computed date into a task DataSet. choicePrincipal picks the mode (HEBDOMADAIRE, PERSONNALISE,
 * MENSUELLE_DATE, ANNUELLE, JOURNALIERE). Each mode swaps in its own option Choice, which the
 * field choiceJours points to after jbInit, and refills listJourSemaine with week days, month days
 * or user-entered dates. Every control change calls afficherTexte to rebuild the read-only
 * summary. buttonOK_actionPerformed parses the start and end fields as day/month/year, steps a
 * Calendar from start to end, applies the rule chosen in choiceWeekEnd, and calls creerTache for
 * each date, which writes the date as a year/month/day string into a new row. The spin box moves
 * the end date by the change in its value, in the unit chosen in choicePeriodic.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.TextAreaControl;
import com.borland.jbcl.layout.XYConstraints;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JRadioButton;

import jclass.bwt.JCSpinBox;
import jclass.bwt.JCSpinBoxAdapter;
import jclass.bwt.JCSpinBoxEvent;
import jclass.bwt.JCTextAdapter;
import jclass.bwt.JCTextEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.dbu;

/**
 * Annuler and each OK branch only hide the frame with setVisible(false). An instance can be shown
 * again and keeps its lists, fields and selected mode as they were left.
 */
public class RepetitionsFrame extends JFrame
{
   
    /**
     * Mode labels. afficherTexte, choicePrincipal_itemStateChanged,
     * buttonRedefinir_actionPerformed and buttonOK_actionPerformed choose their branch by
     * comparing the selected choicePrincipal item with these strings using compareTo, so an entry
     * works only if it matches one of them exactly.
     */
    public static final String HEBDOMADAIRE = "Hebdomadaire";
    public static final String MENSUELLE_DATE = "Mensuelle (date)";
    public static final String MENSUELLE_JOUR = "Mensuelle (jour)";
    public static final String ANNUELLE = "Annuelle";
    public static final String JOURNALIERE = "Journali\ufffdre";
    public static final String PERSONNALISE = "Personnalis\ufffd";
    /**
     * Unit labels for choicePeriodic. jCSpinBoxIncrementation_spinBoxChangeEnd compares the
     * selected item with them to move the end date by days, by weeks (7 days each), by months or
     * by years.
     */
    public static final String JOUR = "Jour";
    public static final String MOIS = "Mois";
    public static final String ANNEE = "Annee";
    public static final String SEMAINE = "Semaine";

    /**
     * Fragments that afficherTexte joins into the summary. They carry their own leading and
     * trailing spaces, so they are appended without separators.
     */
    public static final String REPETER = " R\ufffdp\ufffdter ";
    public static final String DU = " du ";
    public static final String RENDEZ_VOUS = " Rendez-vous ";
    public static final String AU = " au ";

    /**
     * Spin box values stored when a text change begins and when it ends. Their difference is the
     * number of units by which jCSpinBoxIncrementation_spinBoxChangeEnd moves the end date. Both
     * start at 0.
     */
    int valeur_debut;
    int valeur_fin;


  boolean packFrame = false;
   
  BorderLayout borderLayout1 = new BorderLayout();
  BevelPanel bevelPanel1 = new BevelPanel();
  BevelPanel bevelPanel2 = new BevelPanel();
  BevelPanel bevelPanel3 = new BevelPanel();
  Button buttonOK = new Button();
  Button buttonAnnule = new Button();
  Button buttonRedefinir = new Button();
  Button buttonAide = new Button();
  /**
   * List whose content depends on the mode: week days for HEBDOMADAIRE, days 1 to 31 for
   * MENSUELLE_DATE, dates typed by the user for PERSONNALISE, and nothing for ANNUELLE or
   * JOURNALIERE. buttonOK uses its selected index, or in PERSONNALISE mode every item.
   */
  List listJourSemaine = new List();
  BevelPanel bevelPanel4 = new BevelPanel();
  /**
   * Entry for one custom date. buttonAjouter copies its text into listJourSemaine unchanged, and
   * buttonOK later parses each copied entry as day/month/year.
   */
  TextField textFieldDatePerso = new TextField();
  Button buttonAjouter = new Button();
  Button buttonSupprimer = new Button();
  /**
   * Start date, written as day/month/year by initDateFields and then left read-only. buttonOK
   * parses it as the anchor of every series.
   */
  TextField textFieldDateDebut = new TextField();
  /**
   * End date as day/month/year. buttonOK adds one day to the parsed value so that a date falling
   * on the end day still passes the before() tests. The spin box handler rewrites it.
   */
  TextField textFieldJusquau = new TextField();
  JRadioButton jRadioButtonJusquau = new JRadioButton();
  JRadioButton jRadioButtonPendant = new JRadioButton();
  /**
   * Counter that drives the end date. Only the change between the begin and end text events is
   * used, not its absolute value.
   */
  JCSpinBox jCSpinBoxIncrementation = new JCSpinBox();
  Label labelDateDebut = new Label();
  Label labelWeekEnd = new Label();
  Label labelAffichage = new Label();
  Label labelDuree = new Label();
  Label labelRepetition = new Label();
  Label labelDatesPerso = new Label();
  /**
   * Alias for the option Choice currently shown. jbInit and choicePrincipal_itemStateChanged
   * reassign it to an element of tabChoiceOptions. buttonOK reads the step from its selected
   * index, and afficherTexte reads its selected item.
   */
  Choice choiceJours = new Choice();
  Choice choicePeriodic = new Choice();
  /**
   * Rule for dates that fall on a week-end. buttonOK reads only the selected index (0 to 4), so
   * the entry order in remplirChoiceWeekEnd defines what each entry does.
   */
  Choice choiceWeekEnd = new Choice();
  Choice choicePrincipal = new Choice();
  Choice choiceOptionsHebdo = new Choice();
  Choice choiceOptionsPersonalise = new Choice();
  Choice choiceOptionsMensuelle = new Choice();
  Choice choiceOptionsAnnuelle = new Choice();
  Choice choiceOptionsJournaliere = new Choice();
  /**
   * The option Choice currently placed in bevelPanel2. choicePrincipal_itemStateChanged removes it
   * before adding the next one, so only one option Choice occupies the shared slot at a time.
   */
  Choice currentChoiceOption;

  /**
   * Indexed like the entries of choicePrincipal. The mode handler uses choicePrincipal's selected
   * index directly as the index into this array, so the order in jbInit must stay aligned with
   * remplirChoicePrincipal.
   */
  Choice[] tabChoiceOptions = new Choice[5];

  TextAreaControl textFieldAffichage = new TextAreaControl();
  /**
   * Places the four main Choices at fixed XYConstraints rectangles in their bevel panels.
   * choiceJours goes into the same slot that addChoice uses.
   */
  void addChoices()
  {
    bevelPanel2.add(choiceJours, new XYConstraints(7, 45, 172, 18));
    bevelPanel2.add(choicePrincipal, new XYConstraints(5, 8, 172, 19));
    bevelPanel1.add(choiceWeekEnd, new XYConstraints(213, 193, 211, -1));
    bevelPanel3.add(choicePeriodic, new XYConstraints(112, 88, 89, 21));

  }

  /**
   * Places an option Choice in the slot below choicePrincipal, the same rectangle jbInit uses for
   * the first option Choice, so every swapped-in option appears in one place.
   */
  void addChoice(Choice c)
  {
    bevelPanel2.add(c, new XYConstraints(7, 45, 172, 18));
  }
  /**
   * Takes an option Choice out of bevelPanel2. The mode handler calls this before addChoice so the
   * old Choice does not remain under the new one.
   */
  void removeChoice(Choice c)
  {
    bevelPanel2.remove( c);
  }

  /**
   * Removes the same four Choices that addChoices places, each from the panel it was added to.
   */
  void removeChoices()
  {
    bevelPanel2.remove(choiceJours);
    bevelPanel2.remove(choicePrincipal);
    bevelPanel1.remove(choiceWeekEnd);
    bevelPanel3.remove(choicePeriodic);
  }

  /**
   * Eight entries. buttonOK turns the selected index k into a step of (k + 1) * 7 days, so the
   * second entry gives one occurrence every 14 days.
   */
  void remplirChoiceOptionsHebdo()
  {
        choiceOptionsHebdo.add("Chaque ");
        choiceOptionsHebdo.add("Tous les deux ");
        choiceOptionsHebdo.add("Tous les trois ");
        choiceOptionsHebdo.add("Tous les quatre ");
        choiceOptionsHebdo.add("Tous les cinq ");
        choiceOptionsHebdo.add("Tous les six ");
        choiceOptionsHebdo.add("Tous les sept ");
        choiceOptionsHebdo.add("Tous les huit ");
  }
/**
 * Twelve entries. In buttonOK the selected index k becomes a step of k + 1 months.
 */
void remplirChoiceOptionsMensuelles()
{
    // The local name shadows the field choiceJours. The items go into choiceOptionsMensuelle, and
    // the field keeps pointing where it did before.
    Choice choiceJours = choiceOptionsMensuelle;
    choiceJours.add("Tous les mois le ");
    choiceJours.add("Tous les deux mois le ");
    choiceJours.add("Tous les trois mois  le ");
    choiceJours.add("Tous les quatre mois  le ");
    choiceJours.add("Tous les cinq mois  le ");
    choiceJours.add("Tous les six mois  le ");
    choiceJours.add("Tous les sept mois  le ");
    choiceJours.add("Tous les huit mois le ");
    choiceJours.add("Tous les neuf mois le ");
    choiceJours.add("Tous les dix mois le ");
    choiceJours.add("Tous les onze mois le ");
    choiceJours.add("Tous les douze mois le ");

}

/**
 * Ten entries. The selected index k becomes a step of k + 1 years in buttonOK's ANNUELLE branch.
 * The local choiceJours shadows the field, as in the monthly filler.
 */
void remplirChoiceOptionsAnnuelle()
{
    Choice choiceJours = choiceOptionsAnnuelle;
    choiceJours.add("Tous les ans ");
    choiceJours.add("Tous les deux ans ");
    choiceJours.add("Tous les trois ans ");
    choiceJours.add("Tous les quatre ans ");
    choiceJours.add("Tous les cinq ans ");
    choiceJours.add("Tous les six ans ");
    choiceJours.add("Tous les sept ans ");
    choiceJours.add("Tous les huit ans ");
    choiceJours.add("Tous les neuf ans ");
    choiceJours.add("Tous les dix ans ");
}

/**
 * Order does not matter to the spin handler, which compares the selected text with JOUR, SEMAINE,
 * MOIS and ANNEE rather than using the index.
 */
void remplirChoicePeriodic()
  {
        choicePeriodic.add(JOUR);
        choicePeriodic.add(SEMAINE);
        choicePeriodic.add(MOIS);
        choicePeriodic.add(ANNEE);
  }

  /**
   * buttonOK gives the five indexes these meanings: 0 keeps week-end dates as they are, 1 moves
   * Saturday and Sunday back to Friday, 2 moves them forward to Monday, 3 moves Saturday to Friday
   * and Sunday to Monday, and 4 drops week-end dates. Reordering the entries changes the
   * behaviour.
   */
  void remplirChoiceWeekEnd()
  {
        choiceWeekEnd.add("Ne pas d\ufffdplacer");
        choiceWeekEnd.add("D\ufffdplacer \ufffd Vendredi");
        choiceWeekEnd.add("D\ufffdplacer \ufffd Lundi");
        choiceWeekEnd.add("D\ufffdplacer au jour ouvr\ufffd le plus proche");
        choiceWeekEnd.add("Supprimer");
  }

  /**
   * Clears the list first, then adds seven days starting on Sunday. Index d matches Calendar
   * day-of-week d + 1 (Calendar.SUNDAY is 1), and buttonOK's weekly branch relies on this when it
   * compares the index with DAY_OF_WEEK.
   */
  void remplirListeHebdo()
  {
    listJourSemaine.removeAll();
    listJourSemaine.add("Dimanche");
    listJourSemaine.add("Lundi");
    listJourSemaine.add("Mardi");
    listJourSemaine.add("Mercredi");
    listJourSemaine.add("Jeudi");
    listJourSemaine.add("Vendredi");
    listJourSemaine.add("Samedi");
  }

  void remplirListeJournaliere()
  {

  }

  void remplirListeAnnuelle()
  {


  }

  /**
   * Does not clear the list itself. Both callers call removeAll first, otherwise the days would be
   * appended after the old entries. The entry at index k is day k + 1, which buttonOK uses as the
   * day of the month.
   */
  void remplirListeMensuelle()
  {
    listJourSemaine.add("1");
    listJourSemaine.add("2");
    listJourSemaine.add("3");
    listJourSemaine.add("4");
    listJourSemaine.add("5");
    listJourSemaine.add("6");
    listJourSemaine.add("7");
    listJourSemaine.add("8");
    listJourSemaine.add("9");
    listJourSemaine.add("10");
    listJourSemaine.add("11");
    listJourSemaine.add("12");
    listJourSemaine.add("13");
    listJourSemaine.add("14");
    listJourSemaine.add("15");
    listJourSemaine.add("16");
    listJourSemaine.add("17");
    listJourSemaine.add("18");
    listJourSemaine.add("19");
    listJourSemaine.add("20");
    listJourSemaine.add("21");
    listJourSemaine.add("22");
    listJourSemaine.add("23");
    listJourSemaine.add("24");
    listJourSemaine.add("25");
    listJourSemaine.add("26");
    listJourSemaine.add("27");
    listJourSemaine.add("28");
    listJourSemaine.add("29");
    listJourSemaine.add("30");
    listJourSemaine.add("31");

  }


//Initialisation de la table Tache
DataSet tacheDataSet;
/**
 * Replaces the data set read by initDateFields and written by creerTache, which casts it to
 * TacheDataSet. The constructor already installs a default, so a value passed here takes effect
 * only because it is set after construction.
 */
public void setDataSet(DataSet tacheDataSet)
{
    this.tacheDataSet=tacheDataSet;
}
  /**
   * Entry order must match tabChoiceOptions in jbInit: weekly, custom, monthly by date, annual,
   * daily. An AWT Choice selects the first entry added, so HEBDOMADAIRE is the mode at start.
   */
  void remplirChoicePrincipal()
  {
    choicePrincipal.setVisible(true);

  choicePrincipal.setEnabled(true);
  choicePrincipal.add(HEBDOMADAIRE);
  choicePrincipal.add(PERSONNALISE);
  choicePrincipal.add(MENSUELLE_DATE);
  choicePrincipal.add(ANNUELLE);
  choicePrincipal.add(JOURNALIERE);
  }

  /**
   * Rebuilds textFieldAffichage from the current controls and is called by every change handler.
   * The mode comes from choicePrincipal, which must have a selected item, otherwise the toString
   * call throws NullPointerException.
   */
  void afficherTexte()
  {
        if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) == 0)
        {
          textFieldAffichage.setEditable(false);

          // Parts are separated by the platform line.separator property, so each part starts on
          // its own line in the text area.
          StringBuffer sbf = new StringBuffer();
          sbf.append(REPETER).
          append(RENDEZ_VOUS).
          append(System.getProperty("line.separator")).
          append("\ufffd la date s\ufffdlectionn\ufffde du").
          append(System.getProperty("line.separator")).
          append( choiceJours.getSelectedItem());

          textFieldAffichage.setText(sbf.toString());


        }else
              if (choicePrincipal.getSelectedItem().toString().compareTo(ANNUELLE) == 0)
        {
          textFieldAffichage.setEditable(false);

          StringBuffer sbf = new StringBuffer();
          sbf.append(REPETER).
          append(RENDEZ_VOUS).
          append(System.getProperty("line.separator")).
          append(DU).
          append( textFieldDatePerso.getText());
          textFieldAffichage.setText(sbf.toString());
        }else
              if (choicePrincipal.getSelectedItem().toString().compareTo(JOURNALIERE) == 0)
        {
          textFieldAffichage.setEditable(false);

          StringBuffer sbf = new StringBuffer();
          sbf.append(REPETER).
              append(RENDEZ_VOUS).
          append( choiceJours.getSelectedItem()).
          append(System.getProperty("line.separator")).
          append( DU).
          append( textFieldDateDebut.getText()).
          append( AU).
          append( textFieldJusquau.getText());
          textFieldAffichage.setText(sbf.toString());
        }
        else
        {
          textFieldAffichage.setEditable(false);
        }
         // This block comes after the if-chain and runs for every mode. List.getSelectedItem
         // returns null when no entry is selected, or when several are, and StringBuffer appends a
         // null String as the four letters null.
         StringBuffer sbf = new StringBuffer();
         sbf.append(REPETER).
             append(RENDEZ_VOUS).
          append( choiceJours.getSelectedItem()).
          append(System.getProperty("line.separator")).
         append( listJourSemaine.getSelectedItem()).
         append( DU).
         append( textFieldDateDebut.getText()).
         append(System.getProperty("line.separator")).
         append( AU).
         append( textFieldJusquau.getText());


         textFieldAffichage.setText(sbf.toString());
  }

  /**
   * Thirty-one entries. In buttonOK the selected index k becomes a step of k + 1 days, so the
   * first entry gives one occurrence per day and the last one every 31 days.
   */
  void remplirChoiceOptionsJournaliere()
{
  // The local choiceJours shadows the field, so these items go only into choiceOptionsJournaliere.
  Choice choiceJours = choiceOptionsJournaliere;
  choiceJours.add("Chaque jour ");
  choiceJours.add("Tous les deux jours ");
  choiceJours.add("Tous les trois jours ");
  choiceJours.add("Tous les quatre jours ");
  choiceJours.add("Tous les cinq jours ");
  choiceJours.add("Tous les six jours ");
  choiceJours.add("Tous les sept jours ");
  choiceJours.add("Tous les huit jours ");
  choiceJours.add("Tous les neuf jours ");
  choiceJours.add("Tous les dix jours ");
  choiceJours.add("Tous les onze jours ");
  choiceJours.add("Tous les douze jours ");
  choiceJours.add("Tous les treize jours ");
  choiceJours.add("Tous les quatorze jours ");
  choiceJours.add("Tous les quinze jours ");
  choiceJours.add("Tous les seize jours ");
  choiceJours.add("Tous les dix-sept jours ");
  choiceJours.add("Tous les dix-huit jours ");
  choiceJours.add("Tous les dix-neuf jours ");
  choiceJours.add("Tous les vingt jours ");
  choiceJours.add("Tous les vingt et un jours ");
  choiceJours.add("Tous les vingt-deux jours ");
  choiceJours.add("Tous les vingt-trois jours ");
  choiceJours.add("Tous les vingt-quatre jours ");
  choiceJours.add("Tous les vingt-cinq jours ");
  choiceJours.add("Tous les vingt-six jours ");
  choiceJours.add("Tous les vingt-sept jours ");
  choiceJours.add("Tous les vingt-huit jours ");
  choiceJours.add("Tous les vingt-neuf jours ");
  choiceJours.add("Tous les vingt-trente jours ");
  choiceJours.add("Tous les trente et un jours ");

}


  /**
   * Puts the spin box text back to 0. Only the text changes here; valeur_debut and valeur_fin are
   * written by the text event handlers, not by this method.
   */
  public void initSpinBox()
   {
    jCSpinBoxIncrementation.setText("0");
  }

  /** Construct the frame */
  public RepetitionsFrame()
  {
    // Any exception from jbInit is only printed, which can leave the frame partly built, with
    // later components missing or without listeners.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /** Component initialization */
  private void jbInit() throws Exception
  {
       // The option Choices are filled and stored in tabChoiceOptions before choiceJours is
       // pointed at the first one. afficherTexte runs at the end of this method and reads them.
       remplirChoiceOptionsHebdo();
       remplirChoiceOptionsMensuelles();
       remplirChoiceOptionsAnnuelle();
       remplirChoiceOptionsJournaliere();
       tabChoiceOptions[0] = choiceOptionsHebdo;
       tabChoiceOptions[1] = choiceOptionsPersonalise;
       tabChoiceOptions[2] = choiceOptionsMensuelle;
       tabChoiceOptions[3] = choiceOptionsAnnuelle;
       tabChoiceOptions[4] = choiceOptionsJournaliere;
       // Starts on the weekly options, which matches HEBDOMADAIRE being the first entry of
       // choicePrincipal.
       currentChoiceOption =  tabChoiceOptions[0];
       textFieldAffichage.setForeground(Color.blue);
       choiceOptionsHebdo.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent e){

           choiceOptionsHebdo_itemStateChanged(e);

    }});

       choiceOptionsPersonalise.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent e){
           choiceOptionsPersonalise_itemStateChanged(e);
      }});


         choiceOptionsMensuelle.addItemListener(new ItemListener(){
         public void itemStateChanged(ItemEvent e){
             choiceOptionsMensuelle_itemStateChanged(e);
      }});

             choiceOptionsAnnuelle.addItemListener(new ItemListener(){
             public void itemStateChanged(ItemEvent e){
                 choiceOptionsAnnuelle_itemStateChanged(e);
      }});


             choiceOptionsJournaliere.addItemListener(new ItemListener(){
             public void itemStateChanged(ItemEvent e){
                 choiceOptionsJournaliere_itemStateChanged(e);
      }});

             textFieldAffichage.setBackground(SystemColor.textHighlightText);
             textFieldAffichage.setFont(new Font("Dialog", Font.PLAIN, 11));
             // The first option Choice goes into the shared slot that addChoice and removeChoice
             // use afterwards.
             bevelPanel2.add(tabChoiceOptions[0], new XYConstraints(7, 45, 172, 18));
             currentChoiceOption.setVisible(true);
             // From here on choiceJours is choiceOptionsHebdo. The background and item listener
             // set further down through choiceJours therefore apply to that Choice.
             choiceJours =  currentChoiceOption;
             remplirChoiceWeekEnd();
             remplirChoicePeriodic();
             listJourSemaine.setVisible(true);
             // The list starts with the week days because the starting mode is HEBDOMADAIRE.
             remplirListeHebdo();
             remplirChoicePrincipal();
             DataSet ds = tacheDataSet;
             // The cast throws ClassCastException if the provider returns another kind of module.
             // jbInit runs from the constructor before setDataSet can be called, so tacheDataSet
             // is null at this point on every construction and the default data set below is
             // always installed.
             LocalFindModule mfm = (LocalFindModule)FindModuleProvider.getFindModule();
             //Jeu de donnees par defaut si aucun n'a ete fourni
             if(tacheDataSet== null)
              	tacheDataSet = mfm.getDataSet(TacheDataSet.CODE_CATEGORIE);

             // The content pane uses BorderLayout with bevelPanel1 in its centre. Components
             // inside the bevel panels are positioned with XYConstraints (x, y, width, height).
             getContentPane().setLayout(borderLayout1);

    buttonOK.setLabel("OK");
    buttonOK.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           buttonOK_actionPerformed(e);
      }});

    buttonAnnule.setLabel("Annuler");
    buttonAnnule.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           buttonAnnule_actionPerformed(e);
      }});

    buttonRedefinir.setLabel("Red\ufffdfinir");
    buttonRedefinir.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           buttonRedefinir_actionPerformed(e);
      }});

    buttonAide.setLabel("Aide");
    buttonAjouter.setLabel("Ajouter");
    // Ajouter has key, mouse and action listeners. The key and mouse handlers only refresh the
    // summary; adding the date happens in the action handler.
    buttonAjouter.addKeyListener(new KeyAdapter(){
       public void keyPressed(KeyEvent e){
            buttonAjouter_keyPressed(e);
      }
    });

    buttonAjouter.addMouseListener(new MouseAdapter(){
       public void mousePressed(MouseEvent e){
            buttonAjouter_mousePressed(e);
      }
    });

    buttonAjouter.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
            buttonAjouter_actionPerformed(e);
      }
    });

    buttonSupprimer.setLabel("Supprimer");
    buttonSupprimer.addMouseListener(new MouseAdapter(){
       public void mouseClicked(MouseEvent e){
           buttonSupprimer_mouseClicked(e);
      }});

    buttonSupprimer.addKeyListener(new KeyAdapter(){
       public void keyPressed(KeyEvent e){
            buttonSupprimer_keyPressed(e);
      }
    });

    // Any edit of either date field immediately rebuilds the summary through afficherTexte.
    textFieldDateDebut.addTextListener(new TextListener(){
       public void textValueChanged(TextEvent e){
           textFieldDateDebut_textValueChanged(e);
      }});

    textFieldJusquau.addTextListener(new TextListener(){
       public void textValueChanged(TextEvent e){
           textFieldJusquau_textValueChanged(e);
      }});

    buttonSupprimer.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           buttonSupprimer_actionPerformed(e);
      }});

    jRadioButtonJusquau.setText("Jusqu'au");
    jRadioButtonJusquau.setFont(new Font("Dialog", Font.PLAIN, 10));
    jRadioButtonJusquau.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           jRadioButtonJusquau_actionPerformed(e);
      }});

    jRadioButtonPendant.setText("Pendant");
    jRadioButtonPendant.setFont(new Font("Dialog", Font.PLAIN, 10));
    jRadioButtonPendant.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
           jRadioButtonPendant_actionPerformed(e);
      }});

    labelDateDebut.setFont(new Font("Dialog", Font.PLAIN, 10));
    labelDateDebut.setText("Date d\ufffdbut");
    labelWeekEnd.setFont(new Font("Dialog", Font.BOLD, 12));
    labelWeekEnd.setText("Pendant le Week-End");
    labelAffichage.setFont(new Font("Dialog", Font.BOLD, 12));
    labelAffichage.setText("Votre s\ufffdlection");
    labelDuree.setFont(new Font("Dialog", Font.BOLD, 12));
    labelDuree.setText("Dur\ufffde");
    labelDatesPerso.setFont(new Font("Dialog", Font.BOLD, 12));
    labelDatesPerso.setText("Dates personnalis\ufffdes");
    // choiceJours is choiceOptionsHebdo here, so this adds a second item listener to that Choice
    // besides the one registered above. Both listeners call afficherTexte.
    choiceJours.setBackground(Color.white);
    choiceJours.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent e){
           choiceJours_itemStateChanged(e);
      }});

    // This listener drives every mode switch. Without it, the option Choice, the list and the
    // enabled controls would stay on the weekly mode.
    choicePrincipal.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent e){
           choicePrincipal_itemStateChanged(e);
      }});

    labelRepetition.setFont(new Font("Dialog", Font.BOLD, 12));
    labelRepetition.setText("R\ufffdp\ufffdtition");
    jCSpinBoxIncrementation.setFont(new Font("Dialog", Font.PLAIN, 10));
    jCSpinBoxIncrementation.setChanged(true);
    jCSpinBoxIncrementation.setColumns(100);
    // The begin and end text events store the spin value before and after an edit. The spin-end
    // handler uses the difference between the two.
    jCSpinBoxIncrementation.addTextListener(new JCTextAdapter(){
       public void textValueChangeBegin(JCTextEvent e){
           jCSpinBoxIncrementation_textValueChangeBegin(e);
      }
      public void textValueChangeEnd(JCTextEvent e){
           jCSpinBoxIncrementation_textValueChangeEnd(e);
      }});

    jCSpinBoxIncrementation.addSpinBoxListener(new JCSpinBoxAdapter(){
       public void spinBoxChangeBegin(JCSpinBoxEvent e){
           jCSpinBoxIncrementation_spinBoxChangeBegin(e);
      }
      public void spinBoxChangeEnd(JCSpinBoxEvent e){
           jCSpinBoxIncrementation_spinBoxChangeEnd(e);
      }});

        // Builds the layout: the left panel holds the mode, its option Choice, the list and the
        // custom-date entry, the upper right panel holds the duration controls, and the buttons,
        // the week-end Choice and the summary sit along the right side.
        getContentPane().add(bevelPanel1, BorderLayout.CENTER);
        bevelPanel1.add(bevelPanel2, new XYConstraints(10, 27, 196, 313));
        bevelPanel2.add(listJourSemaine, new XYConstraints(10, 83, 169, 67));
        bevelPanel2.add(bevelPanel4, new XYConstraints(6, 183, 182, 86));
        bevelPanel4.add(textFieldDatePerso, new XYConstraints(13, 8, 142, 24));
        bevelPanel4.add(buttonAjouter, new XYConstraints(14, 45, 61, 24));
        bevelPanel4.add(buttonSupprimer, new XYConstraints(94, 45, 74, 25));
        bevelPanel2.add(labelDatesPerso, new XYConstraints(8, 163, 151, 19));
        bevelPanel2.add(choicePrincipal, new XYConstraints(5, 8, 172, 19));
        bevelPanel1.add(bevelPanel3, new XYConstraints(212, 25, 235, 127));
        bevelPanel3.add(textFieldDateDebut, new XYConstraints(130, 7, 90, -1));
        bevelPanel3.add(textFieldJusquau, new XYConstraints(132, 47, 88, 22));
        bevelPanel3.add(jRadioButtonJusquau, new XYConstraints(7, 49, 79, -1));
        bevelPanel3.add(jRadioButtonPendant, new XYConstraints(7, 85, 79, 26));
        bevelPanel3.add(jCSpinBoxIncrementation, new XYConstraints(86, 87, 41, 26));
        bevelPanel3.add(labelDateDebut, new XYConstraints(8, 9, 89, 30));
        bevelPanel3.add(choicePeriodic, new XYConstraints(131, 88, 89, 21));
        bevelPanel1.add(buttonRedefinir, new XYConstraints(484, 85, -1, 24));
        bevelPanel1.add(buttonAide, new XYConstraints(483, 258, 64, 24));
        bevelPanel1.add(buttonAnnule, new XYConstraints(483, 54, 64, 24));
        bevelPanel1.add(buttonOK, new XYConstraints(483, 26, 64, 24));
        bevelPanel1.add(labelWeekEnd, new XYConstraints(213, 168, 125, 21));
        bevelPanel1.add(labelAffichage, new XYConstraints(212, 226, 112, 20));
        bevelPanel1.add(labelDuree, new XYConstraints(212, 5, 135, 18));
        bevelPanel1.add(labelRepetition, new XYConstraints(10, 3, 127, 21));
        bevelPanel1.add(choiceWeekEnd, new XYConstraints(213, 193, 234, -1));
        bevelPanel1.add(textFieldAffichage, new XYConstraints(210, 247, 238, 72));
        listJourSemaine.setBackground(Color.white);
        listJourSemaine.addMouseListener(new MouseAdapter(){
       public void mousePressed(MouseEvent e){
           listJourSemaine_mousePressed(e);
      }});

   listJourSemaine.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent e){
           listJourSemaine_itemStateChanged(e);
      }});

    // The custom-date entry and its buttons start disabled because the starting mode is
    // HEBDOMADAIRE. choicePrincipal_itemStateChanged enables them only in PERSONNALISE mode.
    textFieldDatePerso.setEditable(false);
    textFieldDatePerso.addKeyListener(new KeyAdapter(){
       public void keyPressed(KeyEvent e){
            textFieldDatePerso_keyPressed(e);
      }
    });

      textFieldDatePerso.setEnabled(false);
      buttonAjouter.setEnabled(false);
      buttonSupprimer.setEnabled(false);
      // Shows the summary for the starting mode once all controls exist.
      afficherTexte();
        }

  /**
   * Switches mode. It swaps the option Choice in the shared slot, points choiceJours at the new
   * one, then enables, disables, colours and refills the controls for that mode, and each branch
   * ends with afficherTexte.
   */
  void choicePrincipal_itemStateChanged (ItemEvent e)
  {
    // The index selects an element of tabChoiceOptions, so it depends on the entry order set in
    // remplirChoicePrincipal.
    int index = choicePrincipal.getSelectedIndex();
    System.out.println("index " + index);

    //d'abord effacer la frame

    currentChoiceOption.setVisible(false);
    // Removing before adding keeps a single option Choice in the slot. validate() lays the
    // container out again so the newly added Choice is drawn.
    removeChoice(currentChoiceOption);
    currentChoiceOption = tabChoiceOptions[index];

    addChoice(currentChoiceOption);
    currentChoiceOption.setVisible(true);
    validate();
    // Later calls to afficherTexte and buttonOK read the new mode's step through choiceJours.
    choiceJours = currentChoiceOption;
    System.out.println(choiceJours + "" + choiceJours.isVisible());
    textFieldJusquau.setEditable(true);
      if (choicePrincipal.getSelectedItem().toString().compareTo(HEBDOMADAIRE) == 0)
            {

            choiceJours.setVisible(true);
            choicePeriodic.setEnabled(true);
            choiceWeekEnd.setEnabled(true);
            textFieldJusquau.setEnabled(true);
            textFieldDatePerso.setEnabled(false);
            buttonAjouter.setEnabled(false);
            buttonSupprimer.setEnabled(false);
            // Refills the seven week days and clears whatever the previous mode left in the list.
            remplirListeHebdo();
            textFieldDateDebut.setBackground(Color.lightGray);
            textFieldDatePerso.setBackground(Color.lightGray);
            textFieldDatePerso.setEnabled(false);
            choicePeriodic.setBackground(Color.white);
            choiceWeekEnd.setBackground(Color.white);

            jCSpinBoxIncrementation.setEnabled(true);
            jCSpinBoxIncrementation.setBackground(Color.white);
            jRadioButtonJusquau.setEnabled(true);
            jRadioButtonPendant.setEnabled(true);
            textFieldDateDebut.setEnabled(false);
            textFieldDatePerso.setEnabled(false);
            choicePeriodic.setEnabled(true);


            buttonAjouter.setEnabled(false);
            buttonAjouter.setBackground(Color.lightGray);
            buttonSupprimer.setBackground(Color.lightGray);
            buttonSupprimer.setEnabled(false);
            textFieldJusquau.setEditable(true);
            afficherTexte();
            }
            else
            if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) == 0)
            {
            // Custom mode uses no step, no week-end rule and no end date, so those controls are
            // greyed out and disabled.
            choiceJours.setEnabled(false);
            choiceJours.setBackground(Color.lightGray);
            textFieldDateDebut.setBackground(Color.lightGray);
            textFieldDateDebut.setEnabled(false);
            textFieldJusquau.setEditable(false);
            textFieldJusquau.setEnabled(false);
            choiceWeekEnd.setBackground(Color.lightGray);
            choiceWeekEnd.setEnabled(false);
            choicePeriodic.setBackground(Color.lightGray);
            choicePeriodic.setEnabled(false);
            jRadioButtonJusquau.setBackground(Color.lightGray);
            jRadioButtonJusquau.setEnabled(false);
            jRadioButtonPendant.setBackground(Color.lightGray);
            jRadioButtonPendant.setEnabled(false);

            jCSpinBoxIncrementation.setBackground(Color.lightGray);
            jCSpinBoxIncrementation.setEnabled(false);

             buttonAjouter.setEnabled(true);
             buttonSupprimer.setEnabled(true);

             // The list is emptied so that it holds only the dates the user adds with
             // buttonAjouter, which buttonOK then turns into tasks one by one.
             listJourSemaine.removeAll();
             textFieldDatePerso.setEnabled(true);

             textFieldDatePerso.setBackground(Color.white);
             textFieldDatePerso.setEditable(true);
             textFieldAffichage.setEditable(false);
             afficherTexte();
            }
            else
            if (choicePrincipal.getSelectedItem().toString().compareTo(MENSUELLE_DATE) == 0)
            {
             // Monthly by date: removeAll runs before the refill because remplirListeMensuelle
             // does not clear the list.
             listJourSemaine.setEnabled(true);
             listJourSemaine.setEnabled(true);
             choiceJours.setEnabled(true);

             choicePeriodic.setEnabled(true);
             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             choiceWeekEnd.setBackground(Color.white);
             choicePeriodic.setBackground(Color.white);
             jRadioButtonJusquau.setEnabled(true);
             jRadioButtonPendant.setEnabled(true);
             jCSpinBoxIncrementation.setEnabled(true);
             jCSpinBoxIncrementation.setBackground(Color.white);
             listJourSemaine.setEnabled(true);
             listJourSemaine.setBackground(Color.white);
             listJourSemaine.removeAll();
             remplirListeMensuelle();
             textFieldDateDebut.setBackground(Color.lightGray);
             textFieldDateDebut.setEnabled(false);
             textFieldDatePerso.setEnabled(false);
             textFieldJusquau.setEnabled(true);
             buttonAjouter.setBackground(Color.lightGray);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setBackground(Color.lightGray);
             buttonSupprimer.setEnabled(false);
             afficherTexte();


            }
            else
           if (choicePrincipal.getSelectedItem().toString().compareTo(MENSUELLE_JOUR) == 0)
            {
             listJourSemaine.setEnabled(true);
             listJourSemaine.setEnabled(true);
             choiceJours.setEnabled(true);
             choicePeriodic.setEnabled(true);
             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             listJourSemaine.setEnabled(true);
             listJourSemaine.setBackground(Color.white);
             listJourSemaine.removeAll();


             // Adds 35 entries: five ordinals times seven weekdays, each group of seven starting
             // on Sunday.
             listJourSemaine.add("1er dimanche");
             listJourSemaine.add("1er lundi");
             listJourSemaine.add("1er mardi");
             listJourSemaine.add("1er mercredi");
             listJourSemaine.add("1er jeudi");
             listJourSemaine.add("1er vendredi");
             listJourSemaine.add("1er samedi");

             listJourSemaine.add("2eme dimanche");
             listJourSemaine.add("2eme lundi");
             listJourSemaine.add("2eme mardi");
             listJourSemaine.add("2eme mercredi");
             listJourSemaine.add("2eme jeudi");
             listJourSemaine.add("2eme vendredi");
             listJourSemaine.add("2eme samedi");

             listJourSemaine.add("3eme dimanche");
             listJourSemaine.add("3eme lundi");
             listJourSemaine.add("3eme mardi");
             listJourSemaine.add("3eme mercredi");
             listJourSemaine.add("3eme jeudi");
             listJourSemaine.add("3eme vendredi");
             listJourSemaine.add("3eme samedi");

             listJourSemaine.add("4eme dimanche");
             listJourSemaine.add("4eme lundi");
             listJourSemaine.add("4eme mardi");
             listJourSemaine.add("4eme mercredi");
             listJourSemaine.add("4eme jeudi");
             listJourSemaine.add("4eme vendredi");
             listJourSemaine.add("4eme samedi");


             listJourSemaine.add("dernier dimanche");
             listJourSemaine.add("dernier lundi");
             listJourSemaine.add("dernier mardi");
             listJourSemaine.add("dernier mercredi");
             listJourSemaine.add("dernier jeudi");
             listJourSemaine.add("dernier vendredi");
             listJourSemaine.add("dernier samedi");


             textFieldDateDebut.setBackground(Color.lightGray);
             textFieldDateDebut.setEnabled(false);
             textFieldDatePerso.setBackground(Color.lightGray);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setBackground(Color.lightGray);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setBackground( Color.lightGray);
             buttonSupprimer.setEnabled(false);
             // In this branch the week-end Choice is greyed out and disabled, unlike the other
             // stepped modes.
             choiceWeekEnd.setBackground(Color.lightGray);
             choiceWeekEnd.setEnabled(false);

             afficherTexte();

            }
            else
            if (choicePrincipal.getSelectedItem().toString().compareTo(ANNUELLE) == 0)
            {
             choicePeriodic.setEnabled(true);
             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             choiceWeekEnd.setBackground(Color.white);
             choicePeriodic.setBackground(Color.white);
             jRadioButtonJusquau.setEnabled(true);
             jRadioButtonPendant.setEnabled(true);
             jCSpinBoxIncrementation.setEnabled(true);
             jCSpinBoxIncrementation.setBackground(Color.white);

             // remplirListeAnnuelle adds nothing, and the list is emptied a few lines below.
             // buttonOK's annual branch does not read listJourSemaine.
             remplirListeAnnuelle();
             choiceJours.setEnabled(true);

             choicePeriodic.setEnabled(true);

             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             textFieldDateDebut.setBackground(Color.lightGray);
             textFieldDateDebut.setEnabled(false);
             textFieldDatePerso.setBackground(Color.lightGray);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setBackground(Color.lightGray);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setBackground(Color.lightGray);
             buttonSupprimer.setEnabled(false);
             listJourSemaine.setBackground(Color.white);
             listJourSemaine.removeAll();

             afficherTexte();



            }
            else
           if (choicePrincipal.getSelectedItem().toString().compareTo(JOURNALIERE) == 0)
            {
             // Daily mode also leaves the list empty. buttonOK's daily branch reads only the step
             // from choiceJours and the week-end rule.
             System.out.println("traitement journaliere");
             choiceJours.setVisible(true);
             choiceJours.setEnabled(true);
             choicePeriodic.setEnabled(true);

             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             System.out.println("traitement journaliere0");
             choiceWeekEnd.setBackground(Color.white);
             choicePeriodic.setBackground(Color.white);
             jRadioButtonJusquau.setEnabled(true);
             jRadioButtonPendant.setEnabled(true);
             jCSpinBoxIncrementation.setEnabled(true);
             jCSpinBoxIncrementation.setBackground(Color.white);
             textFieldDateDebut.setBackground(Color.lightGray);
             textFieldDateDebut.setEnabled(false);
             textFieldDatePerso.setBackground(Color.lightGray);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setBackground(Color.lightGray);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setBackground(Color.lightGray);
             buttonSupprimer.setEnabled(false);
             listJourSemaine.setBackground(Color.white);
             System.out.println("traitement journaliere1");
             listJourSemaine.removeAll();
             choiceJours.setVisible(true);

             afficherTexte();
            }
// The current option Choice is made visible again whichever branch ran.
currentChoiceOption.setVisible(true);
  }

  /**
   * Only hides the frame. No row is created, and the controls keep their state for the next time
   * the frame is shown.
   */
  void buttonAnnule_actionPerformed(ActionEvent e)
  {
    setVisible(false);

  }

//Définit l'état de tous les composants à l'état initial
  void buttonRedefinir_actionPerformed(ActionEvent e)
  {
             // Refills the list for the current mode and enables the controls. The selected entry of
             // choicePrincipal and its option Choice are left as they are.
             listJourSemaine.setEnabled(true);
             // Because listJourSemaine is emptied below and refilled only for MENSUELLE_DATE or
             // the non-custom modes, any custom dates entered so far are dropped in PERSONNALISE
             // mode.
             listJourSemaine.setEnabled(true);

             choiceJours.setEnabled(true);
             choiceJours.setBackground(Color.white);

             textFieldJusquau.setBackground(Color.white);
             jCSpinBoxIncrementation.setBackground(Color.white);
             choicePeriodic.setEnabled(true);
             choicePeriodic.setBackground(Color.white);
             choiceWeekEnd.setEnabled(true);
             textFieldJusquau.setEnabled(true);
             textFieldDatePerso.setEnabled(false);
             buttonAjouter.setEnabled(false);
             buttonSupprimer.setEnabled(false);
             jRadioButtonJusquau.setEnabled(true);
             jRadioButtonPendant.setEnabled(true);
             jCSpinBoxIncrementation.setEnabled(true);
             choiceWeekEnd.setEnabled(true);
             choiceWeekEnd.setBackground(Color.white);
             choicePeriodic.setEnabled(true);
             choiceJours.setEnabled(true);
             listJourSemaine.removeAll();
             listJourSemaine.setEnabled(true);
             listJourSemaine.setBackground(Color.white);
             if (choicePrincipal.getSelectedItem().toString().compareTo(MENSUELLE_DATE) == 0)
                 remplirListeMensuelle();
             else if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) != 0)
                 remplirListeHebdo();
             afficherTexte();

        }

  /**
   * Appends the entry text as it is, with no date check, and duplicates are allowed. An unreadable
   * entry only shows up in buttonOK, where it fails to parse and is skipped. The entry field is
   * not cleared.
   */
  void buttonAjouter_actionPerformed(ActionEvent e)
  {
            if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) == 0)
           {
             listJourSemaine.add(textFieldDatePerso.getText());
             listJourSemaine.setVisible(true);
             afficherTexte();

          }

    //ajouter la date dans la liste
        }

  /**
   * getSelectedIndex returns -1 when nothing is selected, or when several entries are, and in that
   * case nothing is removed.
   */
  void buttonSupprimer_actionPerformed(ActionEvent e)
  {
            if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) == 0)
           {
             int i = listJourSemaine.getSelectedIndex();
             if (i >= 0)
                 listJourSemaine.remove(i);
             listJourSemaine.setVisible(true);
             afficherTexte();
           }


       //supprimer la date de la liste
  }

  /**
   * Turns the settings into task rows. It parses the start and end dates, then runs the branch
   * whose mode string matches the selected choicePrincipal item. The ifs are not chained with
   * else, but only one string can match. Each branch hides the frame when it ends.
   */
  void buttonOK_actionPerformed(ActionEvent e)
  {

      // These instances are replaced by the parsed dates. If parsing fails in PERSONNALISE mode,
      // cal and calFin keep the current time, which that mode does not use.
      Calendar cal = Calendar.getInstance();
      Calendar calFin = Calendar.getInstance();
      Calendar calActuel = Calendar.getInstance();
      Calendar calPremierJourRV = Calendar.getInstance();
      // On a parse failure, nothing is created and the frame stays open.
      try
      {
       cal =  getDateCalendar(textFieldDateDebut.getText());
       calFin =  getDateCalendar(textFieldJusquau.getText());
       // Both parsed dates are at midnight. Moving the end one day later makes the
       // while(cal.before(calFin)) loops include a date that falls exactly on the end day.
       calFin.add(Calendar.DAY_OF_MONTH, 1);
      }
      catch(Exception exp)
      {
    	  exp.printStackTrace();
          // ne rien faire si erreur date
          if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) != 0)
          {
              // The other modes need both dates, so they show the error and stop here.
              // PERSONNALISE reads neither cal nor calFin and carries on.
              Messager.messageDlg("Erreur!", exp.toString(), 1);
              return;
          }
      }




      if (choicePrincipal.getSelectedItem().toString().compareTo(JOURNALIERE) == 0)//traitement de la repetition journaliere
      {

       dbu.print("journalier");
       // Entry k of the daily options gives a step of k + 1 days.
       int i = choiceJours.getSelectedIndex() + 1;

       int j = 0;
        try {
              // The first occurrence is one step after the start, so the start day itself gets no
              // new task. Example: starting on a Monday, every 2 days, ending on a Friday, with
              // index 0, gives tasks on Wednesday and Friday, and stops at Sunday because Sunday
              // is not before the Saturday midnight end.
              cal.add(Calendar.DAY_OF_MONTH, i);
              while(cal.before(calFin))
              {
                  dbu.print(" boucle cal");
                    // Index 0 is chained with index 1 by else. Indexes 2 to 4 are separate ifs,
                    // but only one index is selected, so exactly one block runs on each pass.
                    if (choiceWeekEnd.getSelectedIndex() == 0)//Meme le wk répéter meme date
                    {
                        dbu.print(" meme le wk");
                              creerTache(cal);

                              cal.add(Calendar.DAY_OF_MONTH, i);

                    }
                    else
                    if (choiceWeekEnd.getSelectedIndex() == 1)//On déplace à vendredi
                    {
                        dbu.print("//on d\ufffdplace \ufffd vendredi");
                        // j is reused here as the day of week of the current date.
                        j = cal.get(Calendar.DAY_OF_WEEK);

                        if (j == Calendar.SATURDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -1);
                          creerTache(cal);
                          // Moving the Saturday task back one day and then adding i + 1 keeps the
                          // series anchored on the unshifted date. For example, every 3 days from
                          // a Saturday creates a task on Friday, then Friday + 4 lands on Tuesday,
                          // which is Saturday + 3. Every day, the Sunday would land on that
                          // Friday too, so the next date is Monday.
                          cal.add(Calendar.DAY_OF_MONTH, (1 / i + 1) * i + 1);
                        }
                        else
                        if (j == Calendar.SUNDAY)
                        {
                          // Sunday goes back two days to Friday. Adding i + 2 brings the series to
                          // Sunday + i, which is Monday when the step is one day.
                          cal.add(Calendar.DAY_OF_MONTH, -2);
                          creerTache(cal);
                          cal.add(Calendar.DAY_OF_MONTH, i + 2);

                        }else
                        {
                         creerTache(cal);
                         // From a Friday, the week-end dates would land on it again, so the next
                         // date is the first one past Sunday.
                         cal.add(Calendar.DAY_OF_MONTH, j == Calendar.FRIDAY ? (2 / i + 1) * i : i);
                        }

                    }

                    // Index 2 moves week-end dates forward to Monday. The Saturday and Sunday
                    // steps below skip ahead so that the next date does not land on that Monday
                    // again.
                    if (choiceWeekEnd.getSelectedIndex() == 2)//On déplace à lundi
                    {
                        dbu.print("//on d\ufffdplace \ufffd lundi");
                        j = cal.get(Calendar.DAY_OF_WEEK);
                     if (j == Calendar.SATURDAY)
                     {

                       cal.add(Calendar.DAY_OF_MONTH, 2);
                       creerTache(cal);
                       // Saturday is moved forward two days to Monday. The next date is the first
                       // one of the series past that Monday, Saturday + i (every day, Saturday
                       // + 3; every two days, Saturday + 4), so the series keeps its rhythm.
                       cal.add(Calendar.DAY_OF_MONTH, (2 / i + 1) * i - 2);
                     }
                     else
                       if (j == Calendar.SUNDAY)
                     {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       // Sunday is moved forward one day to Monday. The next date is the first
                       // one past that Monday: Sunday + i, or Sunday + 2 every day.
                       cal.add(Calendar.DAY_OF_MONTH, (1 / i + 1) * i - 1);
                     } else
                     {
                         creerTache(cal);
                         cal.add(Calendar.DAY_OF_MONTH, i );
                     }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 3)//On déplace au jour ouvré le plus proche
                    {
                        dbu.print("//on d\ufffdplace au jour ouvr\ufffd le plus proche");
                        j = cal.get(Calendar.DAY_OF_WEEK);

                      if (j == Calendar.SATURDAY)
                      {

                         // Saturday goes back to Friday, and adding i + 1 returns the series to
                         // Saturday + i.
                         cal.add(Calendar.DAY_OF_MONTH, -1);
                         creerTache(cal);
                         cal.add(Calendar.DAY_OF_MONTH, i + 1);
                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       // The next date is the first one past that Monday.
                       cal.add(Calendar.DAY_OF_MONTH, (1 / i + 1) * i - 1);
                      }else
                      {
                        creerTache(cal);
                        // From a Friday, a Saturday date would land on it again, so the next
                        // date is the first one past Saturday.
                        cal.add(Calendar.DAY_OF_MONTH, j == Calendar.FRIDAY ? (1 / i + 1) * i : i );
                      }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 4)//Samedi et dimanche exclus
                    {


                       j = cal.get(Calendar.DAY_OF_WEEK);

                       // Week-end dates get no task but still count as steps. Every 2 days from a
                       // Friday gives Friday and then Tuesday, and the Sunday in between is
                       // dropped.
                       if (j == Calendar.SATURDAY)
                      {
                         cal.add(Calendar.DAY_OF_MONTH, i );

                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.DAY_OF_MONTH, i );

                      }else
                      {
                        creerTache(cal);
                        cal.add(Calendar.DAY_OF_MONTH, i );
                      }
                     }
              }
        } catch (Exception exp) {
                   // An exception ends the loop for the remaining dates. Rows already created
                   // stay, and the frame is hidden anyway.
                   exp.printStackTrace();
        }
  	    // Hidden whether the loop finished or ended early.
  	    setVisible(false);
      }


        if (choicePrincipal.getSelectedItem().toString().compareTo(MENSUELLE_DATE) == 0)//repter tous les i mois, le jour selectionné
      {

       // Step of i months. j is the chosen day of the month, list index + 1, and it is 0 when
       // nothing is selected.
       int i = choiceJours.getSelectedIndex() + 1;
       int j = listJourSemaine.getSelectedIndex() + 1;

        try {
                // If the start day is already past day j, the first occurrence is day j of the
                // month i months later. Otherwise it is day j of the start month, which can be the
                // start day itself. Example: start on the 20th, day 10, every 2 months: the first
                // task is on the 10th two months later.
                if (cal.get(Calendar.DAY_OF_MONTH) > j)
                {
                 // Calendar is lenient, so day 31 in a 30-day month rolls over to the first day of
                 // the following month, and day 0 becomes the last day of the previous month.
                 cal.set(Calendar.DAY_OF_MONTH, j);
                 cal.add(Calendar.MONTH, i );
                }else{

                    cal.set(Calendar.DAY_OF_MONTH, j);
                }
              while(cal.before(calFin))
              {
                    if (choiceWeekEnd.getSelectedIndex() == 0)//Meme le wk répéter meme date
                    {

                          creerTache(cal);

                          // add(MONTH) clamps the day to the last day of a shorter month, and
                          // later steps keep the smaller day. Starting from the 31st, one month at
                          // a time, a 30-day month brings the series down to the 30th for the rest
                          // of the run.
                          cal.add(Calendar.MONTH, i );
                    }
                    else
                    if (choiceWeekEnd.getSelectedIndex() == 1)//On déplace à vendredi
                    {
                        dbu.print("//on d\ufffdplace \ufffd vendredi");
                        // j, the chosen day of the month until now, is overwritten with the day of
                        // week. The day itself stays in cal, so the loop still works.
                        j = cal.get(Calendar.DAY_OF_WEEK);

                        if (j == Calendar.SATURDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -1);
                          creerTache(cal);
                          // The one-day shift is undone before the month step, so the series stays
                          // on its day and only the created task moves.
                          cal.add(Calendar.DAY_OF_MONTH, 1);
                          cal.add(Calendar.MONTH, i );
                        }
                        else
                        if (j == Calendar.SUNDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -2);
                          creerTache(cal);
                          cal.add(Calendar.DAY_OF_MONTH, 2);
                          cal.add(Calendar.MONTH, i );
                        }else
                        {
                         creerTache(cal);
                         cal.add(Calendar.MONTH, i );
                        }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 2)//On déplace à lundi
                    {


                        j = cal.get(Calendar.DAY_OF_WEEK);
                     if (j == Calendar.SATURDAY)
                     {

                       cal.add(Calendar.DAY_OF_MONTH, 2);
                       creerTache(cal);
                       // Undoes the two-day move to Monday before stepping, so the next month
                       // starts from the unshifted date.
                       cal.add(Calendar.DAY_OF_MONTH, -2);
                       cal.add(Calendar.MONTH, i );
                     }
                     else
                       if (j == Calendar.SUNDAY)
                     {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.MONTH, i );
                     } else
                     {
                         creerTache(cal);
                         cal.add(Calendar.MONTH, i );
                     }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 3)//On déplace au jour ouvré le plus proche
                    {

                        j = cal.get(Calendar.DAY_OF_WEEK);

                      if (j == Calendar.SATURDAY)
                      {

                         cal.add(Calendar.DAY_OF_MONTH, -1);
                         creerTache(cal);
                         cal.add(Calendar.DAY_OF_MONTH, 1);
                         cal.add(Calendar.MONTH, i );
                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.MONTH, i );
                      }else
                      {
                        creerTache(cal);
                       cal.add(Calendar.MONTH, i );
                      }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 4)//Samedi et dimanche exclus
                    {


                       j = cal.get(Calendar.DAY_OF_WEEK);

                       if (j == Calendar.SATURDAY)
                      {
                         // Week-end dates get no task, and the series simply moves on i months.
                         cal.add(Calendar.MONTH, i );

                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.MONTH, i );

                      }else
                      {
                        creerTache(cal);
                        cal.add(Calendar.MONTH, i );
                      }
                     }
              }
        } catch (Exception exp) {
           exp.printStackTrace();
        }
        setVisible(false);
      }


        if (choicePrincipal.getSelectedItem().toString().compareTo(MENSUELLE_JOUR) == 0)//repeter tous les i mois, le jieme jour selectionné
      {

       // Same step and week-end handling as MENSUELLE_DATE. Only the placement of the first date
       // differs.
       int i = choiceJours.getSelectedIndex() + 1;
       int j = listJourSemaine.getSelectedIndex() + 1;

       try {
                // Moves to the first day of the month after the start. The get call makes Calendar
                // compute its fields after the add and set.
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.get(Calendar.DAY_OF_WEEK);
                // The day is 1 here, so the first branch runs only when j is 0, that is, when no
                // list entry is selected.
                if (cal.get(Calendar.DAY_OF_MONTH) > j)
                {
                 cal.set(Calendar.DAY_OF_MONTH, j);
                 cal.add(Calendar.MONTH, i );
                } else
                {
                  cal.set(Calendar.DAY_OF_MONTH, j);
                }
              while(cal.before(calFin))
              {
                    if (choiceWeekEnd.getSelectedIndex() == 0)//Meme le wk répéter meme date
                    {

                          creerTache(cal);

                          cal.add(Calendar.MONTH, i );
                    }
                    else
                    if (choiceWeekEnd.getSelectedIndex() == 1)//On déplace à vendredi
                    {
                        dbu.print("//on d\ufffdplace \ufffd vendredi");
                        j = cal.get(Calendar.DAY_OF_WEEK);

                        if (j == Calendar.SATURDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -1);
                          creerTache(cal);
                          cal.add(Calendar.DAY_OF_MONTH, 1);
                          cal.add(Calendar.MONTH, i );
                        }
                        else
                        if (j == Calendar.SUNDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -2);
                          creerTache(cal);
                          cal.add(Calendar.DAY_OF_MONTH, 2);
                          cal.add(Calendar.MONTH, i );
                        }else
                        {
                         creerTache(cal);
                         cal.add(Calendar.MONTH, i );
                        }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 2)//On déplace à lundi
                    {


                        j = cal.get(Calendar.DAY_OF_WEEK);
                     if (j == Calendar.SATURDAY)
                     {

                       cal.add(Calendar.DAY_OF_MONTH, 2);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -2);
                       cal.add(Calendar.MONTH, i );
                     }
                     else
                       if (j == Calendar.SUNDAY)
                     {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.MONTH, i );
                     } else
                     {
                         creerTache(cal);
                         cal.add(Calendar.MONTH, i );
                     }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 3)//On déplace au jour ouvré le plus proche
                    {


                        j = cal.get(Calendar.DAY_OF_WEEK);

                      if (j == Calendar.SATURDAY)
                      {

                         cal.add(Calendar.DAY_OF_MONTH, -1);
                         creerTache(cal);
                         cal.add(Calendar.DAY_OF_MONTH, 1);
                         cal.add(Calendar.MONTH, i );
                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.MONTH, i );
                      }else
                      {
                        creerTache(cal);
                       cal.add(Calendar.MONTH, i );
                      }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 4)//Samedi et dimanche exclus
                    {


                       j = cal.get(Calendar.DAY_OF_WEEK);

                       if (j == Calendar.SATURDAY)
                      {
                         cal.add(Calendar.MONTH, i );

                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.MONTH, i );

                      }else
                      {
                        creerTache(cal);
                        cal.add(Calendar.MONTH, i );
                      }
                     }

              }

        } catch (Exception exp) {
           exp.printStackTrace();
        }
        setVisible(false);




      }

        if (choicePrincipal.getSelectedItem().toString().compareTo(HEBDOMADAIRE) == 0)//repeter tous les i semaines, le jour selectionné
      {

       int i = choiceJours.getSelectedIndex() + 1;
       // Step of i weeks. jour_rv is the list index of the chosen day, 0 for Sunday, which equals
       // Calendar day-of-week minus 1. choiceWeekEnd is not read in this mode.
       int jour_rv = listJourSemaine.getSelectedIndex();
       int jour_actuel_semaine = 0;
            // These are plain reference assignments: calActuel, calPremierJourRV and cal are one
            // Calendar object, so moving calPremierJourRV moves cal as well.
            calActuel = cal;

           jour_actuel_semaine = cal.get(Calendar.DAY_OF_WEEK);
           calPremierJourRV = cal;
           // The extra day makes up for the 0-based list index against the 1-based DAY_OF_WEEK.
           // Example: start on Monday (2), choose Wednesday (index 3): adding 1 and then 3 - 2
           // lands on Wednesday.
           calPremierJourRV.add(Calendar.DAY_OF_MONTH, 1);

           // True when the chosen weekday comes later in the start's week than the start day.
           if (jour_rv >= jour_actuel_semaine)
           {
               calPremierJourRV.add(Calendar.DAY_OF_MONTH,jour_rv - jour_actuel_semaine);
           }
           else
           {
            // Otherwise the first date falls in the next week. Example: start on Wednesday (4),
            // choose Monday (index 1): adding 1 and then 7 - 4 + 1 lands on the next Monday.
            // Choosing the start's own weekday also ends up here, exactly one week later.
            calPremierJourRV.add(Calendar.DAY_OF_MONTH, 7 - jour_actuel_semaine + jour_rv);
            try {
                  // After this loop calPremierJourRV is at or past calFin, so the shared loop
                  // below creates nothing more.
                  while(calPremierJourRV.before(calFin))
                  {
                      creerTache(calPremierJourRV);
                      calPremierJourRV.add(Calendar.DAY_OF_MONTH, i * 7);
                  }
            } catch (Exception exp) {
                  exp.printStackTrace();
            }
            setVisible(false);
           }

       try {

              // Each pass creates the task and then moves i * 7 days ahead, so every task falls on
              // the chosen weekday.
              while(calPremierJourRV.before(calFin))
              {
                  creerTache(calPremierJourRV);
                  calPremierJourRV.add(Calendar.DAY_OF_MONTH, i * 7);
              }
        } catch (Exception exp) {
           exp.printStackTrace();
        }
        setVisible(false);
    }


    //Créer la ligne dans la base de donnée
    if (choicePrincipal.getSelectedItem().toString().compareTo(PERSONNALISE) == 0)//creer la tache a la date selectionnee
       {


       int i = choiceJours.getSelectedIndex() + 1;
       int jour_rv = listJourSemaine.getSelectedIndex();
           // This parse runs outside the try. If nothing is selected in the list, or the entry is
           // not jour/mois/annee, the exception leaves this handler and the frame stays open. Each
           // custom date of the list becomes a task.
           calFin = getDateCalendar(textFieldDateDebut.getText());


               // The try is the loop body, so an entry that fails to parse or insert is printed
               // and skipped while the remaining entries are still created.
               for (int k = 0; k < listJourSemaine.getItemCount(); k++)
    try
           {
                   // Each custom entry is read as day/month/year by getDateCalendar, in the same
                   // format as the start and end fields.
                   creerTache(getDateCalendar(listJourSemaine.getItem(k)));
            } catch (Exception exp) {
           exp.printStackTrace();
        }
        setVisible(false);
      }
    if (choicePrincipal.getSelectedItem().toString().compareTo(ANNUELLE) == 0)//repeter tous les i annee
      {
       // Entry k of the annual options gives a step of k + 1 years.
       int i = choiceJours.getSelectedIndex() + 1;

       int j = 0;
        try {
              // As in the daily branch, the first task is one step after the start date.
              cal.add(Calendar.YEAR, i);
              while(cal.before(calFin))
              {
                    if (choiceWeekEnd.getSelectedIndex() == 0)//Meme le wk répéter meme date
                    {
                              creerTache(cal);

                              // add(YEAR) from the 29th of February lands on the 28th in a
                              // non-leap year, and later steps keep the 28th.
                              cal.add(Calendar.YEAR, i);

                    }
                    // Not chained with the index 0 block above, but only one index is selected, so
                    // only one block runs on each pass.
                    if (choiceWeekEnd.getSelectedIndex() == 1)//On déplace à vendredi
                    {


                        j = cal.get(Calendar.DAY_OF_WEEK);

                        if (j == Calendar.SATURDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -1);
                          creerTache(cal);
                          // The shift to Friday is undone before the year step, so the next year
                          // starts again from the unshifted date.
                          cal.add(Calendar.DAY_OF_MONTH, 1);
                          cal.add(Calendar.YEAR, i);
                        }
                        else
                        if (j == Calendar.SUNDAY)
                        {
                          cal.add(Calendar.DAY_OF_MONTH, -2);
                          creerTache(cal);
                          cal.add(Calendar.DAY_OF_MONTH, 2);
                          cal.add(Calendar.YEAR, i);

                        }else
                        {
                         creerTache(cal);
                         cal.add(Calendar.YEAR, i);
                        }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 2)//On déplace à lundi
                    {


                       j = cal.get(Calendar.DAY_OF_WEEK);

                     if (j == Calendar.SATURDAY)
                     {

                       cal.add(Calendar.DAY_OF_MONTH, 2);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -2);
                       cal.add(Calendar.YEAR, i);

                     }
                     else
                       if (j == Calendar.SUNDAY)
                     {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.YEAR, i);

                     }else
                     {
                         creerTache(cal);
                       cal.add(Calendar.YEAR, i);
                     }
                    }

                    if (choiceWeekEnd.getSelectedIndex() == 3)//On déplace au jour ouvré le plus proche
                    {


                        j = cal.get(Calendar.DAY_OF_WEEK);

                      if (j == Calendar.SATURDAY)
                      {

                         cal.add(Calendar.DAY_OF_MONTH, -1);
                         creerTache(cal);
                         cal.add(Calendar.DAY_OF_MONTH, 1);
                         cal.add(Calendar.YEAR, i);
                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.DAY_OF_MONTH, 1);
                       creerTache(cal);
                       cal.add(Calendar.DAY_OF_MONTH, -1);
                       cal.add(Calendar.YEAR, i);

                      }else
                      {
                       creerTache(cal);
                       cal.add(Calendar.YEAR, i);
                      }

                    }

                    if (choiceWeekEnd.getSelectedIndex() == 4)//Samedi et dimanche exclus
                    {


                       j = cal.get(Calendar.DAY_OF_WEEK);

                       if (j == Calendar.SATURDAY)
                      {
                         cal.add(Calendar.YEAR, i );

                      }
                      else
                        if (j == Calendar.SUNDAY)
                      {
                       cal.add(Calendar.YEAR, i );

                      }else
                      {
                        creerTache(cal);
                        cal.add(Calendar.YEAR, i );
                      }
                     }
              }
        } catch (Exception exp) {
                  exp.printStackTrace();
        }
        setVisible(false);
      }

  }


 /**
  * Formatter that initDateFields applies to the stored date_debut text before putting it in the
  * two date fields.
  */
 DateTextFormatter df = new DateTextFormatter();

//Initialise les champs de date à partir de la tâche courante
  public void initDateFields() throws Exception
  {
   // Must be called while the data set has a current row. With no rows it throws an Exception
   // carrying the message below, and the fields are left unchanged.
   textFieldDateDebut.setEditable(true);



   if (tacheDataSet.getRowCount() == 0)
     {

        throw new Exception("vous devez d'abord choisir une tache");
     }
   else
   {
     textFieldDateDebut.setText(df.reverse(tacheDataSet.getString("date_debut")));
     // Both fields get the task's date_debut, so the end date starts equal to the start date and
     // the spin box moves it from there.
     textFieldJusquau.setText(df.reverse(tacheDataSet.getString("date_debut")));
    }
   // The start field ends up read-only, so the start date can only come from the task.
   textFieldDateDebut.setEditable(false);
  }



  /**
   * Reads year/month/day, the order getDbDate writes. Fewer than three slash-separated parts throw
   * NoSuchElementException, a non-numeric part throws NumberFormatException, and extra parts are
   * ignored.
   */
  public Calendar getDbDateCalendar(String dbdate)
  {
      Calendar cal = Calendar.getInstance();

      StringTokenizer st = new StringTokenizer(dbdate.trim(), "/");
      int year = Integer.parseInt(st.nextToken());
      int month = Integer.parseInt(st.nextToken());
      int day = Integer.parseInt(st.nextToken());

      // The deprecated Date constructor takes years since 1900 and a 0-based month, builds local
      // midnight, and rolls out-of-range days into the following month.
      Date d = new Date(year - 1900, month - 1, day);
      cal.setTime(d);
      return cal;
  }


  /**
   * Reads day/month/year, the order getDate writes and the text fields use. It fails like
   * getDbDateCalendar: buttonOK catches the failure for the start and end fields, while the spin
   * handler lets it propagate.
   */
  public Calendar getDateCalendar(String date)
  {
      Calendar cal = Calendar.getInstance();

      StringTokenizer st = new StringTokenizer(date.trim(), "/");
      int day = Integer.parseInt(st.nextToken());
      int month = Integer.parseInt(st.nextToken());
      int year = Integer.parseInt(st.nextToken());

      Date d = new Date(year - 1900, month - 1, day);
      cal.setTime(d);
      return cal;
  }

    //Insère une nouvelle ligne, à la date calendar
  void creerTache(Calendar cal) throws DataSetException
  {

    // The cast is outside the try and throws ClassCastException if the data set is not a
    // TacheDataSet. The date is turned into a string inside this method, so callers may keep
    // moving the same Calendar after the call.
    TacheDataSet ds = (TacheDataSet)tacheDataSet;

      try {

          //Insérer la nouvelle ligne
          dbu.print("dans creer tache");

          ds.insertRow(false);
          // code is read right after insertRow and written back after dittoRow, so whatever
          // dittoRow sets, the new row keeps this code.
          String code = ds.getString("code");

          try {
              // A dittoRow failure is only printed. The row is still filled in and posted.
              ds.dittoRow(true);
           } catch (Exception exp0) {
            exp0.printStackTrace();
           }
          ds.setString("code",code);
          //Fixe la date de la ligne
          ds.setString("date_debut", getDbDate(cal));
          //Fixer le nombre d'unité de travail à 0
          ds.setInt("nombre_unites", 0);
          //Fixer la durée à 0
          ds.setInt("duree", 0);
          // Any failure between the insert and the post is printed and setEditableColumns(false)
          // is called on the data set. Nothing is rethrown, so the caller's loop carries on with
          // the next date.
          ds.post();
      } catch (Exception exp)
      {
          exp.printStackTrace();
          ds.setEditableColumns(false);
      }

  }


  /**
   * Joins year, month and day with slashes, year first, each passed through AwtUtils.lpad with
   * widths 4, 2 and 2. getDbDateCalendar reads this order back. Calendar.MONTH is 0-based, hence
   * the + 1.
   */
  public static String getDbDate(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        StringBuffer bf = new StringBuffer();
        bf.append(AwtUtils.lpad(year, 4, '0')).append("/");
        bf.append(AwtUtils.lpad(month, 2, '0')).append("/");
        bf.append(AwtUtils.lpad(day, 2, '0'));
        return bf.toString();
  }


  /**
   * Same fields in day/month/year order, which getDateCalendar reads. The spin handler uses it to
   * write textFieldJusquau back after moving the date.
   */
  public static String getDate(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        StringBuffer bf = new StringBuffer();
        bf.append(AwtUtils.lpad(day, 2, '0')).append("/");
        bf.append(AwtUtils.lpad(month, 2, '0')).append("/");
        bf.append(AwtUtils.lpad(year, 4, '0'));
        return bf.toString();
  }

    void jCSpinBoxIncrementation_spinBoxChangeBegin(JCSpinBoxEvent e)
    {

    }

  /**
   * Selects this button and clears the other by hand, so only one of the two shows as selected.
   * pack() then resizes the frame to its preferred size.
   */
  void jRadioButtonJusquau_actionPerformed(ActionEvent e)
  {
      jRadioButtonJusquau.setSelected(true);
      jRadioButtonPendant.setSelected(false);
      pack();

  }

  /**
   * Mirror of the Jusqu'au handler: this button is selected, the other is cleared, and the frame
   * is packed again.
   */
  void jRadioButtonPendant_actionPerformed(ActionEvent e)
  {
    jRadioButtonJusquau.setSelected(false);
    jRadioButtonPendant.setSelected(true);
    pack();
  }

    //Décale la date de fin selon la période choisie
    void jCSpinBoxIncrementation_spinBoxChangeEnd(JCSpinBoxEvent e)
    {

     // Moves the end date by valeur_fin - valeur_debut units of the choicePeriodic item, counted
     // from the current end date. Example: going from 2 to 5 with SEMAINE moves the end 21 days
     // later, and a decrease moves it earlier.
     java.util.Calendar cal1 = Calendar.getInstance() ;


        // An unreadable end date throws here, out of the listener, before any field changes.
        cal1 = getDateCalendar(textFieldJusquau.getText());

            if (choicePeriodic.getSelectedItem().toString().compareTo(JOUR) == 0)
            {
             cal1.add(Calendar.DAY_OF_MONTH, valeur_fin - valeur_debut);

             textFieldJusquau.setText(getDate(cal1));
             pack();
            }

            if (choicePeriodic.getSelectedItem().toString().compareTo(SEMAINE) == 0)
            {

             // One week counts as 7 days, so the change of the spin value is multiplied by 7.
             cal1.add(Calendar.DAY_OF_MONTH, 7*(valeur_fin - valeur_debut));
             textFieldJusquau.setText(getDate(cal1));
             pack();

            }

            if (choicePeriodic.getSelectedItem().toString().compareTo(MOIS) == 0)
            {

             // add(MONTH) clamps to the last day of a shorter month, so moving forward and then
             // back can land on a different day than the starting one.
             cal1.add(Calendar.MONTH, valeur_fin - valeur_debut);

             textFieldJusquau.setText(getDate(cal1));
             pack();

            }
            
            if (choicePeriodic.getSelectedItem().toString().compareTo(ANNEE) == 0)
            {

             cal1.add(Calendar.YEAR, valeur_fin - valeur_debut);

             textFieldJusquau.setText(getDate(cal1));
             pack();

            }

    }

    void jCSpinBoxIncrementation_textValueChangeBegin(JCTextEvent e)
    {
       // The value is converted to a double and truncated toward zero by intValue, so a fractional
       // value counts as its whole part.
       valeur_debut = Double.valueOf(jCSpinBoxIncrementation.getValue()).intValue();
    }

    void listJourSemaine_itemStateChanged(ItemEvent e)
    {
       // Refreshes the summary when the selection in listJourSemaine changes.
       afficherTexte();
    }

    void choiceJours_itemStateChanged(ItemEvent e)
    {
         afficherTexte();     //L'utilisateur sélectionne un jour dans la choice
     }

    void textFieldJusquau_textValueChanged(TextEvent e)
    {
        afficherTexte();
    }

    void textFieldDateDebut_textValueChanged(TextEvent e)
    {
        afficherTexte();
    }

    void buttonAjouter_mousePressed(MouseEvent e)
    {
       // For an AWT Button the mouse press comes before the action event. This refresh therefore
       // does not yet show the new entry, and buttonAjouter_actionPerformed refreshes again after
       // adding it.
       afficherTexte();

    }

    void jCSpinBoxIncrementation_textValueChangeEnd(JCTextEvent e)
    {
        // Stored when the edit ends. Together with valeur_debut it gives the count used by
        // jCSpinBoxIncrementation_spinBoxChangeEnd.
        valeur_fin = Double.valueOf(jCSpinBoxIncrementation.getValue()).intValue();
}

    /**
     * Each option Choice has its own listener that refreshes the summary when its entry changes.
     */
    void choiceOptionsHebdo_itemStateChanged(ItemEvent e)
    {
        afficherTexte();
    }

    void choiceOptionsPersonalise_itemStateChanged(ItemEvent e)
    {
        afficherTexte();
    }

    void choiceOptionsMensuelle_itemStateChanged(ItemEvent e)
    {
        afficherTexte();
    }

    void choiceOptionsAnnuelle_itemStateChanged(ItemEvent e)
    {
        afficherTexte();
    }

    void choiceOptionsJournaliere_itemStateChanged(ItemEvent e)
    {
        afficherTexte();
    }

    void tabChoiceOptions_itemStateChanged(ItemEvent e)
    {
      afficherTexte();
    }

    void textFieldDatePerso_keyPressed(KeyEvent e)
{
    // Runs on key press, before the typed character is in the field. The summary shows the
    // previous text until the next event.
    afficherTexte();
    }

    void buttonAjouter_keyPressed(KeyEvent e)
    {
        afficherTexte();
    }

    void buttonSupprimer_keyPressed(KeyEvent e)
    {
       afficherTexte();
    }

   void buttonSupprimer_mouseClicked(MouseEvent e)
   {
       afficherTexte();
    }

    void listJourSemaine_mousePressed(MouseEvent e)
{
    // Refreshes the summary on a mouse press in the list, in addition to the refresh triggered by
    // the item listener.
    afficherTexte();
    }
}
