/*
 * Small import window: the user picks a file in a path field, and OK hands its name to the clock
 * import of the find module's task data set. The label sits on the west, the path field in the
 * centre and the two buttons at the bottom. Both buttons only hide the window, so a listener can
 * show the same instance again.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.PathFieldControl;

import patrimoine.Importeur;

public class RecupHorlogeFrame extends JFrame {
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

  public RecupHorlogeFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(300, 100);
    this.setTitle("Importation de donn es");
    label1.setText("Importer du fichier:");
    panel2.setLayout(gridLayout2);
    btnOK.setLabel("OK");
    btnAnnuler.setLabel("Annuler");
    gridLayout2.setRows(2);
    label1.setText("Importer du fichier:");
    panel3.setLayout(gridLayout1);
    btnOK.setLabel("OK");
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // An import failure is printed and shown in a dialog. Because the exception skips
        // setVisible(false), the window stays open for another try.
        try{
        btnOK_actionPerformed(e);
        }
        catch(Exception exp){
        exp.printStackTrace();
        Messager.messageDlg("Erreur!", exp.getMessage(), 1);
        }
      }
    });
    btnAnnuler.setLabel("Annuler");
    btnAnnuler.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAnnuler_actionPerformed(e);
      }
    });
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(panel1, BorderLayout.WEST);
    panel1.add(label1, null);
    getContentPane().add(panel2, BorderLayout.CENTER);
    panel2.add(pfc);
    getContentPane().add(panel3, BorderLayout.SOUTH);
    panel3.add(btnOK, null);
    panel3.add(btnAnnuler, null);
  }

void btnOK_actionPerformed(ActionEvent e)throws Exception{
  String fileName=pfc.getFileName();
  LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
  // The task set is fetched from the current module by its category code, so the import goes into
  // the set the module holds for that category.
  TacheDataSet tds=(TacheDataSet)lfm.getDataSet(TacheDataSet.CODE_CATEGORIE);
  //on appelle le mecanisme d'importation
  tds.recupereHorloge(fileName);
  this.setVisible(false);
}
  /**
   * Cancel only hides the window, and the same pfc field is shown again next time.
   */
  void btnAnnuler_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }
}
