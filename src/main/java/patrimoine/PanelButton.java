/*
 * Builds one week row of seven ButtonWeek cells: the first nbActif show consecutive day numbers
 * from day and the rest are blank. For example, day 29 and nbActif 3 give 29, 30, 31 and four
 * blanks.
 */
package patrimoine;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;

class PanelButton extends Panel {
  GridLayout gL = new GridLayout();
  ButtonWeek b;
  WeekPanel wp;
  private int nbColums = 7;

  int date;
  public PanelButton(int day, int nbActif, WeekPanel wp) {
    this.wp=wp;
    this.setBackground(Color.white);
    gL.setColumns(nbColums);
    gL.setRows(1);
    gL.setHgap(0);
    gL.setVgap(0);
    this.setLayout(gL);
    for(int i = 0; i < nbColums; i++) {
      if(i < nbActif) {
        b = new ButtonWeek(day + "", wp);
        day++;
      }
      else {
        b = new ButtonWeek(wp);
      }
      this.add(b);
    }
  }
}
