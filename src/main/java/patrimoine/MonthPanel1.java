/*
 * Lays out a month as a planning strip: one header row of 42 buttons repeating Monday-to-Sunday
 * initials, then one row per task. In each task row the month's days are Noued buttons, offset so
 * that each day falls under its weekday. Every cell of a task row carries that task's colour from
 * tabColor. The GridLayout has 42 columns, so rows fill left to right.
 */
package patrimoine;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MonthPanel1 extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  Panel panel2 = new Panel();
  GridLayout gridLayout2 = new GridLayout();
  Panel panel3 = new Panel();
  Panel panel4 = new Panel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  Label label1 = new Label();
  Label label2 = new Label();
  Panel panel5 = new Panel();
  GridLayout gridLayout3 = new GridLayout();
  private String[] tabJours = {
                              "L", "M", "M", "J", "V", "S", "D"};
  /**
   * One colour per task row; an nbTaches above 10 would index past the end of this array.
   */
  Color[] tabColor={Color.blue, Color.red, Color.yellow , Color.green, Color.gray,
                              Color.black, Color.cyan, Color.orange, Color.pink, Color.magenta};

  private String[] tabMois = {
                             "JANVIER", "FEVRIER", "MARS", "AVRIL", "MAI", "JUIN",
                             "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DECEMDRE"};
  private int[] joursParMois = {
                               31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private int nMois;
  private int nAnnee;
  /**
   * Number of task rows; it must be set before jbInit, which sizes the grid from it.
   */
  int nbTaches=0;
  Calendar c = Calendar.getInstance();

  public MonthPanel1(int annee, int mois, int nbT) {
    try {
      nbTaches=nbT;
      jbInit(annee, mois);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  public MonthPanel1(int mois, int nbT) {
    try {
      nbTaches=nbT;
      jbInit(c.get(Calendar.YEAR), mois);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MonthPanel1(int nbT) {
    try {
      nbTaches=nbT;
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
    // The header row plus one row per task.
    gridLayout2.setRows(nbTaches + 1);
    gridLayout2.setColumns(42);
    panel2.setLayout(gridLayout2);
    gridLayout2.setHgap(0);
    gridLayout2.setVgap(0);
    this.add(panel2, BorderLayout.CENTER);
    panel3.add(panel4, null);
    panel4.add(label1, null);
    Calendar cc=Calendar.getInstance();
    // Calendar months are zero-based here too, so nMois 1 is February, as the leap test below
    // assumes.
    cc.set(nAnnee, nMois, 1);
    // The header starts on Monday, so the leading blank count is 0 (Monday) to 6 (Sunday). 6 + 31
    // = 37 still fits in 42.
    int jourSem=(cc.get(Calendar.DAY_OF_WEEK)+5)%7; //Quel jour de la semaine le premier jour du mois
    int maxDate=joursParMois[nMois]; //Le nombre de JOURS dans le MOIS
    if(nMois==1){ //FEVRIER
      if(bisextile(nAnnee)) {
        maxDate++;
      }

    }
    // The 42 header cells cycle through tabJours with i % 7, giving six Monday-to-Sunday weeks.
    for(int i = 0; i < 42; i++){
      JButton b=new JButton(tabJours[i%7]);
      b.setBackground(Color.white);
      panel2.add(b);
    }
    for(int k=0;k<nbTaches;k++){
    int i=0;
    // Each task row restarts its own count at 0, so every row has exactly 42 cells and the grid
    // stays aligned.
    for(i = 0; i < jourSem ; i++){
        panel2.add(new Noued(tabColor[k], ""));
      }
      for(int j = 0; j < maxDate; j++){
        int day=j+1;
        panel2.add(new Noued(tabColor[k], day+""));
        i++;
      }
      for(; i < 42; i++){
        panel2.add(new Noued(tabColor[k], ""));
      }
    }
  }
  /**
   * Same leap rule as MonthPanel: a year divisible by 400 is leap, otherwise one divisible by 4
   * and, after 1582, not by 100; 2100 is not leap.
   */
  boolean bisextile(int annee) {
    if(annee % 400 == 0) {
      return true;
    }
    if(annee > 1582) {
      if(annee % 100 == 0) {
        return false;
      }
    }
    if((annee % 4) == 0) {
      return true;
    }
    return false;
  }
  /**
   * A day cell of a task row; it stores its task colour in couleur and starts with a white
   * background and the given text.
   */
  class Noued extends JButton
  {
    Color couleur;
    public Noued(Color col, String label) {
      try {
        couleur=col;
        jbInit(label);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    void jbInit(String label) throws Exception {
      setText(label);
      setBackground(Color.white);
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          this_actionPerformed(e);
        }
      });
    }
    void this_actionPerformed(ActionEvent e) {
    }


  }
}
