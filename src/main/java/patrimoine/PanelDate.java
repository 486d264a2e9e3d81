/*
 * Builds one week row of seven labels, numbered from day for the first nbActif cells and blank
 * after that.
 */
package patrimoine;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class PanelDate extends Panel {
  GridLayout gL = new GridLayout();
  private static int tour;
  private int nbColums = 7;
  Label l;
  int date;

  public PanelDate(int day, int nbActif) {
    this.setBackground(Color.white);
    gL.setColumns(nbColums);
    gL.setRows(1);
    gL.setHgap(0);
    gL.setVgap(0);
    this.setLayout(gL);
    for(int i = day; i < nbColums+ day; i++) {
      if(i < day + nbActif) {
        l = new Label(""+i );
      }
      else {
        l = new Label();
      }
      this.add(l);
      // Stripes follow the day value, not the column: even days are white and odd ones light gray,
      // so day 3 starts gray; blank cells keep the stripe too.
      if(i % 2 == 0) {
        l.setBackground(Color.white);
      }
      else {
        l.setBackground(Color.lightGray);
      }
    }
  }
}
