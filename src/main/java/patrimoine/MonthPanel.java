/*
 * Draws one month as a 7×7 grid: a header row of weekday labels starting on Sunday, then 42 cells
 * in which blank ButtonMois pad the days before the first of the month and after its last day.
 * Each numbered button is kept in tabBoutonsMois in day order. The month is stored zero-based,
 * with 0 for January. The static charges holder is shared by every panel and is reloaded for a
 * panel's year and month when initCharges is called.
 */
package patrimoine;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

import megasoft.util.Dictionnary;
import megasoft.util.Mois;

import patrimoine.activites.ChargesJournalieres;

public class MonthPanel extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  Panel panel2 = new Panel();
  GridLayout gridLayout2 = new GridLayout();
  Panel panel3 = new Panel();
  Panel panel4 = new Panel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  Label label1 = new Label();
  Panel panel5 = new Panel();
  JButton jButton8 = new JButton();
  JButton jButton9 = new JButton();
  JButton jButton10 = new JButton();
  JButton jButton11 = new JButton();
  JButton jButton12 = new JButton();
  JButton jButton13 = new JButton();
  JButton jButton14 = new JButton();
  GridLayout gridLayout3 = new GridLayout();
  /**
   * Keys of the weekday labels, Sunday first, to match jourSem below; the three-argument
   * constructor replaces them with dictionary text.
   */
  private String[] tabJours = {
                                 "D_", "L_", "M_", "w_", "J_", "V_", "S_"
  };

  private String[] tabMois = Mois.getTabMois();

  private int[] joursParMois = {
                               31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private int nMois;
  private int nAnnee;
  Calendar c = Calendar.getInstance();
  ButtonMois currentButton;
  CalendrierPoche cp;
  ButtonMois[] tabBoutonsMois = new ButtonMois[31];
  int nbJour;
  Dictionnary dic = Dictionnary.getDictionnary();

  public MonthPanel(int annee, int mois, CalendrierPoche cp) {
    try {
      for (int i = 0; i < tabJours.length; i++) {
        tabJours[i] = dic.getString(tabJours[i]);
      }
      this.cp = cp;
      jbInit(annee, mois);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MonthPanel(int mois) {
    try {
      cp = cp;
      jbInit(c.get(Calendar.YEAR), mois);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MonthPanel() {
    try {
      cp = cp;
      jbInit(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit(int annee, int mois) throws Exception {
    nAnnee = annee;
    nMois = mois;
    this.setLayout(borderLayout1);
    gridLayout2.setRows(7);
    gridLayout2.setColumns(7);
    label1.setText(tabMois[mois]);
    label1.setFont(new Font("Dialog", Font.BOLD, 12));
    panel2.setLayout(gridLayout2);
    gridLayout2.setHgap(0);
    gridLayout2.setVgap(0);
    this.add(panel2, BorderLayout.CENTER);
    this.add(panel3, BorderLayout.NORTH);
    panel3.add(panel4, null);
    panel4.add(label1, null);
    Calendar cc = Calendar.getInstance();
    // Date counts years from 1900 and months from 0, so March 2024 becomes Date(124, 2, 1).
    Date d = new Date(nAnnee - 1900, nMois, 1);
    System.out.println(d);
    cc.setTime(d);
    // Subtracting 1 makes Sunday 0, so a month that starts on a Wednesday (DAY_OF_WEEK 4) gets 3
    // blank cells.
    int jourSem = cc.get(Calendar.DAY_OF_WEEK) - 1; //Quel jour de la semaine le premier jour du mois
    int maxDate = joursParMois[nMois]; //Le nombre de JOURS dans le MOIS
    if (nMois == 1) { //FEVRIER
      if (bisextile(nAnnee)) {
        maxDate++;
      }

    }
    int i;
    for (i = 0; i < 7; i++) {
      Label b = new Label(tabJours[i]);
      b.setAlignment(Label.CENTER);
      panel2.add(b);
    }

    // i restarts at 0 here and then counts every grid cell after the header, blanks and days
    // together.
    for (i = 0; i < jourSem; i++) {
      panel2.add(new ButtonMois(this));
    }
    for (int j = 0; j < maxDate; j++) {
      int day = j + 1;
      ButtonMois b = new ButtonMois(day + "", this);
      panel2.add(b);
      i++;
      this.tabBoutonsMois[nbJour++] = b;
    }
    // At most 6 blanks plus 31 days is 37, so this loop always pads the grid to exactly 42 cells.
    for (; i < 42; i++) {
      panel2.add(new ButtonMois(this));
    }

  }

  //Stocke lorsque l'on change de mois les charges des jours à ce mois
  public static ChargesJournalieres charges = new ChargesJournalieres();

  public void initCharges() {
    try {
      // ChargesJournalieres receives the month 1-based, so nMois 0 is passed as 1.
      charges.initCharges(getAnnee(), getMois() + 1);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Gregorian rule after 1582 and every fourth year before it: 1900 fails on %100, 2000 passes on
   * %400 and 1500 passes on %4.
   */
  boolean bisextile(int annee) {
    if (annee % 400 == 0) {
      return true;
    }
    if (annee > 1582) {
      if (annee % 100 == 0) {
        return false;
      }
    }
    if ( (annee % 4) == 0) {
      return true;
    }
    return false;
  }

  ButtonMois getCurrentButton() {
    return currentButton;
  }

  int getMois() {
    return nMois;
  }

  int getAnnee() {
    return nAnnee;
  }

}
