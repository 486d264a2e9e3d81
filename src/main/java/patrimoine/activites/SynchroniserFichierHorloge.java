/*
 * Synchronises the rows of a serialized horloge file of activities with the ticket dataset, or, in
 * export mode, copies tickets into such a file. Import loads the file and may rebuild it into the
 * current column layout. It then walks the file rows in batches of at most tailleLot. For each
 * batch it updates the matching tickets or inserts new ones, stamps each row's synchronisation
 * time, and finally saves the file back. The path and number maps filled before the batch loop let
 * a row inherit a project or deadline from an ancestor, and turn file parent numbers into ticket
 * codes. keyCode is read when a file is loaded and reused when it is saved, so a load must come
 * before enregistrer.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.DataSetProvider;
import megasoft.util.LocateDataSet;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class SynchroniserFichierHorloge extends TraitementAdapter {
	
	/**
	 * Maps each file row's Numero_horloge to its ticket code. It is filled from the file before
	 * the batch loop and extended as tickets are inserted, so a later child row can resolve its
	 * parent.
	 */
	private Map<Integer, String> numbers;
	/**
	 * Maps a path to a project code, for file rows that name a project; getProjet uses it to let a
	 * row inherit an ancestor's project.
	 */
	private Map<String, String> pnumbers;
	/**
	 * Maps a path to a deadline date, used the same way by getDelai.
	 */
	private Map<String, String> dnumbers;
	
	private static void testSynchronisation(LocalFindModule lfm) throws Exception{
		SynchroniserFichierHorloge sfh = new SynchroniserFichierHorloge(lfm);
		sfh.process("D:\\utilisateur\\utilisateur\\patrimoinejava2\\activites.hor", null, "", false);
	}
	
	boolean importType = true;
	/**
	 * Defaults to import mode.
	 */
	public SynchroniserFichierHorloge(LocalFindModule fm) {
		this(fm, true);
	}
	/**
	 * type true selects import (process) and false selects export (processExport); okPerformed
	 * dispatches on the stored flag.
	 */
	public SynchroniserFichierHorloge(LocalFindModule fm, boolean type) {
		this.importType = type;
		this.fm = fm;
		if(type) {
			setLibelle(fm.getDefaultResourceValue("Synchroniser un fichier horloge"));
		}else {
			setLibelle(fm.getDefaultResourceValue("Exporter vers un fichier horloge"));
		}
		
		String db = "//synchronise par importation un fichier horloge dans la bd";
		String de = fm.getDefaultResourceValue("qo.importer_tickets_horloge");
		// When the lookup returns its own key (compared case-insensitively), no translation
		// exists, so the built-in description is used.
		if(de.toLowerCase().equals("qo.importer_tickets_horloge")) 
			de = db;
		setDescription(de);
		setGroupId(fm.getDefaultResourceValue("Masse"));
		// okPerformed reads these back: index 0 as the file path, index 1 as the responsible code,
		// and the flag by its name.
		setParametres(new String[]{champChemin, "code_responsable", "bool_changer_structure"}, true);
	}
	public static LocalFindModule getMainModule() throws Exception{
		DataDescriptor dd = new DataDescriptor(
				"jdbc:mysql://localhost:3307/bdqo" +
				"?user=root&password=PASSWORD", "", "", "com.mysql.jdbc.Driver");
		return  MainClass.getFindModule("system", "PASSWORD", null, null, dd);
	}
	/**
	 * Runs one import against a fixed file and exits; on failure the trace is printed and
	 * closeSession is not reached.
	 */
	public static void main(String[] args) {
		try {
			LocalFindModule lfm = getMainModule();
			testSynchronisation(lfm);
			lfm.closeSession();
			System.exit(0);
		}catch(Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * Maximum number of rows needing synchronisation handled per ticket selection; 0 or less makes
	 * process return before the batch loop.
	 */
	int tailleLot = 800;
	
	String champChemin = "chemin_fichier";
	String champEtat = "code_code_libelle_etatticket_etat";
	String champNature = "zoom_code_912_nature";
	String champPriorite = "code_libelle_priorite_priorite";
	String champDelai = "delai_traitement";
	String champTickets = "memo_tickets";
	String champProjet = "zoom_code_30_projet";
	
	String[] champs = {
			"code_responsable", "code_demandeur", 
			champTickets, champNature, champProjet, "code_partenaire", champEtat, champPriorite, champDelai
	};
	String[] champss = {
			"code_responsable", "code_demandeur", 
			champNature, champProjet, "code_partenaire", champEtat, champPriorite
	};
	
	Table table;
	
	String myField = "code_responsable";
	Dao dao;
	
	/**
	 * Column of the file that holds the database ticket code of each row.
	 */
	public String TICKET_HORLOGE = "ticket";
	/**
	 * Key of the last file read by loadObjectFile, written back by enregistrer.
	 */
	private String keyCode;

	/**
	 * Writes every ticket into an existing .hor or .obj file, matching rows by the file's ticket
	 * column and inserting a row when there is no match; other extensions do nothing. Unlike
	 * process, the date columns are copied like any other column.
	 */
	public void processExport(String fileName, SimpleDataSet tickets,String respo) throws Exception {
		ObjectInputStream ois = null;
		TableDataSet tds = new TableDataSet();
		tickets.enableDataSetEvents(true);
		tickets.setBatchMode(false);
		
		if(fm.estVide(respo)) {
			respo = fm.getUser().getUserFieldValue(fm, fm.getUser().getUserCode(), "Code_personne");
		}
		
		String pfn = fileName.toLowerCase();
		/**
		 * Les deux autres sont : id et hidden
		 */
		String[] lastCols = new String[] {
				"hide", 
				"livrable", 
				"statut",
				"code",
				"objet",
				"parent",
				"duree_ajustee_convenue",
				"duree_prevue_min",
				"duree_prevue_max",
				"duree_prevue",
				"duree", 
				"code_demandeur",
				"date_delai", "heure_delai", "delai_flexible",
				"date_soumission", "heure_soumission",
				"priorite", "projet", "categorie",
				"unites", "code_utilisateur",
				"ticket", "date_fin_traitement", "heure_fin_traitement",
				"commentaires", "path",
				"level", "max_child", "feuille", "hidden", "id"
		};
		try {
			if(pfn.endsWith(".hor") || pfn.endsWith(".obj")) {
				tds = loadObjectFile(fileName);
				if(!tds.isOpen())
					tds.open();
				LocateDataSet lds = new LocateDataSet(tds, "ticket", fm);
				
				// Detecter les colonnes communes aux deux
				tickets.first();
				
				Set<String> coltt = tickets.getColumnNames();
				String[] nonCopiableCols = new String[] {
						"code",
						"path",
						"max_child",
						"parent",
						"feuille",
						"level",
						Fticket.TempsDerniereMajHorloge,
						Fticket.tempsSynchro,
						"code_parent"
				};
				// Copiable columns are file columns that also exist in tickets and are editable
				// there; the structural and timestamp columns are then removed so the file's tree
				// is not overwritten.
				Set snc = new HashSet();
				for (int i = 0; i < tds.getColumnCount(); i++) {
					String s = tds.getColumn(i).getColumnName().toLowerCase(); 
					if(coltt.contains(s) && tickets.getColumn(s).isEditable() ) {
						snc.add(s);
					}
				}
				new Fticket();
				for (String s : nonCopiableCols) {
					snc.remove(s.toLowerCase());
				}
				
				String[] copiables = new String[snc.size()];
				snc.toArray(copiables);
				
				// The body runs once before next() is tested, starting from the first ticket.
				do {
					String ticket = tickets.getString("code");
					if(!lds.locate(ticket, false))
						tds.insertRow(false);
					TableDataSet.copyTo(copiables, tickets, copiables, tds);
					// The code is written after the copy so that a later export locates this row
					// again.
					tds.setString("ticket", ticket);
					tds.post();
				}while(tickets.next());
				
				enregistrer(fileName, tds);
				
			}
		}finally {
			tickets.enableDataSetEvents(true);
			tickets.setBatchMode(false);			
		}
	}
	public void process(String fileName, SimpleDataSet tickets,String respo) throws Exception {
		process(fileName, tickets, respo, false);
	}
	
	/**
	 * Imports a file into tickets, using dataset 3219011 when none is given. A .hor or .obj file
	 * is read directly and an Excel file is opened through a provider. With changeStructureOnly
	 * set, the method stops once the file layout is up to date. Caption calculation is switched
	 * off for the whole run and restored in finally.
	 */
	public void process(String fileName, SimpleDataSet tickets, String respo, boolean changeStructureOnly) throws Exception {
		ObjectInputStream ois = null;
		TableDataSet tds = new TableDataSet();
		if(tickets == null) 
			tickets = (SimpleDataSet) fm.getDataSet(3219011);
		int cfm = tickets.getCaptionCalcOption();
		tickets.setCaptionCalcOption(0);
		
		try {
			
			if(fm.estVide(respo)) {
				respo = fm.getUser().getUserFieldValue(fm, fm.getUser().getUserCode(), "Code_personne");
			}
			
			String pfn = fileName.toLowerCase();
			/**
			 * Les deux autres sont : id et hidden
			 */
			String[] lastCols = new String[] {
					"hide", 
					"livrable", 
					"statut",
					"code",
					"objet",
					"parent",
					"duree_ajustee_convenue",
					"duree_prevue_min",
					"duree_prevue_max",
					"duree_prevue",
					"duree",
					"duree_prevue_min",
					"duree_prevue_max", "code_demandeur",
					"date_delai", "heure_delai", "delai_flexible",
					"date_soumission", "heure_soumission",
					"priorite", "projet", "categorie",
					"unites", "code_utilisateur",
					"ticket", "date_fin_traitement", "heure_fin_traitement",
					"commentaires", "path",
					"level", "max_child", "feuille", "hidden", "id"
			};
			if(pfn.endsWith(".hor") || pfn.endsWith(".obj")) {
				tds = loadObjectFile(fileName);
				Column col = null;
				try {
					col = tds.getColumn(champNature);
				}catch (Exception ex) {
					
				}
				int nc = tds.getColumnCount();
				// Detects an old layout: lastCols has 34 entries, so a file with 38 or more
				// columns, or without the nature column, is rebuilt.
				if(nc > (lastCols.length + 3) || col == null){
					TableDataSet ads = FenetreActivite.createDataSet();
					// Names are matched by position: the value read from lastCols[i] in the old
					// file goes to newCols[i] in the new layout.
					String[] newCols = ads.getColumnNames(tds.getColumnCount());
					if(!ads.isOpen())
						ads.open();
					if(!tds.isOpen())
						tds.open();
					// Copier
					tds.first();
					try {
						Logger.global.info("activites initiales " + tds.toString());
						Logger.global.info("dataset final  " + ads.toString());
					}catch (Exception ig) {
					}
					do {
						ads.insertRow(false);
						// A column missing on either side throws and is skipped, so the rest of
						// the row still copies.
						for (int i = 0; i < lastCols.length; i++) {
							Variant v = new Variant();
							try {
								tds.getVariant(lastCols[i], v);
								ads.setVariant(newCols[i], v);
							}catch (Exception ig) {
								
							}
						}
						ads.post();
					}while(tds.next());
					// The rebuilt file is saved at once and replaces tds for the rest of the run.
					enregistrer(fileName, ads);
					tds = ads;
				}
			}
			if(changeStructureOnly) return;
			// Excel extensions come from a comma-separated parameter, each trimmed and compared
			// case-insensitively; without the parameter, .xls and .xlsx are used.
			String excelfiles = fm.getAppliParameters().getParameter("excelfiles.extension");
			String[] efiles = null;
			if(fm.estVide(excelfiles)) {
				efiles = new String[] {".xls", ".xlsx"};
			}else {
				efiles = excelfiles.split(",");
			}
			boolean excelfi = false;
			for (String s : efiles) {
				excelfi = pfn.toLowerCase().endsWith(s.trim().toLowerCase());
				if(excelfi) break;
			}
			if(excelfi) {
				String sep = System.getProperty("file.separator");
				String cheminFile = fileName;
				String feuille = "activites";
				Map map = new HashMap();
				map.put("filename", cheminFile);
				map.put("sheetname", feuille);
				TableDataSet sds = tds;
				String providerprop = fm.getAppliParameters().getParameter("msqo.taskexcelprovider");
				if(fm.estVide(providerprop)) {
					providerprop = new StringBuilder().append(".").
							append(sep).append("taskexcelprovider.properties").toString();
				}
				map.put("filedescriptor", providerprop);
				
				// The provider is created through the service locator from the key and the
				// provider class name; when the property is unset, the descriptor file is looked
				// up in the working directory.
				ServiceLocator locator = ServiceLocator.getInstance();
				String key = locator.getKey(DataSetProvider.class, SynchroniserFichierHorloge.class, "", "excel");
				Provider provider = (Provider) locator.getInstance(key, 
						"com.mdalsoft.util.ExcelProvider", new Object[] {(megasoft.search.LocalFindModule) null, cheminFile, feuille, (String) null, providerprop});
				
				sds.setProvider(provider);
				// Opening the dataset with this provider loads the sheet's rows into tds.
				sds.open();
			}
			
			// Without a responsible code the file is loaded but nothing is synchronised; a file of
			// another kind loads nothing.
			if(fm.estVide(respo) || tds.hasColumn("path") == null) return;
			
			// Rows are ordered by path. Because numbers is updated as tickets are inserted, a
			// child processed after its parent can pick up the parent's new code.
			tds.setSort(new SortDescriptor("index2", new String[] {"path"}, new boolean[] {false},
					true, true, null));
			
			tds.first();
			
			String[] nonCopiableCols = new String[] {
					"code",
					"path",
					"max_child",
					"parent",
					"feuille",
					"level",
					Fticket.TempsDerniereMajHorloge,
					Fticket.tempsSynchro,
					"code_parent"
			};
			
			// Chosen as in processExport, but the three date columns are also removed; they are
			// compared and written separately after date normalisation.
			Set snc = new HashSet();
			Set<String> coltt = tickets.getColumnNames();
			for (int i = 0; i < tds.getColumnCount(); i++) {
				String s = tds.getColumn(i).getColumnName().toLowerCase(); 
				if(coltt.contains(s) && tickets.getColumn(s).isEditable() ) {
					snc.add(s);
				}
			}
			new Fticket();
			String[] dates = new String[] {
					"date_ouverture",
					"date_delai_traitement",
					"date_fin_traitement"
			};
			for (String s : nonCopiableCols) {
				snc.remove(s.toLowerCase());
			}
			for (String s : dates) {
				snc.remove(s.toLowerCase());
			}
			
			String[] copiables = new String[snc.size()];
			snc.toArray(copiables);
			
			tds.first();
			numbers = new HashMap<Integer, String>();
			pnumbers = new HashMap<String, String>();
			dnumbers = new HashMap<String, String>();
			do {
				String cod = null;
				try {
					// The ticket column is read as a string, or as an int when it is numeric.
					cod = tds.getString("ticket");
				}catch (Exception ex) {
					cod = tds.getInt("ticket") + "";
				}
				if(!fm.estVide(cod))
					numbers.put(tds.getInt(Fticket.Numero_horloge), cod);
				
				String path = tds.getString("path");
				if(!fm.estVide(path)) {
					cod = tds.getString("zoom_code_30_projet");
					if(!fm.estVide(cod))
						pnumbers.put(path, cod);
					
					cod = tds.getString("date_delai_traitement");
					if(!fm.estVide(cod))
						dnumbers.put(path, cod);
				}
			}while(tds.next());
			tds.first();
			
			if(!tickets.isOpen())
				tickets.open();
			
			// Events stay off and batch mode on across all batches; both are restored after the
			// loop ends.
			tickets.enableDataSetEvents(false);
			tickets.setBatchMode(true);
			int num = 0;
			// Codes accumulate across batches, so each selection covers every ticket and parent
			// code gathered so far.
			Set scodes = new HashSet();
			if(tailleLot <= 0) return;
				
				// Each pass scans forward from pos and collects the codes of rows needing
				// synchronisation, stopping after tailleLot such rows. npos is one past the
				// stopping row, and the cursor goes back to pos. Example: with rows 0 to 99 and no
				// early stop, npos is 100, the inner loop processes rows 0 to 99, and the check
				// after it ends the outer loop.
				do {
					int i = 0;
					int npos = 0;
					int pos = 0;
					tds.open();
					if(tds.getRowCount()> 0) {
						pos = tds.getRow();
						do {
							long ls= tds.getLong(Fticket.tempsSynchro);
							long ldm= tds.getLong(Fticket.TempsDerniereMajHorloge);
							if(ls <= ldm) {
								String sc = tds.getString(TICKET_HORLOGE);
								if(!fm.estVide(sc))
									scodes.add(sc);
								sc = tds.getString("code_parent");
								if(!fm.estVide(sc))
									scodes.add(sc);
									
								i++;
								if(i == tailleLot)
									break;
							}
						}while(tds.next());
						npos = tds.getRow() + 1;
						tds.goToRow(pos);
					}
					if(scodes.size() > 0) {
						// Selects tickets by the collected codes before rows are located in them.
						tickets.select("code", scodes);
					}
					if(!tickets.isOpen())
						tickets.open();
	
					// A continue inside this do-while still evaluates the condition, so a skipped
					// row still advances the cursor and pos.
					do {
						try {
							long ls= tds.getLong(Fticket.tempsSynchro);
							long ldm= tds.getLong(Fticket.TempsDerniereMajHorloge);
							// Seules les lignes modifiées depuis la dernière synchronisation sont traitées
							if(ls <= ldm) {
								
								String ct = tds.getString(TICKET_HORLOGE);
								String cp = null;
								String projet = getProjet(tds);
								String delai = getDelai(tds);
								if(fm.estVide(delai)) {
									// Without a value on the row or on any ancestor, the deadline
									// defaults to 9999/12/31; it is applied only to inserted
									// tickets.
									delai = "9999/12/31";
								}
								String libTicket = tds.getString("libelle");
								// Rows without a label are skipped and keep their old
								// synchronisation time.
								if(fm.estVide(libTicket)) continue;
								
								// A row whose ticket code is found updates that ticket; otherwise
								// a new ticket is inserted.
								if(!fm.estVide(ct) && tickets.locateById(tds.getString(TICKET_HORLOGE), false)) {
									// Closed tickets, and tickets whose Etat string compares at or
									// above "6", are left unchanged.
									if(tickets.isClosedData(tickets) || tickets.getString(Fticket.Etat).compareTo("6") >= 0 ) continue;
									for (String s : copiables) {
										Variant var1 = new Variant();
										tds.getVariant(s, var1);
										// Une chaîne vide ne remplace pas la valeur existante
										if(var1.getType() == Variant.STRING) {
											String s1 = var1.getString();
											if(fm.estVide(s1)) continue;
										}
										Variant var2 = new Variant();
										tickets.getVariant(s, var2);
										if(var1.isAssignedNull() || var1.isNull()) continue;
										if(!var1.equals(var2)) {
											tickets.setVariant(s, var1);
										}
									}
									
									
									// Both sides are normalised with getDbDate before comparing;
									// an empty file date never clears the ticket's date.
									for (String s : dates) {
										String dat1 = tds.getString(s);
										if(!fm.estVide(dat1)) {
											dat1 = AwtUtils.getDbDate(dat1);
										}else {
											dat1 = "";
										}
										String dat2 = tickets.getString(s);
										if(!fm.estVide(dat2)) {
											dat2 = AwtUtils.getDbDate(dat2);
										}else {
											dat2 = "";
										}
										if(!dat1.equals(dat2)) {
											if(!fm.estVide(dat1))
												tickets.setString(s, AwtUtils.getDbDate(dat1));
										}
									}
									
									int parent = tds.getInt("parent");
									if(parent != 0) {
										// The file's parent number is turned into a ticket code
										// through numbers; an unknown parent leaves code_parent as
										// it is.
										cp = numbers.get( parent);
										if(cp != null)
											tickets.setString("code_parent", cp );
									}
									
									String liv = tickets.getString("libelle");
									if(fm.estVide(liv)) {
										tickets.setString("libelle", libTicket);
									}
									
									postTickets(tickets);
								}else {
									// An insertion failure is printed and the row is skipped.
									try {
										tickets.insertRow(false);
									}catch (Exception ig) {
										ig.printStackTrace();
										continue;
									}
									SimpleDataSet.copyTo(copiables, tds, copiables, tickets);
									for (String s : dates) {
										if(!fm.estVide(tds.getString(s))) {
											tickets.setString(s, AwtUtils.getDbDate(tds.getString(s)));
										}
									}
									
									// Affectation du code parent
									int parent = tds.getInt("parent");
									if(parent != 0) {
										cp = numbers.get( parent);
										// For inserts, the file's own code_parent is the fallback
										// when numbers has no code for the parent.
										if(cp == null) {
											cp = tds.getString("code_parent");
										}
										if(!fm.estVide(cp))
											tickets.setString("code_parent", cp );
									}
									
									// The inherited project is also written back to the file row
									// when that row had none.
									if(!fm.estVide(projet)) {
										tickets.setString("zoom_code_30_projet", projet);
										if(fm.estVide(tds.getString("zoom_code_30_projet"))) {
											tds.setString("zoom_code_30_projet", projet);
										}
									}
										
									if(fm.estVide(tickets.getString(Fticket.Etat))) 
										tickets.setString(Fticket.Etat, "1");
									
									if(fm.estVide(tickets.getString("code_demandeur"))) 
										tickets.setString("code_demandeur", respo);
									
									String datdel = tickets.getString("date_delai_traitement");
									// delai_traitement is read as an int or, failing that, as a
									// double; a zero value is written back explicitly in the same
									// way.
									int delt = 0;
									try {
										delt = tickets.getInt("delai_traitement");
									}catch (Exception ig) {
										delt = (int) tickets.getDouble("delai_traitement");
									}
									
									if(delt == 0) {
										try {
											tickets.setInt("delai_traitement", 0);
										}catch (Exception ig) {
											tickets.setDouble("delai_traitement", 0);
										}
									}
									
									if(fm.estVide(datdel)) 
										tickets.setString("date_delai_traitement", delai);
									
									// An empty nature becomes "40" on both the ticket and the file
									// row.
									String lnat = tds.getString(champNature);
									String nature = getNatureTicket(lnat);
									if(fm.estVide(lnat) || !nature.equalsIgnoreCase(lnat)) {
										tds.setString(champNature, nature);
									}
									if(fm.estVide(nature))
										nature = "40";
									tickets.setString(champNature, nature);
									if(!nature.equalsIgnoreCase(lnat)) {
										tds.setString(champNature, nature);
									}
									
									// Livrable defaults to "0" when the file row has none.
									String liv = tds.getString(Fticket.Livrable);
									if(fm.estVide(liv)) 
										liv = "0";
									
									tickets.setString(Fticket.Livrable, liv);
									
									liv = tickets.getString("libelle");
									if(fm.estVide(liv)) {
										tickets.setString("libelle", libTicket);
									}
									postTickets(tickets); 
									String nsc = tickets.getString("code");
									// The new code is recorded so that later children resolve this
									// row as their parent. It is also written to the file so the
									// next run updates this ticket instead of inserting it.
									numbers.put(tds.getInt(Fticket.Numero_horloge),nsc );
									tds.setString(TICKET_HORLOGE,nsc );
								} 
								if(fm.estVide(tds.getString(champProjet))) 
									tds.setString(champProjet, tickets.getString(champProjet));
								// Setting tempsSynchro to the current time means the row is
								// skipped on later runs until TempsDerniereMajHorloge reaches or
								// passes this value.
								tds.setLong(Fticket.tempsSynchro, LocalFindModule.getTimer().currentTimeMillis());
								tds.post();
								
								
							}
						}catch (Exception ig) {
							// Any failure on a row, including a rejected post, is printed and the
							// loop moves on; the row keeps its old tempsSynchro and is handled
							// again on the next run.
							ig.printStackTrace();
						}
					} while(tds.next() &&  ++pos < npos);
				// If the cursor cannot advance, the loop ends when the batch stopped before npos
				// or found no rows. If it can advance, prior() undoes that step so the next batch
				// starts at the first unprocessed row.
				if(!tds.next()) {
					if(pos < npos || npos == 0) break;
				} else {
					tds.prior();
				}
				}while(true);
				tickets.enableDataSetEvents(true);
				tickets.setBatchMode(false);
				// Only .hor and .obj files are written back; an Excel source is not saved here.
				if(!fileName.toLowerCase().endsWith(".hor") && !fileName.toLowerCase().endsWith(".obj")) return;
				enregistrer(fileName, tds);
				return;
				
		}finally {
			tickets.setCaptionCalcOption(cfm);
		}
	}
	
	public void enregistrer (String fileName, DataSet tds) throws Exception{
		// keyCode holds the key of the last file loaded by this instance, or null before any load.
		HorlogeData hd = new HorlogeData(tds, keyCode);
		hd.saveData(fileName);
	}
	
	public void okPerformed(ActionEvent e){
		try {
			// Uses the bound dataset or, when there is none, dataset 3219011; errors are shown to
			// the user and printed.
			SimpleDataSet tickets = (SimpleDataSet) getDataSet();
			if(tickets == null)
				tickets = (SimpleDataSet) fm.getDataSet(3219011);
			if(importType)
				process(getParameterValue(0), tickets, getParameterValue(1),getParametersDataSet().getBoolean("bool_changer_structure"));
			else
				processExport(getParameterValue(0), tickets, getParameterValue(1));
		} catch (Exception e2) {
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}
	}

	private String getProjet(TableDataSet tds) {
		return getField(tds, pnumbers, champProjet);
	}

	/**
	 * A failed post cancels the pending edit, notifies the user and throws, so the caller leaves
	 * the row unsynchronised. Processing then continues with the next row.
	 */
	private void postTickets(SimpleDataSet tickets) {
		try {
			tickets.post(); 
		}catch (Exception ig) {
			ig.printStackTrace();
			if(fm != null)
				fm.getLogger().info("ticketds dataset " + tickets);
			tickets.cancel();
			notifyError(trans("erreur"), ig);
			throw new IllegalStateException(ig);
		}
	}

	private String getNatureTicket(String lnat) {
		// Only null is mapped, to an empty string; any other value is returned unchanged.
		if(lnat == null) return "";
		return lnat;
	}

	/**
	 * Reads the file into a fresh dataset and keeps its key, so a later enregistrer writes the
	 * file back with the same key.
	 */
	private TableDataSet loadObjectFile(String fileName) throws IOException, ClassNotFoundException, Exception {
		TableDataSet tds = new TableDataSet();
		HorlogeData hd = new HorlogeData(tds, null);
		hd.readData(fileName);
		keyCode = hd.getKeyCode();
		return tds;
	}

	/**
	 * Returns the row's own field when it is set. Otherwise it looks up the full path in the map,
	 * then each shorter comma-separated prefix, and stops at the first value found. For path
	 * "1,4,9" the lookups are "1,4,9", "1,4", then "1"; the result stays empty when none of them
	 * matches.
	 */
	private String getField(
			TableDataSet tds, 
			Map<String, String> pnumbers, String field) {
		String valeur;
				valeur = tds.getString(field);
		String path = tds.getString("path");
		int pl = 0;
		if(fm.estVide(valeur)) {
			if(!fm.estVide(path)) {
				pl = path.length();
			}
		}
		// Remonte le chemin jusqu'au premier ancêtre ayant une valeur
		while(fm.estVide(valeur)) {
			if(pl == -1 || path == null) {
				break;
			}
			path = path.substring(0, pl);
			valeur = pnumbers.get(path);
			pl = path.lastIndexOf(",");
		}
		return valeur;
	}

	private String getDelai(TableDataSet tds) {
		return getField(tds, dnumbers, "date_delai_traitement");
	}
}
