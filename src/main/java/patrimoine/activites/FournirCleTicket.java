/*
 * Reads and rewrites serialized clock ticket files (.hor or .obj) through HorlogeData, either
 * replacing the key code stored in the file or merging tickets from a dataset into it.
 * loadObjectFile reads the file into a TableDataSet and records the file's key code in the keyCode
 * field, and enregistrer writes a dataset back with whatever keyCode holds at that moment. process
 * overwrites keyCode with the requested code between those two calls, while processExport keeps
 * the code read from the file. okPerformed passes the two declared parameters to process, and
 * getField resolves a value by walking a comma-separated path upward through a lookup map.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.TableDataSet;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.Dao;
import megasoft.util.LocateDataSet;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

/**
 * reads a clock file (.hor/.obj) and saves it again with the key code
 * (prefix) used to number its tickets
 */
public class FournirCleTicket extends TraitementAdapter {
	
	//champs introduits pour les listes de associations parent--direct enfant
	private Map<Integer, String> numbers;
	/**
	 * Lookup maps keyed by a comma-separated path, read by getProjet and getDelai through
	 * getField.
	 */
	private Map<String, String> pnumbers, dnumbers;
	
	/**
	 * Runs process on a fixed code and file path; the module argument is ignored and a null module
	 * is given to the constructor, so no resource labels are loaded.
	 */
	private static void testFournitureCle(LocalFindModule lfm)throws Exception{
		FournirCleTicket sfh = new FournirCleTicket(null);
		sfh.process("20057", "D:\\utilisateur\\utilisateur\\patrimoinejava2\\activites.hor");
		
	}
	boolean importType=true;
	
	public FournirCleTicket(LocalFindModule fm){
		// Without a module, the label, description and group are left unset and only the
		// parameters are declared.
		if (fm != null){
			this.setLibelle(fm.getDefaultResourceValue("Fournir prefixe tickets horloge"));
			// When the description lookup returns its own key (compared ignoring case), the
			// built-in French text is used instead.
			String db = "Specifie le prefixe que l'horloge utilise pour numeroter ses tickets.  Ce doit etre la valeur du centre immatriculation pour la personne concernee";	String de = fm.getDefaultResourceValue("qo.fournir_cle_tickets");if (de.toLowerCase().equals("qo.fournir_cle_tickets")){de = db;}setDescription(de);
			this.setGroupId(fm.getDefaultResourceValue("Masse"));
		}
		// The order declared here, code then path, is the order okPerformed reads with indexes 0
		// and 1.
		this.setParametres(new String[]{"valeur_code", "chemin_fichier"}, true);
	}

	String champChemin="chemin_fichier", champNature="zoom_code_912_nature", champTickets="memo_tickets";
	String champProjet="zoom_code_30_projet", champEtat="code_code_libelle_etatticket_etat";
	String champPriorite="code_libelle_priorite_priorite";
	String champDelai="delai_traitement";
	/**
	 * Field names including the ticket memo and the delay; champss repeats the list without those
	 * two.
	 */
	String[] champs = {"code_responsable", "code_demandeur", champTickets, champNature, champProjet, "code_partenaire", champEtat, champPriorite, champDelai};
	String[] champss = {"code_responsable", "code_demandeur", champNature, champProjet, "code_partenaire", champEtat, champPriorite};
	Table table;
	String myField = "code_responsable";
	Dao dao;

	/**
	 * Builds a MySQL JDBC descriptor and asks MainClass for the find module of the system account,
	 * for standalone runs.
	 */
	public static LocalFindModule getMainModule() throws Exception {
		DataDescriptor dd = new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=USER&password=PASSWORD", "",	"", "com.mysql.jdbc.Driver");
		return MainClass.getFindModule("system", "PASSWORD", null, null, dd);
	}
	

	/**
	 * Exits with status 0 after a successful test run; on failure the stack trace is printed and
	 * no explicit exit is made.
	 */
	public static void main(String[] args) {
		try {
			testFournitureCle(null);
			System.exit(0);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	int tailleLot = 800;

	
	public String TICKET_HORLOGE = "ticket";
	/**
	 * Key code written into the file by enregistrer; set from the file by loadObjectFile and
	 * overridden by process.
	 */
	private String keyCode;
	
	/**
	 * copies the tickets of the dataset into the **.hor file, then saves the file
	 * @param fileName the name of the file containing the tickets data
	 * @param tickets the dataset where the tickets to export are
	 * @param respo code_utilisateur responsable
	 * @throws Exception
	 */
	public void processExport(String fileName, SimpleDataSet tickets, String respo)throws Exception{
		ObjectInputStream ois = null;
		// Events are enabled and batch mode turned off on the source tickets before reading, and
		// the finally block sets the same state again.
		TableDataSet tds = new TableDataSet(); tickets.enableDataSetEvents(true); tickets.setBatchMode(false);
		String pfn = fileName.toLowerCase();
		String[] lastCols = {"hide", "livrable", "statut", "code", "objet", "parent", "duree_ajustee_convenue", "duree_prevue_min", "duree_prevue_max", "duree_prevue", "duree", "code_demandeur", "date_delai", "heure_delai", "delai_flexible", "date_soumission", "heure_soumission", "priorite", "projet", "categorie", "unites", "code_utilisateur", "ticket", "date_fin_traitement", "heure_fin_traitement", "commentaires", "path", "level", "max_child", "feuille", "hidden", "id"};

			try{
				// Other extensions skip the export, leaving the file unchanged.
				if (pfn.endsWith(".hor") || pfn.endsWith(".obj")) {
					tds = loadObjectFile(fileName);
					if (!tds.isOpen())tds.open(); 
					// Index over the file's ticket column so each source ticket code can be
					// matched to an existing row.
					LocateDataSet lds = new LocateDataSet(tds, "ticket", fm);
					// The do-while handles the first source row before calling next(), so the
					// source is expected to hold at least one row.
					tickets.first(); Set<String> coltt = tickets.getColumnNames();
										
					String[] nonCopiableCols = {"code", "path", "max_child", "parent", "feuille", "level", Fticket.TempsDerniereMajHorloge, Fticket.tempsSynchro, "code_parent"};
					// Copiable columns are the file's column names, lowercased, that also appear
					// among the source dataset's column names.
					Set snc = new HashSet(); for(int i=0; i < tds.getColumnCount(); i++){String s = tds.getColumn(i).getColumnName().toLowerCase(); if (coltt.contains(s)) snc.add(s);}
					Fticket f = new Fticket();
					// Structural and clock bookkeeping columns are then removed; for instance
					// TempsDerniereMajHorloge is "id", so the file's id column is never
					// overwritten from the source.
					for(String s: nonCopiableCols) snc.remove(s.toLowerCase());
					String[] copiables = new String[snc.size()]; snc.toArray(copiables);
					do{
						String ticket = tickets.getString(Fticket.Code);
						// A ticket code not yet in the file gets a new row; otherwise the located
						// row stays current and is updated in place.
						if (!lds.locate(ticket, false)){
							tds.insertRow(false);
						}
						TableDataSet.copyTo(copiables, tickets, copiables, tds);
						tds.setString("ticket", ticket);// this is to help retrieve after the identity field when reimporting the tickets
						tds.post();
					}while(tickets.next());
					// Saved with the key code read by loadObjectFile, since processExport does not
					// change keyCode.
					enregistrer(fileName, tds);
				}
			}finally{
				tickets.enableDataSetEvents(true); tickets.setBatchMode(false);
			}
		}
		/**
		 * reads the **.hor file and saves it again with the given key code
		 * @param code the key code (prefix) of the tickets
		 * @param fileName the name of the file containing the tickets data
		 * @throws Exception
		 */
		public void process(String code, String fileName)throws Exception{
			ObjectInputStream ois = null;
			TableDataSet tds = new TableDataSet();
			String pfn = fileName.toLowerCase();
			String[] lastCols = {"hide", "livrable", "statut", "code", "objet", "parent", "duree_ajustee_convenue", "duree_prevue_min", "duree_prevue_max", "duree_prevue", "duree", "code_demandeur", "date_delai", "heure_delai", "delai_flexible", "date_soumission", "heure_soumission", "priorite", "projet", "categorie", "unites", "code_utilisateur", "ticket", "date_fin_traitement", "heure_fin_traitement", "commentaires", "path", "level", "max_child", "feuille", "hidden", "id"};
		
			// Names not ending in .hor or .obj (ignoring case) lead to no save.
			if (!pfn.endsWith(".hor") && !pfn.endsWith(".obj")){
				if ( fileName.toLowerCase().endsWith(".hor") || fileName.toLowerCase().endsWith(".obj")){
					enregistrer(fileName, tds);
				}
				
			}else{
				// Loading sets keyCode to the file's own code; assigning code afterwards is what
				// makes the requested prefix the one written back.
				tds = loadObjectFile(fileName);
				keyCode = code;
				enregistrer(fileName, tds);
			}
		}
		
		/**
		 * Writes tds to fileName together with the current keyCode, so callers must set keyCode
		 * beforehand.
		 */
		public void enregistrer(String fileName, DataSet tds) throws Exception {
			HorlogeData hd = new HorlogeData(tds, keyCode);
			hd.saveData(fileName);
		}

	/**
	 * Exceptions are reported through notifyError and printed rather than rethrown.
	 */
	public void okPerformed(ActionEvent e) {
		try {
			this.process(this.getParameterValue(0), this.getParameterValue(1));
		} catch (Exception e2) {
			this.notifyError("Erreur!", e2);
			e2.printStackTrace();
		}
	}

	/**
	 * Resolves the project code from the row, falling back to the pnumbers map along the row's
	 * path.
	 */
	private String getProjet(TableDataSet tds) {
		return getField(tds, pnumbers, "zoom_code_30_projet");
	}

	/**
	 * On a failed post the pending edits are cancelled and the error reported, so the caller
	 * continues without an exception.
	 */
	private void postTickets(SimpleDataSet tickets) {
		try {
			tickets.post();
		} catch (Exception ig) {
			ig.printStackTrace();
			tickets.cancel();
			this.notifyError(this.trans("erreur"), ig);
		}
	}

	/**
	 * Maps null to an empty string; any other value is returned unchanged.
	 */
	private String getNatureTicket(String lnat) {
		if (lnat==null) return ""; return lnat;
	}
	
	/**
	 * Reads into a fresh dataset with no key code; getKeyCode then supplies the code stored in the
	 * file, which replaces keyCode as a side effect.
	 */
	private TableDataSet loadObjectFile(String fileName) throws IOException, ClassNotFoundException, Exception {
		TableDataSet tds = new TableDataSet();
		HorlogeData hd = new HorlogeData(tds, null);
		hd.readData(fileName); keyCode=hd.getKeyCode();
		return tds;
	}
	
	private String getField(TableDataSet tds, Map<String, String> pnumbers,
			String field) {
		// A non-empty value in the row is returned as is; otherwise the search starts from the
		// whole path, and an empty path with an empty value leaves pl at 0.
		String valeur = tds.getString(field), path=tds.getString("path");
		int pl=0;
		if (this.fm.estVide(valeur) && !this.fm.estVide(path)) pl=path.length();
				
		// climbs up the path until an ancestor carries a value
		while( this.fm.estVide(valeur) && pl!=-1){
			// For path "1,4,9" the first pass looks up "1,4,9" and sets pl to 3, the next looks up
			// "1,4" and sets pl to 1, the last looks up "1" and sets pl to -1, ending the loop
			// even if that lookup is empty.
			path = path.substring(0, pl); pl=path.lastIndexOf(",");
			valeur = pnumbers.get(path);
		}
		// Can be null when the search reached the map and no prefix had an entry.
		return valeur;
	}

	/**
	 * Resolves the treatment deadline from date_delai_traitement, falling back to the dnumbers map
	 * along the path.
	 */
	private String getDelai(TableDataSet tds) {
		return getField(tds, dnumbers, "date_delai_traitement");
	}
	
}
