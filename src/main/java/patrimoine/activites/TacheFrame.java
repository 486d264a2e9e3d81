/*
 * Form window for tasks of category 911. It uses a given dataset or loads that category's one,
 * builds the layout through a new TacheFormParams with renouv true so the static layout is
 * recomputed for each window, and passes it to initForm. Static factory methods supply the frame
 * and HTML displayers for this category. The button handlers show their side frames at fixed sizes
 * and positions and the closing handlers only hide them, so each frame keeps its state between
 * openings.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.DecoratedFrame;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.Dictionnary;
import megasoft.util.ui.DataPanel;
import megasoft.util.ui.FrameFieldsButton;
import megasoft.util.ui.GenericForm;
import megasoft.web.HtmlAddAfficheur;

public
class TacheFrame
    extends GenericForm {

  BevelPanel bevelPanel1 = new BevelPanel();
  BevelPanel panelButtons = new BevelPanel();
  BevelPanel centerPanel = new BevelPanel();
  DecoratedFrame AutresInfosFrame = new DecoratedFrame();
  DecoratedFrame CoutEtGainFrame = new DecoratedFrame();
  DecoratedFrame DocumentationFrame = new DecoratedFrame();
  DecoratedFrame compteFrame1 = new DecoratedFrame();
  DecoratedFrame compteFrame = new DecoratedFrame();
  Button butonAutreInformations = new Button("Elements de calcul");
  Button butonCoutsEtGains = new Button("Prise en compte");
  Button butonDocumentation = new Button("Valadit\ufffd");
  Button butonDelai = new Button("Param\ufffdtres DADS");
  FrameFieldsButton butonDelaifiels;
  FrameFieldsButton butonDocumentationFields;
  BevelPanel bevelPanel3 = new BevelPanel();
  LocalFindModule findModule;
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  LocalFindModule findModule1;
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout centerPanelLayout = new BorderLayout();
  DataPanel coutPanel = new DataPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  DataPanel autresInfosPanel = new DataPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  GridLayout gridLayout2 = new GridLayout();
  DataPanel entreePanel1 = new DataPanel();
  DataPanel entreePanel2 = new DataPanel();
  DataPanel documentationPanel = new DataPanel();
  BorderLayout borderLayout6 = new BorderLayout();
  BevelPanel bevelPanel2 = new BevelPanel();
  GridLayout gridLayout3 = new GridLayout();
  DataPanel delaiPanel1 = new DataPanel();
  DataPanel delaiPanel2 = new DataPanel();
  GridLayout gridLayout4 = new GridLayout();
  GridLayout gridLayout5 = new GridLayout();

  /**
   * Any setup failure is printed and rethrown unchecked, so no half-built frame is returned.
   */
  public TacheFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * The dataset is stored before jbInit so that jbInit keeps it instead of loading the category's
   * default.
   */
  public TacheFrame(DataSet ds1) {
    try {
      ds = ds1 ;
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  int getFieldNumber(DataSet ds, String field) throws Exception {
    return ds.getColumn(field).getOrdinal();
  }

  /**
   * The module from the provider serves both the dataset lookup and the form, and the title is the
   * category's appellation resolved through the dictionary's default resources.
   */
  private void jbInit() throws Exception {
    LocalFindModule findModule1 = (LocalFindModule) FindModuleProvider.getFindModule();

    if(ds==null)
    ds = findModule1.getDataSet(Categorie.get(911)) ;

    TacheFormParams ppf = new TacheFormParams() ;
    Dictionnary.getDictionnary() ;
    this.setTitle(Dictionnary.getDefaultResourceValue(Categorie.get(911).getAppelation())) ;
    ppf.init("911",ds, findModule1,true) ;
    this.initForm(ppf, findModule1);
   }

  void bevelPanel1_actionPerformed(ActionEvent e) {
  }

  /**
   * Displayer whose createFrame methods build this frame, with or without a dataset.
   */
  public static Afficheur getAfficheur() {
    return new TacheFrameAfficheur();
  }

  void tabsetPanel1_actionPerformed(ActionEvent e) {

  }

  void fieldobjet_actionPerformed(ActionEvent e) {

  }

  void fieldControl15_actionPerformed(ActionEvent e) {

  }

  void fieldcodemodificateur_actionPerformed(ActionEvent e) {

  }

  void fieldprojet_actionPerformed(ActionEvent e) {

  }

  void fieldlibelleposte_actionPerformed(ActionEvent e) {

  }

  /**
   * Shows the frame at 600 by 300 pixels, placed at 120,120 on screen.
   */
  void butonAutreInformations_actionPerformed(ActionEvent e) {
    AutresInfosFrame.setSize(600, 300);
    AutresInfosFrame.setLocation(120, 120);
    AutresInfosFrame.setVisible(true);
  }

  /**
   * Centers the frame through the displayer helper, then makes it visible.
   */
  void butonCoutsEtGains_actionPerformed(ActionEvent e) {
    Afficheur.showCenteredFrame(CoutEtGainFrame,true);
    CoutEtGainFrame.setVisible(true);
  }

  DateTextFormatter df = new DateTextFormatter();

  /**
   * Any exception while sizing or showing the frame is printed, not passed on.
   */
  void butonDocumentation_actionPerformed(ActionEvent e) {
       boolean packFrame = true;

    try {
      DocumentationFrame.setSize(500, 160);
      DocumentationFrame.setLocation(170, 170);
      DocumentationFrame.setVisible(true);

    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Opens compteFrame at 500 by 200 pixels, placed at 170,170.
   */
  void butonDelai_actionPerformed(ActionEvent e) {

    compteFrame.setSize(500, 200);
    compteFrame.setLocation(170, 170);
    compteFrame.setVisible(true);
  }

  /**
   * Hides rather than disposes, so the frame can be reopened with its contents.
   */
  void AutresInfosFrame_windowClosing(WindowEvent e) {
    AutresInfosFrame.setVisible(false);

  }

  void CoutEtGainFrame_windowClosing(WindowEvent e) {
    CoutEtGainFrame.setVisible(false);

  }

  void DocumentationFrame_windowClosed(WindowEvent e) {
    DocumentationFrame.setVisible(false);
  }

  void compteFrame_windowClosing(WindowEvent e) {
        compteFrame.setVisible(false);
  }

  /**
   * The same category code that jbInit uses to load the dataset and the title.
   */
  public String getCategorie() {
    return "911";
  }
  /**
   * Builds the HTML add displayer for this category around the given module.
   */
  public static HtmlAddAfficheur getHtmlAddAfficheur(LocalFindModule lfm) {
    return new TacheAddAfficheur(lfm);
  }
}
