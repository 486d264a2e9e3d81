/*
 * The program's data module: a LocalFindModule kept as one shared instance and handed out through
 * static getters. Each constructor passes the connection data to the superclass and then runs
 * jbInit. jbInit makes the new instance the shared one, registers the provider, sets up logging
 * and security, and calls init. init registers each mail data set class under its category code,
 * and it accepts any LocalFindModule, not only this one.
 */
package mailmanager;

import java.awt.Color;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;

public class MainDataModule extends LocalFindModule{

  public static Color COULEUR_CHAMP_OBLIGATOIRE=new Color(143,253,227);
  public static final int CODE_CATEGORIE_ETAT=171;
  static int dureeJour=480;
	public static int getDureeJour(){
		return dureeJour;
	}
	public static void setDureeJour(int dur){
		dureeJour=dur;
	}
	public MainDataModule(String url, String login, String password, String driver,String sessionId){
		super(url, login, password, driver,sessionId);
		try {
			jbInit();
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}		
	}
	public MainDataModule() {
		// Fixed ODBC data source and account, used by the no-argument getters.
		super("jdbc:odbc:patrimoine","system","manager","sun.jdbc.odbc.JdbcOdbcDriver");
		try {
			jbInit();
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public MainDataModule(String url, String login, String password, String driver) {
		super(url,login,password,driver);
		try {
			jbInit();
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * Creates the module with the default connection only if none exists; otherwise it returns the
	 * existing one.
	 */
	public static LocalFindModule getDataModule(){
		try{ if(myDM==null) myDM=new MainDataModule();
					return myDM;
		}catch(Exception ex){ex.printStackTrace(); return null;}
	}
	
	/**
	 * The arguments are used only when no module exists yet. An existing module is returned as it
	 * is, whatever its connection.
	 */
	public static LocalFindModule getDataModule(String url, String login, String password, String driver){
		try{ if(myDM==null) myDM=new MainDataModule(url, login, password, driver);
					return myDM;
		}catch(Exception ex){ex.printStackTrace(); return null;}
	}
	
	public static MainDataModule getMainDataModule(){
		try{ if(myDM==null) myDM=new MainDataModule();
					return myDM;
		}catch(Exception ex){ ex.printStackTrace(); return null;}
	}
//declarations
  private static MainDataModule myDM;
  LocalFindModule fm;  
	public static void init(LocalFindModule lfm)
	{
		// If setting these zoom columns fails, the error is printed and the data sets are still
		// registered.
		try{
				
			Categorie c=Categorie.get(IntervenantDataSet.CODE_CATEGORIE);
			c.setFindZoomColumns(new String[]{"nom","prenom"});
			
		}catch(Exception exp){exp.printStackTrace();}
		
		// Each entry maps a category code to a class name given as a string.
		lfm.addDataSet(TypeCourrierDataSet.CODE_CATEGORIE,"mailmanager.TypeCourrierDataSet");
		lfm.addDataSet(CourrierDataset.CODE_CATEGORIE,"mailmanager.CourrierDataset"); 
		lfm.addDataSet(HistoriqueEtatCourrierDataSet.CODE_CATEGORIE,"mailmanager.HistoriqueEtatCourrierDataSet");

        lfm.addDataSet(PieceCourrierDataset.CODE_CATEGORIE,"mailmanager.PieceCourrierDataset");
        lfm.addDataSet(IntervenantDataSet.CODE_CATEGORIE,"mailmanager.IntervenantDataSet");
        lfm.addDataSet(JourFerieDataSet.CODE_CATEGORIE,"mailmanager.JourFerieDataSet");
        lfm.addDataSet(CumulCourrierDataSet.CODE_CATEGORIE,"mailmanager.CumulCourrierDataSet");
        lfm.addDataSet(HistoriqueDelaiDataSet.CODE_CATEGORIE,"mailmanager.HistoriqueDelaiDataSet");
         
	  }
	private void jbInit() throws Exception {
		// Every new instance replaces the shared one, even if the getters already returned
		// another.
		myDM=this;	
		// In web mode the module is registered under its session id. Otherwise a provider that
		// returns the shared module becomes the default.
		if(FindModuleProvider.isWebMode()){
      FindModuleProvider.setProvider(this.getSessionId(),this);
    }else
      FindModuleProvider.setDefaultProvider(getProvider());
		try{
    	setLogFile();
      initSecurityModule();
    	  // These columns are set before init, which then sets nom and prenom for the intervenant
    	  // category.
    	  Categorie.setAllFindZoomColums(new String[]{"nom","noms","nometprenomsours","prenom","prenoms","libelle","designation","raison_sociale"});
  	}catch(Exception alert){alert.printStackTrace();}
  	init(this);
  	// The courrier and history forms open from this program's desktop; patrimoine, which also calls
  	// init, keeps its category screen of 540 with the mailing processes.
  	if(!FindModuleProvider.isWebMode()){
  		Afficheur.addAfficheur(CourrierDataset.CODE_CATEGORIE, CourrierFrame.getAfficheur());
  		Afficheur.addAfficheur(HistoriqueEtatCourrierDataSet.CODE_CATEGORIE, Historiqueframe.getAfficheur());
  	}
	}
  public static  FindModuleProvider getProvider(){
  	return new MyFindModuleProvider();
  }
}
