/*
 * Builds a white panel whose bevelled centre holds a label reading date at the top, with six empty
 * activity panels stacked one per row below it.
 */
package patrimoine;

import com.borland.jbcl.control.BevelPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JPanel;

public class Panel1 extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  BevelPanel bevelPanel1 = new BevelPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  Panel panel1 = new Panel();
  Label label1 = new Label();
  Panel panel2 = new Panel();
  GridLayout gridLayout1 = new GridLayout();
  Panel activite1 = new Panel();
  Panel activite2 = new Panel();
  Panel activite3 = new Panel();
  Panel activite4 = new Panel();
  Panel activite5 = new Panel();
  Panel activite6 = new Panel();

  public Panel1() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    // The layouts are set before the panels are added, so the NORTH and CENTER constraints take
    // effect.
    bevelPanel1.setLayout(borderLayout2);
    this.setLayout(borderLayout1);
    this.setBackground(Color.white);
    label1.setText("date");
    // Six rows by one column give each of the six activite panels an equal-height, full-width
    // band, in the order they are added.
    gridLayout1.setRows(6);
    gridLayout1.setColumns(1);
    panel2.setLayout(gridLayout1);
    this.add(bevelPanel1, BorderLayout.CENTER);
    bevelPanel1.add(panel1, BorderLayout.NORTH);
    panel1.add(label1, null);
    bevelPanel1.add(panel2, BorderLayout.CENTER);
    panel2.add(activite1, null);
    panel2.add(activite2, null);
    panel2.add(activite3, null);
    panel2.add(activite4, null);
    panel2.add(activite5, null);
    panel2.add(activite6, null);
  }
}
