/*
 * Shows a window that asks for a target path and, on OK, writes the find module's current dataset
 * to that file through a new Exporteur, then hides itself; Annuler only hides it. Because the
 * window is hidden rather than disposed, ExportListener can show the same instance again with its
 * previous path still entered.
 */
package patrimoine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import megasoft.util.PathFieldControl;

public class ExportFrame
    extends JFrame {

    /**
     * A new Exporteur replaces this field on every OK.
     */
    Exporteur exporteur;
    PathFieldControl pfc = new PathFieldControl();
    BorderLayout borderLayout1 = new BorderLayout();
    Panel panel1 = new Panel();
    Label label1 = new Label();
    Panel panel2 = new Panel();
    Panel panel3 = new Panel();
    Button btnOK = new Button();
    Button btnAnnuler = new Button();
    GridLayout gridLayout1 = new GridLayout();
    GridLayout gridLayout2 = new GridLayout();

    public ExportFrame() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: label on the west, path field in the center, OK and Annuler on the south.
     */
    private void jbInit() throws Exception {
        this.setSize(300, 100);
        this.setTitle("Exportation de donn\ufffdes");
        label1.setText("Enregistrer sous:");
        panel2.setLayout(gridLayout2);
        gridLayout2.setRows(2);
        panel3.setLayout(gridLayout1);
        btnOK.setLabel("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    btnOK_actionPerformed(e);
                } catch (Exception exp) {
                    // Export errors are only printed. Since setVisible(false) comes after the
                    // export, the window stays open for another try.
                    exp.printStackTrace();
                }
            }
        });
        btnAnnuler.setLabel("Annuler");
        btnAnnuler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnnuler_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(panel1, BorderLayout.WEST);
        panel1.add(label1, null);
        this.getContentPane().add(panel2, BorderLayout.CENTER);
        panel2.add(pfc);
        this.getContentPane().add(panel3, BorderLayout.SOUTH);
        panel3.add(btnOK, null);
        panel3.add(btnAnnuler, null);
    }

    /**
     * The path is passed to the exporter as typed, with no check for emptiness; any failure
     * propagates to the listener.
     */
    void btnOK_actionPerformed(ActionEvent e) throws Exception{
        String fileName = pfc.getFileName();
        exporteur = new Exporteur();
        exporteur.exporter(fileName);
        this.setVisible(false);
    }

    void btnAnnuler_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }
}
