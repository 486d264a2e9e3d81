/*
 * Builds an internal window whose labelled controls cover a root category code, a level, a group
 * function with an attribute, two lists, and a result grid with a status bar. Every control sits
 * at a fixed pixel position through XYLayout, inside five bevel panels stacked top to bottom in a
 * 504 by 503 area. jbInit only sets texts and positions. The one listener wired here forwards
 * actions from the top panel to an empty handler.
 */
package patrimoine.activites;

import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.GridControl;
import com.borland.jbcl.control.StatusBar;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Title:        CumulForm
 */

public class CumulForm extends JInternalFrame {
    /**
     * Top strip holding the title label and the help and quit buttons.
     */
    BevelPanel bevelPanel1 = new BevelPanel();
    Label label1 = new Label();
    Button btnAide = new Button();
    Button btnQuitter = new Button();
    /**
     * Holds choice1 and choice2 with their labels label2 and label3.
     */
    BevelPanel bevelPanel2 = new BevelPanel();
    Choice choice1 = new Choice();
    Label label2 = new Label();
    Label label3 = new Label();
    Choice choice2 = new Choice();
    /**
     * Holds choice3, choice4 and btnAjouter on a single row.
     */
    BevelPanel bevelPanel3 = new BevelPanel();
    XYLayout xYLayout1 = new XYLayout();
    Label label4 = new Label();
    Choice choice3 = new Choice();
    Label label5 = new Label();
    Choice choice4 = new Choice();
    Button btnAjouter = new Button();
    /**
     * Putting selection and groupement in this group makes them mutually exclusive: checking one
     * clears the other.
     */
    CheckboxGroup checkboxGroup1 = new CheckboxGroup();
    Checkbox selection = new Checkbox();
    Checkbox groupement = new Checkbox();
    /**
     * Holds the two side-by-side lists and, to their right, a column of three buttons.
     */
    BevelPanel bevelPanel4 = new BevelPanel();
    Label label6 = new Label();
    Label label7 = new Label();
    List listSelection = new List();
    List listGroupement = new List();
    Button btnInitialiser = new Button();
    Button btnSupprimer = new Button();
    Button btnRechercher = new Button();
    /**
     * Bottom area holding the result grid with the status bar beneath it.
     */
    BevelPanel bevelPanel5 = new BevelPanel();
    GridControl gridControl1 = new GridControl();
    StatusBar statusBar1 = new StatusBar();

    public CumulForm() {
        try {
            // Layout failures are printed and the frame is still created, possibly with some
            // controls missing.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Actions on the top panel go to bevelPanel1_actionPerformed, which does nothing.
        bevelPanel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bevelPanel1_actionPerformed(e);
            }
        });
        // With XYLayout each child keeps the exact position and size given in its XYConstraints.
        this.getContentPane().setLayout(xYLayout1);
        label1.setText("Cumul Hirarchique");
        btnAide.setLabel("?");
        btnQuitter.setLabel("Quitter");
        label2.setText("Code catgorie racine");
        label3.setText("Niveau");
        xYLayout1.setHeight(503);
        xYLayout1.setWidth(504);
        label4.setText("Fonction de groupe");
        label5.setText("Attribut");
        btnAjouter.setLabel("Ajouter");
        // selection starts checked, so within checkboxGroup1 groupement starts unchecked.
        selection.setState(true);
        selection.setLabel("Slection");
        selection.setCheckboxGroup(checkboxGroup1);
        btnInitialiser.setLabel("Initialiser");
        btnSupprimer.setLabel("Supprimer");
        btnRechercher.setLabel("Rechercher");
        statusBar1.setText("statusBar1");
        groupement.setLabel("Groupement");
        groupement.setCheckboxGroup(checkboxGroup1);
        label6.setText("Slection");
        label7.setText("Groupement");
        // A width or height of -1 in XYConstraints lets the component take its preferred size.
        this.getContentPane().add(bevelPanel1, new XYConstraints(2, 5, 496, -1));
        bevelPanel1.add(label1, new XYConstraints(1, 1, 167, 25));
        bevelPanel1.add(btnAide, new XYConstraints(413, 3, 27, 22));
        bevelPanel1.add(btnQuitter, new XYConstraints(442, 2, -1, -1));
        this.getContentPane().add(bevelPanel2,  new XYConstraints(1, 34, 496, 32));
        bevelPanel2.add(choice1, new XYConstraints(125, 1, 84, 26));
        bevelPanel2.add(label2, new XYConstraints(1, 1, 126, 25));
        bevelPanel2.add(label3, new XYConstraints(272, 2, 43, 26));
        bevelPanel2.add(choice2, new XYConstraints(321, 1, 66, -1));
        this.getContentPane().add(bevelPanel3, new XYConstraints(0, 68, 496, 38));
        bevelPanel3.add(label4, new XYConstraints(2, 2, 109, 31));
        bevelPanel3.add(choice3, new XYConstraints(114, 4, 81, 29));
        bevelPanel3.add(label5, new XYConstraints(204, 5, 45, 27));
        bevelPanel3.add(choice4, new XYConstraints(259, 5, 134, 29));
        bevelPanel3.add(btnAjouter, new XYConstraints(401, 4, 88, 28));
        this.getContentPane().add(selection, new XYConstraints(12, 115, 79, 21));
        this.getContentPane().add(groupement, new XYConstraints(120, 116, 97, 19));
        // The x of -2 places this panel two pixels left of the content edge.
        this.getContentPane().add(bevelPanel4, new XYConstraints(-2, 140, 499, 135));
        bevelPanel4.add(label6, new XYConstraints(84, 4, 61, 19));
        bevelPanel4.add(label7, new XYConstraints(227, 6, 75, 16));
        bevelPanel4.add(listSelection, new XYConstraints(5, 27, 182, 98));
        bevelPanel4.add(listGroupement, new XYConstraints(191, 28, 185, 98));
        bevelPanel4.add(btnInitialiser, new XYConstraints(379, 29, 116, 28));
        bevelPanel4.add(btnSupprimer, new XYConstraints(379, 58, 116, 26));
        bevelPanel4.add(btnRechercher, new XYConstraints(379, 85, 116, 27));
        // Starts at y 277, just below bevelPanel4, which ends at 140 + 135 = 275.
        this.getContentPane().add(bevelPanel5,   new XYConstraints(0, 277, 497, 199));
        bevelPanel5.add(gridControl1, new XYConstraints(3, 2, 489, 176));
        bevelPanel5.add(statusBar1, new XYConstraints(3, 182, 490, 14));
    }

    void bevelPanel1_actionPerformed(ActionEvent e) {

    }
}
