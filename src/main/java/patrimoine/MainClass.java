/*
 * Builds the application's main window and the data module behind it. main sets the default
 * find-module provider, starts a memory manager thread and shows a password dialog driven by
 * MyPasswordControler. The constructor installs a ToolbarForm as the shared FindForm and loads the
 * dictionary into res, which the static menu helpers read. It then centres the frame and picks the
 * menu bar by whether the user is an administrator. It adds the Outils, Etats and Traitements
 * menus and starts a screen locker once the frame is visible. The getFindModule overloads verify a
 * login with MainDataModule, then open the data module that a DataDescriptor describes.
 */
package patrimoine;

import InterGest.util.DataDescriptor;
import InterGest.util.PasswordDialog;

import com.borland.jbcl.control.ImageControl;
import com.mdalsoft.security.ScreenLockerTraitement;
import com.mdalsoft.security.ThreadScreenLocker;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.MenuCreator;
import megasoft.search.ui.FindForm;
import megasoft.security.UserMenuCreator;
import megasoft.util.Afficheur;
import megasoft.util.Dictionnary;
import megasoft.util.Homonyme;
import megasoft.util.MemoryManager;
import megasoft.util.MenuListener;
import megasoft.util.Metaphone;
import mailmanager.ToolbarForm;

import patrimoine.activites.VeilleurTicket;

/**
 * this class is the main class . It create the starting window
 *
 */
public class MainClass implements Serializable{
	/**
	 * Listener behind the Outils watcher item, returned by completeMenuOutils and kept so
	 * activerVeilleur can reach it later.
	 */
	private VeilleurListener vl= null;
	void activerVeilleur() {
		// vl is only set once the constructor has built the Outils menu. Before that, or if menu
		// setup failed, this call throws NullPointerException. The watchers are switched on only
		// when they are off.
		if (this.vl.v == null) this.vl.actionPerformed(null);
	}
	/**
	 * All-null arguments make the four-argument overload use its default login and its built-in
	 * local descriptor.
	 */
	public static  LocalFindModule getFindModule() throws Exception{
		return getFindModule(null, null, null, null);
	}
	/**
	 * return the local find data module.
	 * the local find module is the center of all data in an application
	 */
	static public LocalFindModule getFindModule(String login,String password,String idSession,String clienthost,DataDescriptor dd) throws Exception{
		// dd is registered before the login is checked; a null dd is accepted here, but reading
		// dd.url below then throws NullPointerException.
		LocalFindModule.setDd(dd);
		if (login==null) login="system";
		if (password==null) password="CHANGE_ME";
		if (login==null) login="user2";
		if (password==null) password="CHANGE_ME_TOO";
		// verify runs before the data module is opened, so if it throws, no module is created and
		// the provider is left as it was.
		MainDataModule.verify(login, password, idSession, clienthost);
		
		// The cast needs getDataModule to return a MainDataModule, otherwise ClassCastException is
		// thrown.
		MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(dd.url,dd.login,dd.passWord,dd.driver);
		// Later FindModuleProvider.getFindModule calls resolve through MainDataModule's provider.
		FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());		
		return lfm;
	}
	/**
	 * Builds a descriptor for a MySQL database on localhost with the MySQL JDBC driver class, then
	 * delegates with it.
	 */
	public static  LocalFindModule getFindModule(String login,String password,String idSession,String clienthost)throws Exception{
		DataDescriptor dd=  new DataDescriptor("jdbc:mysql://localhost:3306/bderpdemo?user=root&password=CHANGE_ME", "", "", "com.mysql.jdbc.Driver");

		return getFindModule(login, password, idSession, clienthost, dd);
	}
	/**
	 * With false, the constructor validates instead of packing a second time; pack has already run
	 * once unconditionally.
	 */
	boolean packFrame = false;
	public static String imagePath;
	/**
	 * Stays null until the constructor assigns it, so setOutilsActivites2 or completeMenuOutils
	 * called before any MainClass exists throw NullPointerException.
	 */
	static Dictionnary res=null;
	public static String reportPath;
	/**Fetches the image path
	 * 
	 * @return the image path*/
	public static String getImagePath() {
		setImagePath();
		return imagePath;
	}
	/**
	 * Bit flags: CONGES 1, IMMOS 2, ACTIVITES 4; ALL is 15, all four low bits. version holds the
	 * enabled modules, here only ACTIVITES.
	 */
	static int CONGES=1;
	static int ALL =15;
	static int IMMOS=2;
	static int ACTIVITES=4;
	static int version= ACTIVITES;
	static DataDescriptor dd;
	/**
	 * Static so main can build the dialog and hand the same reference to the controller.
	 */
	static PasswordDialog  pwd;
	/**
	 * Created only after the menus are built; if menu setup throws first it stays null and the
	 * locker is never started.
	 */
	ThreadScreenLocker tsc;
	String titre;
	String raison;
	static Thread t;
	/**fetches the report path
	 * @return the report path
	 */
	public static String getReportPath() {
		setReportPath();
		return reportPath;
	}
	/**
	 *set the image path to the resource path
	 */
	public static void setImagePath() {
		// Computed once; later calls keep the cached value, so a path assigned directly to
		// imagePath is not overwritten.
		if (imagePath != null)
			return;
		String s = System.getProperty("file.separator");
		// With "/" as separator this gives "./graphics/", with "\" it gives ".\graphics\".
		StringBuffer bf =new StringBuffer(".").append(s).append("graphics").append(s);
		imagePath = bf.toString();
	}
	public static VeilleurTicket setOutilsActivites(Menu menu) {
			return setOutilsActivites2(menu);
		}
	/**
	 * Adds the clock and clock-import items, then triggers a new watcher listener once with a null
	 * event and returns its VeilleurTicket.
	 */
	public static VeilleurTicket setOutilsActivites2(Menu menu) {
		MenuItem mh =new MenuItem(res.getString("Horloge_d_activites_"));
		mh.addActionListener(new patrimoine.activites.HorlogeListener());
		MenuItem mrecuph =new MenuItem(res.getString("Importer_d_un_fichier_horloge"));
		mrecuph.addActionListener(new patrimoine.activites.RecupHorlogeListener());
		menu.add(mh);
		menu.add(mrecuph);
		MenuItem mveilleur =new MenuItem();
		mveilleur.setLabel(res.getString("Activer_le_veilleur"));
		VeilleurListener vl =new VeilleurListener(mveilleur);
		vl.actionPerformed(null);
		mveilleur.addActionListener(vl);
		return vl.vt;
	}

	/**
	 * sets the report path
	 */
	public static void setReportPath() {
		// Same caching as setImagePath, giving "./reports/" with "/" as separator.
		if (reportPath != null)
			return;
		String s = System.getProperty("file.separator");
		StringBuffer bf =new StringBuffer(".").append(s).append("reports").append(s);
		reportPath = bf.toString();
	}
	/**
	 * Every item is built, but the menu receives them only when version has the ACTIVITES bit. The
	 * watcher listener is triggered and returned in either case.
	 */
	public  static VeilleurListener  completeMenuOutils(Menu menu){
		MenuItem ma =new MenuItem(res.getString("Alarme_"));
		ma.addActionListener(new AlarmeListener());
		MenuItem mc =new MenuItem(res.getString("Planifier_une_tache_"));
		mc.addActionListener(new CalendarListener());
		MenuItem mr =new MenuItem(res.getString("Repetition_Periodique"));
		mr.addActionListener(new RepetitionListener());
		MenuItem mcc =new MenuItem(res.getString("Planifier_des_taches_"));
		mcc.addActionListener(new Calendar1Listener());
		MenuItem mch =new MenuItem(res.getString("Chronometre_d_activite"));
		mch.addActionListener(new ChronometreListener());
		MenuItem mveilleur =new MenuItem();
		mveilleur.setLabel(res.getString("Activer_le_veilleur"));
		VeilleurListener vl =new VeilleurListener(mveilleur);
		mveilleur.addActionListener(vl);
		
		MenuItem mh =new MenuItem(res.getString("Horloge_d_activites_"));
		mh.addActionListener(new patrimoine.activites.HorlogeListener());
		MenuItem mrecuph =new MenuItem(res.getString("Importer_d_un_fichier_horloge"));
		mrecuph.addActionListener(new patrimoine.activites.RecupHorlogeListener());
		
			// version 4: 4 & 4 = 4, so the items are added; version 2 (IMMOS): 2 & 4 = 0, so
			// nothing is added.
			if ((version & ACTIVITES) == ACTIVITES ) {
			menu.add(mr);
			menu.add(mh);
			menu.add(mc);
			menu.add(mrecuph);

			menu.add(mch);
			menu.add(mveilleur);
		}
		// The listener must accept a null event, since it is invoked here without one.
		vl.actionPerformed(null);
		return vl;
	}
	public MainClass() {
		  Logger.global.setLevel(Level.INFO);

		// set the default provider for local access
		FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());		

		FindForm frame =new ToolbarForm();
		// Registered before the menus, which reach the same frame through MenuListener and
		// UserMenuCreator.
		FindForm.setFindForm(frame);
		// Must precede completeMenuOutils, which reads res.
		res = Dictionnary.getDictionnary();
		
		// set the application title
		frame.setTitle(Dictionnary.getAppliTitle());
		
		// set the icon image for the frame
		ImageControl imageControl1 = new ImageControl();
		
		// If the icon fails to load, the exception is swallowed and the frame keeps its default
		// icon.
		try {
			StringBuffer bf =new StringBuffer(this.getImagePath()).append("megasoftlogo.jpg");
			imageControl1.setImageName(bf.toString());
			frame.setIconImage(imageControl1.getImage());
		} catch (Exception exxe) {
		
		}
		frame.pack();
		// Validates frames with preset sizes
		// Pack frames that have useful preferred size info, e.g. from their
		// layout
		if (packFrame) {
			frame.pack();
		} else {
			frame.validate();
		}
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Screen 1280x800, frame 1400x600: the width is clamped to 1280, and the location becomes
		// ((1280-1280)/2, (800-600)/2) = (0,100).
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation(
			(screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
		
		MenuCreator m =new MenuCreator(MainDataModule.getDataModule(),frame);
		MenuBar mb = null;
		try
		{
			LocalFindModule lfm=(LocalFindModule) FindModuleProvider.getFindModule();
			// Administrators get the full menu from MenuCreator; other users get an empty MenuBar
			// filled by UserMenuCreator.
			if (lfm.getUser().isAdministrator(lfm)){
				mb=m.createMenu();
			}
			else {
				mb=new MenuBar();
				MenuListener.setFindForm(frame);
				UserMenuCreator.setFindForm(frame);
				UserMenuCreator umc =new UserMenuCreator();
				// If estVide is false for the mdal.useoldmenu parameter, the user-only initMenuBar
				// is used; otherwise the overload that also takes lfm is used.
				if (!lfm.estVide(lfm.getAppliParameters().getParameter("mdal.useoldmenu")))
					umc.initMenuBar(lfm.getUser(),mb);
				else
					umc.initMenuBar(lfm,lfm.getUser(),mb);
			}
			
			System.out.println(" fiwe le menu "+mb);
			frame.setMenuBar(mb);
			Menu menu =new Menu(Dictionnary.getString("Outils"));
			Menu etats =new Menu(Dictionnary.getString("Etats_Predefinis"));

			// The Outils, Etats and Traitements menus are appended after the menus built for the
			// user. Categorie fills Outils first and completeMenuOutils appends its items after.
			mb.add(menu);
			mb.add(etats);
			Categorie.completeMenuEtats(etats);
	
			Categorie.completeMenuOutils(menu);
			Menu traitements =new Menu(Dictionnary.getString("TRAITEMENTS"));
			mb.add(traitements);
			// A failure here is only printed, so setup goes on. A failure elsewhere in the outer
			// block skips every later step, the screen locker included.
			try {
			Categorie.completeMenuTraitements(traitements);
			}catch(Exception ex) {ex.printStackTrace();}
			vl=completeMenuOutils( menu);
			// The locker is created before the menu item that triggers it, but it is started only
			// after the frame is shown.
			tsc =new ThreadScreenLocker((LocalFindModule)	FindModuleProvider.getFindModule(),frame);
			
			try {
				ScreenLockerTraitement sct = new ScreenLockerTraitement(tsc);
				MenuItem mit =new MenuItem();
				mit.setLabel("Verrouiller l'ecran");
				mit.addActionListener(sct);
				menu.add(mit);
			}
			catch(Exception exxe){
				exxe.printStackTrace();
			}
			frame.addHelpMenu(mb);
			
			
		}
		catch(Exception exxe) {
			exxe.printStackTrace();
		}

		// The frame is shown even if menu setup threw, possibly without a menu bar.
		frame.setVisible(true);
		if (tsc != null) tsc.start();
	}

	/**
	 * Main method
	 */
	static public void main(String[] args) {
		// Any exception is printed and main returns; the memory manager thread may already be
		// running.
		try {
			Logger.global.info("fixe le provider");
System.out.println("fixe le provider");
			// set the default Provider
			FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());		

			// start the memory manager thread
			MemoryManager mm =new MemoryManager();
			mm.start();
			MyPasswordControler mpc =new MyPasswordControler();
			pwd =new PasswordDialog(new Frame(), mpc);
			// The controller gets the dialog after it is built, because the dialog's constructor
			// needs the controller first.
			mpc.pwd=pwd;
			pwd.pack();
			Afficheur.showCenteredFrame(pwd,true);
		} catch (Exception exxe) 
		{
			exxe.printStackTrace();
		}
	

	}
	/**
	 * Copies each entreprise name from the first database as homonym and metaphone keys into the
	 * rows with the same code in the second. The nested finally blocks close resources in the
	 * reverse order they were opened.
	 */
	public static void testHomo() throws Exception {
		DataDescriptor dd  =new DataDescriptor("jdbc:mysql://dbhost.example/bdmsgrc?user=root&password=CHANGE_ME", "", "", "com.mysql.jdbc.Driver");
		Connection c=dd.getConnection();
		try {
		DataDescriptor dd1  =new DataDescriptor("jdbc:mysql://localhost/gestcom2bd?user=root&password=CHANGE_ME", "", "", "com.mysql.jdbc.Driver");
		Connection c1=dd1.getConnection();
		try {
		Statement st =c.createStatement();
		try {
		ResultSet rs=st.executeQuery("select code,raison_sociale from entreprise");
		PreparedStatement ps = c1.prepareStatement("update entreprise set homonyme=?, metaphone=? where code=?");
		try {
		Homonyme h =new Homonyme();
		Metaphone m= new Metaphone();
		
		while (rs.next()) {
			String code=rs.getString(1);
			String nom=rs.getString(2);
			// Rows with a null raison_sociale are skipped and leave the target row unchanged.
			if (nom==null) continue;
			String temp =h.getHomonym(nom);
			ps.setString(1, temp);
			temp=m.pronunciation(nom);
			ps.setString(2, temp);
			ps.setString(3, code);
			// A code missing from the second database updates zero rows, and the ignored return
			// value lets this pass silently.
			ps.executeUpdate();
		}
		rs.close();
		} finally { ps.close(); }
		} finally { st.close(); }
		} finally { c1.close(); }
		} finally { c.close(); }
	}

/**
 * Only the default serialization runs; static fields such as res, dd and pwd are not written.
 */
private void writeObject(ObjectOutputStream oos)throws IOException {
       oos.defaultWriteObject();  

}
private void readObject(ObjectInputStream ois) throws ClassNotFoundException,IOException {
       ois.defaultReadObject();  

}
}
