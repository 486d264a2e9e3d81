package patrimoine;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.Calendar;
import java.util.Date;

import megasoft.util.Dictionnary;

import patrimoine.activites.ChargesJournalieres;
import patrimoine.activites.TachesAPlannifier;

/**
 * <p>Titre : Feuille de calcul</p>
 * <p>Description : L'UI pour la feuille de calcul
 */

public class WeekPanel extends Panel {
  ScrollPane scrollPane = new ScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();

	//LA FEUILLE
  Panel panel2 = new Panel();
  GridLayout gridLayout2 = new GridLayout();
	// ANNEE
  Panel panel3 = new Panel();
  Panel panel4 = new Panel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  Label label1 = new Label();
  Panel panel5 = new Panel();
  GridLayout gridLayout3 = new GridLayout();

  /**
   * Starts on Sunday so index DAY_OF_WEEK-1 selects the right key: 0 is Sunday, 6 is Saturday.
   */
  private String [] tabJours={"D_","L_","M_","W_","J_","V_","S_"};
  private String [] tabMois={"JANVIER","FEVRIER","MARS","AVRIL","MAI","JUIN","JUILLET",
														 "AOUT","SEPTEMBRE","OCTOBRE","NOVEMBRE","DECEMDRE"};

  /**
   * February holds 28 here. The leap day is added only to maxDate, by bisextile.
   */
  private int[] joursParMois={31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

  private int nMois;
  private int nAnnee;
  private int week;
  private  TachesAPlannifier taches;
  Calendar c=Calendar.getInstance();
  Calendar cf;
  Date df;
  int maxDay;
  int nbActif;
  CalendarPlanning cp;

  public WeekPanel(int annee,int mois,TachesAPlannifier taches,CalendarPlanning cp){
    try {
			this.cp=cp;
			jbInit(annee,mois,taches);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * mois is 0-based, as in Calendar.MONTH, because it indexes tabMois and joursParMois directly.
   */
  public WeekPanel(int mois,TachesAPlannifier taches,CalendarPlanning cp){
    try {
			this.cp=cp;
      jbInit(c.get(Calendar.YEAR),mois,taches);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public WeekPanel(TachesAPlannifier taches,CalendarPlanning cp){
    try {
			this.cp=cp;
      jbInit(c.get(Calendar.YEAR),c.get(Calendar.MONTH),taches);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

	Dictionnary dic=Dictionnary.getDictionnary();

  void jbInit(int annee,int mois,TachesAPlannifier taches) throws Exception {

		// Keys are replaced by their translations in place. jbInit must run only once per
		// instance, or translated text would be looked up again as keys.
		for(int i=0;i<tabMois.length;i++)tabMois[i]=dic.getString(tabMois[i]);
		for(int i=0;i<tabJours.length;i++)tabJours[i]=dic.getString(tabJours[i]);

    // LES LIGNES POUR LES BARRES D'ETAT
    //LA DATE POUR SAVOIR A QUELLE SEMAINE CORRESPOND LA DATE DE DEBUT
    cf=Calendar.getInstance();
    // Date takes the year minus 1900. For annee=2024 and mois=0, this builds 31 January 2024, the
    // last day of the month.
    df=new Date(annee-1900,mois,joursParMois[mois]);
    cf.setTime(df);
    nAnnee=annee;
    nMois=mois;
    // Each column holds 7 days counted from the 1st, so a month spans its days / 7 columns,
    // rounded up.
    maxDay=(joursParMois[mois]+6)/7;
    this.taches=taches;
    this.setLayout(borderLayout1);
    // One row per task, plus the three header rows Jours, Dates and Charges.
    gridLayout2.setRows(taches.getSize()+3);
    System.out.println(maxDay);
    // The extra column holds the row labels.
    gridLayout2.setColumns(maxDay+1);
    label1.setText(tabMois[mois]+"  "+nAnnee);
    label1.setFont(new Font("Dialog", Font.BOLD, 12));
    panel2.setLayout(gridLayout2);
    gridLayout2.setHgap(0);
    gridLayout2.setVgap(0);
    add(panel2, BorderLayout.CENTER);
    add(panel3, BorderLayout.NORTH);
    panel3.add(label1, null);
    Calendar cc=Calendar.getInstance();
    Date d=new Date(nAnnee-1900,nMois,1);
    cc.setTime(d);

    //UTILITAIRE POUR RECUPEREZ LE JOUT A LA DATE 1
    int jourSem=cc.get(Calendar.DAY_OF_WEEK)-1;

    // L'UTILISTAIRE POUR LA RECUPERER LE MOIS ET L'ATEEN
    int maxDate=joursParMois[nMois];
    if(nMois==1 && bisextile(nAnnee))maxDate++;
    maxDay=(maxDate+6)/7;

    //LINGNES DES JOURS DE LA SEMINE
    Label l=new Label("Jours");
    l.setFont(new Font("Dialog", Font.BOLD, 12));
    panel2.add(l);
		int i;
    for(i=0;i<maxDay;i++){
      // Column i starts at day 7*i+1, so the third column (i=2) starts on day 15.
      int j=i*7;
      //SETTER LES AURTES JOURS SELON LE NOMBRE DE JOURS
      panel2.add(new PanelJoursSem(jourSem,j+1));
    }
    //LIGNE DES DATES JOOURS EN CHIFFRE
    l=new Label("Dates");
    l.setFont(new Font("Dialog", Font.BOLD, 12));
    panel2.add(l);
    for(i=0;i<maxDay;i++){
      int j=i*7;
      // The last column gets the remaining days. A 31-day month with maxDay=5 gives 31-28=3 active
      // days.
      if(i==maxDay-1)
        nbActif=maxDate-7*i;
      else
        nbActif=7;
      panel2.add(new PanelDate(j+1,nbActif));
    }

    //LIGNE DES JOURS POUR LES CHARGES
    //QUI SERONT CHARGEES QUAND ON VA CHOISIR UN AUTRE MOIS AUSSI
    l=new Label("Charges");
    l.setFont(new Font("Dialog", Font.BOLD, 12));
    panel2.add(l);
    for(i=0;i<maxDay;i++){
      int j=i*7;
      if(i==maxDay-1)
        nbActif=maxDate-7*i;
      else
        nbActif=7;
      panel2.add(new PanelCharge(j+1,nbActif,this));
    }

    //MONTER LES BOUTONS DE TACHES
    taches.firstTache();
    Label b;
    System.out.println("TAILLE DE LA ISTE DE TACHES:"+taches.getSize());
    for(int k=0;k<taches.getSize();k++){
      System.out.println("NUMERO DE LA TACHE"+taches.getCurrentId());
      String objet=taches.getTacheAPlannifier(k).getObjet();
      // A task without an object is shown as an empty label.
      if(objet==null)objet="";
      b=new Label(objet);
      taches.nextTache();
      panel2.add(b);
      for(i=0;i<maxDay;i++){
        int j=i*7;
        if(i==maxDay-1)
          nbActif=maxDate-7*i;
        else
          nbActif=7;
        panel2.add(new PanelButton(j+1,nbActif,this));
      }
    }

    this.setVisible(true);
  }

  int getAnnee(){
    return nAnnee;
  }

  int getMois(){
    return nMois;
  }

  /**
   * Static, so all WeekPanel instances share and reload the same charges.
   */
  public static ChargesJournalieres charges=new ChargesJournalieres();

  public void initCharges(){
    try{
      // initCharges takes a 1-based month, while nMois is 0-based.
      charges.initCharges(getAnnee(),getMois()+1);
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }

  /**
   * Gregorian rule from 1583 on, plain every-fourth-year rule before. 1500 gives true, 1900 false,
   * 2000 true.
   */
  boolean bisextile(int annee){
    if(annee%400==0)
      return true;
    if(annee>1582){
      if(annee%100==0)
        return false;
    }
    if(annee%4==0)
      return true;
    return false;
  }
}
