/*
 * Starts the desktop program. main shows a login dialog, and its MyPasswordControler creates
 * MainClass once the credentials pass. The constructor sets the default find-module provider,
 * titles the ToolbarForm from the dictionary and loads its icon. It then centres the frame on
 * screen, builds the menus and shows the window. imagePath and reportPath are built on first use
 * as folders under the working directory.
 */
package mailmanager;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;

import com.borland.jbcl.control.ImageControl;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.MenuCreator;
import megasoft.search.ui.FindForm;
import megasoft.security.UserMenuCreator;
import megasoft.util.Afficheur;
import megasoft.util.Dictionnary;
import megasoft.util.MemoryManager;
import megasoft.util.MenuListener;
import megasoft.util.dbu;

public class MainClass implements Serializable {
  boolean packFrame = false;
  FindForm frame;
  public static String imagePath;
  public static String reportPath;
  static DataDescriptor dd;
  static PasswordDialog pwd;
  static Thread t;

	public static String getImagePath(){
		setImagePath();
		return imagePath;
	}
	
	public static String getReportPath(){
		setReportPath();
		return reportPath;
	}
  
  /**
   * Builds the path once, as "./graphics/" with the platform separator; later calls keep the first
   * value.
   */
  public static void setImagePath(){
    if(imagePath!=null) return;
    String s=System.getProperty("file.separator");
    StringBuffer bf=new StringBuffer(".").append(s).append("graphics").append(s);
    imagePath=bf.toString();
  }
  
  /**
   * Same as setImagePath, but for the reports folder.
   */
  public static void setReportPath(){
    if(reportPath!=null) return;
    String s=System.getProperty("file.separator");
    StringBuffer bf=new StringBuffer(".").append(s).append("reports").append(s);
    reportPath=bf.toString();
  }
  //Construire la frame
  public MainClass() {
		FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
    frame = new ToolbarForm();
    Dictionnary.getDictionnary();
    frame.setTitle(Dictionnary.getAppliTitle());
    ImageControl imageControl = new ImageControl();
    // A missing or unreadable icon is ignored, and the frame keeps its current icon.
    try {
			StringBuffer bf=new StringBuffer(getImagePath()).append("megasoftlogo.jpg");
    	imageControl.setImageName(bf.toString());
      frame.setIconImage(imageControl.getImage());
    }
    catch(Exception e) {}
    //Valider les tailles de cadres préférées
    frame.pack();
    // packFrame is false, so after the pack above the frame is only validated.
    if (packFrame)  frame.pack();
    else frame.validate();
    //Centrer la cadre
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Clamps the size to the screen so the centred position never goes negative. Example: a 1280
    // by 1024 screen and an 800 by 600 frame give location 240, 212.
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    //Menus : complets pour l'utilisateur 1, sinon selon les droits de l'utilisateur
     MenuCreator m=new MenuCreator(FindModuleProvider.getFindModule(),frame);
     MenuBar mb=null;
     // Any exception while building menus is swallowed. The frame is still shown, but menus after
     // the failing step are not added.
     try{
			System.out.println(" mes menus0");
			if(FindModuleProvider.getFindModule().getUser().getUserCode()==1)mb= m.createMenu();
			else{
				mb=new MenuBar();
				MenuListener.setFindForm(frame);
				UserMenuCreator.setFindForm(frame);
				UserMenuCreator umc=new UserMenuCreator();
				umc.initMenuBar(FindModuleProvider.getFindModule().getUser(),mb);
				}                                                   
      frame.setMenuBar(mb);
      // The Outils, Etats and traitements menus are added for every user after the rights-based
      // menus, each one filled from Categorie.
      Menu menu=new Menu("Outils");
			mb.add(menu);
			System.out.println(" mes menus0");
        Categorie.completeMenuOutils(menu);
        Menu etats=new Menu("Etats");
				mb.add(etats);
        Categorie.completeMenuEtats(etats);
        Menu traitements=new Menu(Dictionnary.getString("TRAITEMENTS"));
        Categorie.completeMenuTraitements(traitements);
        System.out.println(" mes menus0");
				mb.add(traitements);
        frame.addHelpMenu(mb);
     }catch(Exception e){}
     frame.setVisible(true);
    
  }
  public static void main(String[] args) {
		 try {
			 dbu.setDebug(false);
			 MemoryManager mm=new MemoryManager();
			 mm.start();
       MyPasswordControler mpc=new MyPasswordControler();    
       pwd=new PasswordDialog(new Frame(),mpc);
       // The controller hides this dialog after a successful login, so it needs the reference
       // before the dialog is shown.
       mpc.pwd=pwd;
     	 pwd.pack();
  		 Afficheur.showCenteredFrame(pwd,true);
      }catch(Exception e){e.printStackTrace();}
  }
  /**
   * Serialization uses only the default field handling.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    ois.defaultReadObject();
  }
}
