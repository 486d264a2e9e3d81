/*
 * Builds a row of seven weekday labels, translated through the dictionary, starting at index rang
 * of a Sunday-first list and striped by day parity.
 */
package patrimoine;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import megasoft.util.Dictionnary;

class PanelJoursSem extends Panel {
  GridLayout gL = new GridLayout();
  Dictionnary dic = Dictionnary.getDictionnary();
  private String[] tabJours = {
                                "D_", "L_", "M_", "W_", "J_", "V_", "S_"
  };
  private static int tour;
  private int nbColums = 7;
// renvoie un Panel contenant les jours de la semaine
  public PanelJoursSem(int rang, int day) {
    this.setBackground(Color.white);
    gL.setColumns(nbColums);
    gL.setRows(1);
    gL.setHgap(0);
    gL.setVgap(0);
    this.setLayout(gL);
    for (int i = 0; i < tabJours.length; i++) {
      tabJours[i] = dic.getString(tabJours[i]);
    }
    for(int i = 0; i < nbColums; i++) {
      // (rang + i) % 7 wraps around the week, so rang 1 gives Monday through Sunday; rang must not
      // be negative.
      Label l = new Label(tabJours[ (rang + i) % 7]);
      this.add(l);
      // This is the same parity as PanelDate's stripes, so when both get the same first day each
      // header matches the date below it.
      if( (i + day) % 2 == 0)
        l.setBackground(Color.white);
      else
        l.setBackground(Color.lightGray);
    }
  }

}
