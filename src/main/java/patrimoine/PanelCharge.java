/*
 * Builds one week row of seven LabelCharges: the first nbActifs get their day number as text and
 * the rest get "0". For example, day 28 with nbActifs 2 gives 28, 29 and five zeros.
 */
package patrimoine;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;

class PanelCharge extends Panel {
  GridLayout gL = new GridLayout();
  private int nbColums = 7;
  LabelCharges l;
  int date;
  WeekPanel wp;
  public PanelCharge(int day, int nbActifs , WeekPanel wp) {
    this.wp=wp;
    this.setBackground(Color.white);
    gL.setColumns(nbColums);
    gL.setRows(1);
    gL.setHgap(0);
    gL.setVgap(0);
    this.setLayout(gL);
    for(int i = day; i < nbColums+ day; i++) {
      if(i < day+nbActifs) {
        l = new LabelCharges(String.valueOf(i), wp);
      }
      else {
        l = new LabelCharges("0",wp);
      }
      this.add(l);
    }
  }
}
