/*
 * Provides the "Afficher nomenclature" action. It fetches the MaterielDataSet registered in the
 * find module and closes that dataset's nomenclature frame if it is visible. It then opens a new
 * AfficheNomenclatureImmo titled with the dataset's label, centred on the screen. main builds a
 * data module from a MySQL connection, inserts a test equipment row, switches to the system look
 * and feel and runs the action.
 */
package patrimoine.immos;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.UIManager;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.MemoryManager;
import megasoft.util.TraitementAdapter;

import patrimoine.MainDataModule;

public class NomenclatureImmo extends TraitementAdapter
{
  /**
   * False, so the frame is validated at its preset size rather than packed.
   */
  boolean packFrame=false;
  LocalFindModule lfm;
  private MaterielDataSet materiel;
  private MaterielDataSet rechercheMateriel;
  private AfficheNomenclatureImmo frame;
  public NomenclatureImmo()
  {
    setLibelle("Afficher nomenclature");
    setDescription("On affiche la nomenclature d'un compose,c'est  dire la liste de ses composants.");
    try
    {
      lfm=(LocalFindModule)FindModuleProvider.getFindModule();
    }catch(Exception e){e.printStackTrace();}
  }
  
  public void doAction(ActionEvent e)
  {
    
    try
    {
      
      // Takes the dataset registered under MaterielDataSet's category code; the cast fails if
      // another type was registered there.
      setMateriel((MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE)) ;
      //je dois recuperer le materiel courant
      MaterielDataSet materiel=getMateriel();
      AfficheNomenclatureImmo fr=materiel.getNomenclature().getFrame();
      // Only a frame that is still visible is disposed before the new one is built.
      if(fr!=null&&fr.isVisible())fr.dispose();
      
      frame = new AfficheNomenclatureImmo(MaterielDataSet.donLibelle(materiel));
      setFrame(frame);
      if (packFrame)
      {
        frame.pack();
      }
      else
      {
        frame.validate();
      }
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The frame size is first clamped to the screen and then centred; a 600x400 frame on a
      // 1280x1024 screen is placed at (340, 312).
      Dimension frameSize = frame.getSize();
      if (frameSize.height > screenSize.height)
      {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width)
      {
        frameSize.width = screenSize.width;
      }
      frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
      frame.setVisible(true);
    }catch(Exception e1){e1.printStackTrace();}
  }
  
  public void setMateriel(MaterielDataSet newMateriel)
  {
    materiel = newMateriel;
  }
  public MaterielDataSet getMateriel(){return materiel;}
  
  public static void main(String[] args)
  {
    // Started before the data module is built.
    MemoryManager mm=new MemoryManager();
    mm.start();
    try
    {
      LocalFindModule lfm =
      MainDataModule.getDataModule("jdbc:mysql://db.example/bdcarburant?user=root&password=PASSWORD","","","com.mysql.jdbc.Driver");
      
      MaterielDataSet mds=(MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      // Parallel to valeurs: field i gets value i, so both arrays must keep the same length and
      // order.
      String[] champs={
        "valeur_brute",
        "DATE_ACQUISITION",
        "TVA_ACHAT",
        "zoom_code_46_compose",
        "LIBELLE",
        "provision",
        "CODE_CODE_LIBELLE_COMPTES_COMPTE",
        "code_code_libelle_familleimmo_Famille",
        "VALEUR_AMORTIE",
        "VALEUR_ACHAT",
        "amortissement_debut_exercice",
        "compte_debut_exercice"
      };
      String[] valeurs={
        "1000",
        "20/04/2004",
        "187",
        "",
        " ordi ",
        "500",
        "10000000006",
        "10",
        "100",
        "900",
        "1111",
        "1111"
      };
      
      
      lfm.testInsert(mds,champs,valeurs);
      
      // Every step in this try block shares one catch, so the action below still runs if the
      // connection or insert fails.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }catch(Exception e)
    {	e.printStackTrace();}
    NomenclatureImmo n=new NomenclatureImmo();
    n.doAction(null);
    
  }
  
  public void setFrame(AfficheNomenclatureImmo newFrame)
  {
    frame = newFrame;
  }
  public AfficheNomenclatureImmo getFrame(){return frame;}
}
