/*
 * Small window that asks for a file path and hands it to an Importeur. The label sits on the west,
 * the path field in the centre and the OK and Cancel buttons along the south. OK imports and then
 * hides the window; Cancel only hides it.
 */
package patrimoine.activites;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import megasoft.util.PathFieldControl;

import patrimoine.Importeur;

/**
 * The window is hidden, never disposed, by both buttons, so the same instance can be shown again.
 */
public class ImportFrame extends JFrame {
	/**
	 * Replaced by a new Importeur on each OK click.
	 */
	Importeur importeur;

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

	/**
	 * Construct the frame
	 */
	public ImportFrame() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		this.setSize(300, 100);
		this.setTitle("Importation de données");
		label1.setText("Importer du fichier:");
		panel2.setLayout(gridLayout2);
		btnOK.setLabel("OK");
		btnAnnuler.setLabel("Annuler");
		// Two rows for the centre panel, which holds only the path field.
		gridLayout2.setRows(2);
		label1.setText("Importer du fichier:");
		panel3.setLayout(gridLayout1);
		btnOK.setLabel("OK");
		btnOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// An exception from the import is printed here and not shown to the user; the
					// window then stays visible, because hiding happens only after a successful
					// import.
					btnOK_actionPerformed(e);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		});
		btnAnnuler.setLabel("Annuler");
		btnAnnuler.addActionListener(new ActionListener() {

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

	void btnOK_actionPerformed(ActionEvent e) throws Exception {
		// The path is passed as typed, with no check that the file exists.
		String fileName = pfc.getFileName();
		importeur = new Importeur();
		importeur.importer(fileName);

		this.setVisible(false);
	}

	void btnAnnuler_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}
}
