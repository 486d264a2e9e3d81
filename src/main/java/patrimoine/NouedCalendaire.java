/*
 * Shows one calendar day as a bevelled panel with the date text on top and a planning checkbox
 * below it.
 */
package patrimoine;

import com.borland.jbcl.control.BevelPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class NouedCalendaire extends BevelPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  Panel panel1 = new Panel();
  Checkbox planingCheckbox = new Checkbox();
  FlowLayout flowLayout1 = new FlowLayout();
  Panel panel2 = new Panel();
  Label label1 = new Label();

  /**
   * Sets the checkbox to etat; the one-argument constructor leaves it at the AWT default,
   * unchecked.
   */
  public NouedCalendaire(String date, boolean etat) {
    try {
      jbInit(date,etat);
    }
    catch (Exception ex) {
      // Both constructors print the error instead of throwing, so a failed build still returns a
      // partly laid-out panel.
      ex.printStackTrace();
    }
  }
  public NouedCalendaire(String date) {
    try {
      jbInit(date);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }
  void jbInit(String date, boolean etat) throws Exception {
    this.setLayout(borderLayout1);
    panel1.setLayout(flowLayout1);
    label1.setText(date);
    planingCheckbox.setState(etat);
    // BorderLayout puts panel1 at the bottom and panel2 at the top, so the label sits above the
    // checkbox.
    this.add(panel1, BorderLayout.SOUTH);
    panel1.add(planingCheckbox, null);
    this.add(panel2, BorderLayout.NORTH);
    panel2.add(label1, null);
  }
  void jbInit(String date) throws Exception {
    this.setLayout(borderLayout1);
    panel1.setLayout(flowLayout1);
    label1.setText(date);
    this.add(panel1, BorderLayout.SOUTH);
    panel1.add(planingCheckbox, null);
    this.add(panel2, BorderLayout.NORTH);
    panel2.add(label1, null);
  }
}
