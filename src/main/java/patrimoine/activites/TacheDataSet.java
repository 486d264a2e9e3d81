/*
 * Holds the rows of the tache table in a DataExpress dataset and adds the task rules used by the
 * activity screens. Each constructor sets the find module and runs jbInit. jbInit opens an empty
 * placeholder query, configures masks, required columns and change listeners, and installs the
 * edit listener and resolver. It then starts four threads that build dependent datasets and
 * reloads the current user's tasks for today. Each constructor also registers four menu actions
 * for category 911 once, unless a dataset is already registered under that code. Other methods
 * import clock files as new rows, copy tasks to new rows, re-link the dataset to a master dataset,
 * and keep a fixed array of up to ten tasks to plan.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.EditListener;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import megasoft.search.Categorie;
import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.security.SecureActionListener;
import megasoft.security.UpdaterEditListener;
import megasoft.util.Afficheur;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.util.dbu;

import patrimoine.CalendarPlanning;
import patrimoine.CalendrierPoche;
import patrimoine.MainDataModule;

/**
 * The current row serves as one plannable task through the getters and setters, while
 * tabTachesAPlannifier holds a separate list of tasks for the planning calendar.
 */
public class TacheDataSet
		extends SimpleDataSet
		implements TacheAPlannifier,
		TachesAPlannifier,
		Categorisable {
	/**
	 * The same code keys the registered actions, the category lookup, the DistributedKeyProvider
	 * and the edit listener.
	 */
	public final static int CODE_CATEGORIE = 911;
	public final static int CODE_RECHERCHE = 9911;
	public final static String CODE_IND_EMPTY_REQ = "'-1'";
	public final static String TABLENAME = "tache";
	/**
	 * Read by jbInit, so only the two boolean constructors, which assign it before calling jbInit,
	 * can turn on the aggregate columns and the read-only mode.
	 */
	boolean etat;
	/**
	 * initQueryDate builds this parameter row for requeteDate and sets only usercode, so date and
	 * etat must be set before that descriptor is run.
	 */
	ParameterRow pr;
	QueryDescriptor requeteDate;
	/**
	 * dao and table are created on the first requeryDate call and reused by later calls.
	 */
	Dao dao;
	Table table;
	/**
	 * Shared by every caller of both prepareRepetitions methods; whichever call creates it decides
	 * whether it keeps its edit listener.
	 */
	static TacheDataSet ds1;
	public final static Color COULEUR_CHAMP_OBLIGATOIRE = MainDataModule.COULEUR_CHAMP_OBLIGATOIRE;
	/**
	 * Assigned in jbInit, so getEditListener returns null if jbInit failed before that point.
	 */
	TacheEditListener iel;
	public EditListener getEditListener(){
		return iel;
	}
	/**
	 * The hasDataSet check keeps the four actions from being registered again when another dataset
	 * already exists for category 911. Exceptions are only printed, so a failure inside jbInit
	 * leaves a partly configured object.
	 */
	public TacheDataSet() {
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(),
						new RecupHorlogeListener(), new CalendarListener(),
						new Calendar1Listener()}, ccat);
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Same as the default constructor, but each action listener receives the given find module
	 * instead of looking one up.
	 */
	public TacheDataSet(LocalFindModule lfm) {
		fm = lfm;
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(fm),
						new RecupHorlogeListener(fm), new CalendarListener(fm),
						new Calendar1Listener(fm)}, ccat);
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}


	/**
	 * setEntreprise runs after jbInit, closes the dataset and replaces the query, so the rows
	 * jbInit loaded for today are dropped in favour of the entreprise's tasks.
	 */
	public TacheDataSet(DataSet ds) {
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(),
						new RecupHorlogeListener(), new CalendarListener(),
						new Calendar1Listener()}, ccat);
			}
			setEntreprise(ds);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public TacheDataSet(DataSet ds, LocalFindModule lfm) {
		fm = lfm;
		Thread.dumpStack();
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(fm),
						new RecupHorlogeListener(fm), new CalendarListener(fm),
						new Calendar1Listener(fm)}, ccat);
			}
			setEntreprise(ds);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public TacheDataSet(boolean etat) {

		// Must be assigned before jbInit, which reads etat to decide whether to add the aggregate
		// columns.
		this.etat = etat;
		Thread.dumpStack();
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(),
						new RecupHorlogeListener(), new CalendarListener(),
						new Calendar1Listener()}, ccat);
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public TacheDataSet(boolean etat, LocalFindModule lfm) {

		this.etat = etat;
		fm = lfm;
		try {
			jbInit();
			Categorie.get(CODE_CATEGORIE);
			String ccat = "" + CODE_CATEGORIE;
			if (!fm.hasDataSet(ccat)) {
				fm.setProcesses(new Traitement[]{
						new RepetitionListener(fm),
						new RecupHorlogeListener(fm), new CalendarListener(fm),
						new Calendar1Listener(fm)}, ccat);
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}





	/**
	 * Configuration order matters: the placeholder query, whose condition code='-1' is meant to
	 * return no rows, supplies the table's columns so the getColumn calls below can find them.
	 * requeryDate runs last, once the columns, listeners and resolver are in place.
	 */
	private void jbInit() throws Exception {
		setCodeCategorie(CODE_CATEGORIE);
		initQueryDate();

		setQuery(new QueryDescriptor(fm.getDatabase(),
							"select * from tache where code='-1'", null, true,
				Load.ALL));
		DateTextFormatter.setDefaultSep('/');
        // In report mode two aggregate columns sum duree and nombre_unites over all rows (no group
        // columns), and the dataset becomes read-only because setEditable receives !etat, which is
        // false inside this branch.
        if( etat ){
        	Column col1 = new Column();
        	col1.setColumnName("CUMUL_DUREE");
        	col1.setDataType(Variant.INT);
        	col1.setCalcType(CalcType.AGGREGATE);
        	col1.setAgg(new AggDescriptor(null,"duree",new SumAggOperator()));
        	Column col2 = new Column();
        	col2.setColumnName("CUMUL_UNITES");
        	col2.setDataType(Variant.INT);
        	col2.setCalcType(CalcType.AGGREGATE);
        	col2.setAgg(new AggDescriptor(null,"nombre_unites",new SumAggOperator()));
        	setColumns(new Column[]{col1,col2});
        	setEditable(!etat);
        }

		fm.setEditors(this, false, CODE_CATEGORIE, true);
		Column col = getColumn("heure_debut");
		// Times use a five-character hour-H-minute form; HeureFinChangeListener reads hours from
		// characters 0-1 and minutes from characters 3-4 of this form.
		col.setDisplayMask("00\\H00");
		col = getColumn("duree");
		col.setRequired(true);
		col.setBackground(COULEUR_CHAMP_OBLIGATOIRE);
		col = getColumn("nombre_unites");
		col.setRequired(true);
		col.setBackground(COULEUR_CHAMP_OBLIGATOIRE);
		col = getColumn("heure_fin");
		// heure_fin and heure_debut both get a HeureFinChangeListener, so editing either one
		// recomputes duree.
		col.addColumnChangeListener(new HeureFinChangeListener());
		col.setDisplayMask("00\\H00");

		col = getColumn("heure_debut");
		col.setEditMask("00\\H00");
		col.addColumnChangeListener(new HeureFinChangeListener());

		getColumn("heure_fin").setEditMask("00\\H00");
		getColumn("heure_fin").setDisplayMask("00\\H00");

		col = getColumn("code_responsable");
		col.setRequired(true);
		col.setBackground(COULEUR_CHAMP_OBLIGATOIRE);

		fm.getKeyProvider();
		// Default state 0 and INT type matter because requeryDate filters on ZOOM_CODE_171_ETAT <
		// etat; with etat 7, new rows (0) appear while imported rows (set to 7) do not.
		col = getColumn("ZOOM_CODE_171_ETAT");
		col.setDefault("0");
		col.setDataType(com.borland.dx.dataset.Variant.INT);

		col = getColumn("date_debut");
		col.setBackground(COULEUR_CHAMP_OBLIGATOIRE);
		col.setRequired(true);
		col.addColumnChangeListener(new DateDebChangeListener());

		col = getColumn("code_poste_responsable");
		col.setBackground(COULEUR_CHAMP_OBLIGATOIRE);
		col.setRequired(true);

		

		setEditableColumns(true);

		// code is the row id, which the resolver below uses to find rows when it saves changes.
		getColumn("code").setRowId(true);
		getColumn("zoom_code_3219011_ticket").setDefault("9999");
		// NONE keeps the provider from changing the column settings made above when it reads the
		// query's metadata.
		setMetaDataUpdate(MetaDataUpdate.NONE);
		DistributedKeyProvider keys1 = new DistributedKeyProvider(CODE_CATEGORIE);
		// The edit listener draws its keys from a DistributedKeyProvider seeded with the category
		// code; creerTache later calls its setAutoCode to give copied rows a code.
		iel = new TacheEditListener(keys1, fm, CODE_CATEGORIE);
		addEditListener(iel);
		iel.setParams(new String[] {"zoom_code_3219011_ticket"},
					  new String[] {"code"},
					  new String[] {"nombre_unites", "duree"},
					  new String[] {"nombre_unites", "duree"},
					  this,
					  "ticket");
		QueryResolver qr = new QueryResolver();
		qr.setDatabase(fm.getDatabase());
		// With KEY_COLUMNS, updates and deletes locate the database row only by the row id column
		// set above.
		qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
		this.setResolver(qr);

		// Each thread builds a dependent dataset on this one and runs alongside the rest of
		// jbInit, so those datasets may be created before requeryDate has loaded rows.
		Thread tca = new ThreadControleActivite(this, fm);
		tca.start();

		Thread tdr = new ThreadDifficulteRencontree(this, fm);
		tdr.start();

		Thread tev = new ThreadEvaluation(this, fm);
		tev.start();

		Thread tal = new ThreadAlarme(this, fm);
		tal.start();
		Categorie c = Categorie.get("" + CODE_CATEGORIE, fm);
		c.createExternalLink(this, fm);
		// Any extra required fields declared by the category are marked required in addition to
		// the ones set above.
		String requis[] = c.getRequiredFields();
		if (requis != null) {
			fm.setRequiredColumn(this, requis);
		}

		// Loads today's rows for the current user whose state is below 7.
		requeryDate(AwtUtils.dbToday(), 7);
	}

	/**
	 * The etat parameter hides the field of the same name and is the upper bound of the state
	 * filter, not the report flag. For example, with today's date and 7 it selects rows with
	 * date_debut equal to the converted date, code_responsable equal to the user's Code_personne,
	 * and ZOOM_CODE_171_ETAT below 7.
	 */
	public void requeryDate(String date, int etat) throws Exception {
		String personne = fm.getUser().getUserFieldValue(fm,fm.getUser().getUserCode(),
														   "Code_personne");
		if (dao == null) {
			dao = fm.createDao();
		}
		LogicalTerm lt = LT.getLogicalTerm(new String[] {"date_debut", "code_responsable",
							 "ZOOM_CODE_171_ETAT"},
						new String[] {"=", "=", "<"},
						new String[] {"" + AwtUtils.getJJMMDate(date), personne,
						"" + etat},
						TABLENAME);
		if (table == null) {
			table = Table.getTable(TABLENAME);
		}
		dao.executeQuery(this, lt, table, false);
	}

	/**
	 * Exceptions are only printed, so pr and requeteDate may be left null or partly built.
	 */
	void initQueryDate() {
		try {
			pr = new ParameterRow();
			Column cold = new Column();
			cold.setColumnName("date");
			cold.setDataType(Variant.STRING);
			Column colu = new Column();
			colu.setColumnName("usercode");
			colu.setDataType(Variant.INT);
			Column colc = new Column();
			colc.setColumnName("etat");
			colc.setDataType(Variant.INT);

			pr.setColumns(new Column[] {cold, colu, colc});
			int userCode = fm.getUser().getUserCode();
			String querydate = "select * from tache where (date_debut=:date  and code_responsable=:usercode  and ZOOM_CODE_171_ETAT<:etat)";
			dbu.print(querydate);
			requeteDate = new QueryDescriptor(fm.getDatabase(), querydate, pr);
			pr.setInt("usercode", userCode);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Each of these four threads only constructs the dependent dataset in run and keeps no
	 * reference to it.
	 */
	private class ThreadControleActivite
			extends Thread {
		TacheDataSet tds;
		LocalFindModule lfm;

		public ThreadControleActivite(TacheDataSet aThis, LocalFindModule fm) {
			tds = aThis;
			lfm = fm;
		}

		public void run() {
			new ControleActiviteDataSet(tds, lfm);

		}
	}

	private class ThreadDifficulteRencontree
			extends Thread {
		TacheDataSet tds;
		LocalFindModule lfm;

		public ThreadDifficulteRencontree(TacheDataSet aThis, LocalFindModule fm) {
			tds = aThis;
			lfm = fm;
		}

		public void run() {
			new DifficulteRencontreeDataSet(tds, lfm);

		}
	}

	private class ThreadEvaluation
			extends Thread {
		TacheDataSet tds;
		LocalFindModule lfm;

		public ThreadEvaluation(TacheDataSet aThis, LocalFindModule fm) {
			tds = aThis;
			lfm = fm;
		}

		public void run() {
			new EvaluationDataSet(tds, lfm);

		}
	}

	private class ThreadAlarme
			extends Thread {
		TacheDataSet tds;
		LocalFindModule lfm;

		public ThreadAlarme(TacheDataSet aThis, LocalFindModule fm) {
			tds = aThis;
			lfm = fm;
		}

		public void run() {
			new AlarmeDataSet(tds, lfm);

		}
	}

	/**
	 * codeTache is not read. If this call creates ds1, it also removes ds1's edit listener.
	 * Otherwise ds1 is refreshed if open, or queried if closed.
	 */
	public static void prepareRepetitions(String codeTache) throws
			DataSetException {
		if (ds1 == null) {
			ds1 = new TacheDataSet();
			ds1.removeEditListener(ds1.getEditListener());
		}
		else if (ds1.isOpen()) {
			ds1.refresh();
		}
		else {
			ds1.executeQuery();
		}
	}

	/**
	 * Unlike the overload above, a ds1 created here keeps its edit listener.
	 */
	public static TacheDataSet prepareRepetitions() throws DataSetException {
		if (ds1 == null) {
			ds1 = new TacheDataSet();
		}
		else if (ds1.isOpen()) {
			ds1.refresh();
		}
		else {
			ds1.executeQuery();
		}
		return ds1;
	}

	public String getPosteResponsable() {
		try {
			return getString("code_poste_responsable");
		} catch (Exception ig) {
			return "";
		}
	}

	/**
	 * Builds a new row in ds1 from the plannable task, with the given date as both start and end,
	 * and takes a code from ds's edit listener. DataSetException is rethrown as is; any other
	 * exception is wrapped in a RuntimeException.
	 */
	public void creerTache(TacheDataSet ds, TacheDataSet ds1,
						   TacheAPlannifier tache, String date) throws
			DataSetException {
		try {
			dbu.print("dans creer tache");
			// insertRow(false) inserts the new row after the current row of ds1.
			ds1.insertRow(false);
			ds1.setString("date_debut", date);
			ds1.setString("date_fin", date);
			ds1.setString("zoom_code_912_Categorie", tache.getCategorieActivite());
			ds1.setString("zoom_code_30_projet", tache.getProjet());
			ds1.setString("code_responsable", "" + tache.getResponsable());
			ds1.setString("code_poste_responsable",  tache.getPosteResponsable());
			ds1.setInt("nombre_unites", tache.getNombreUnites());
			ds1.setString("objet", tache.getObjet());
			ds1.setString("heure_debut", tache.getHeureDebut());
			ds1.setInt("duree", tache.getDuree());
			ds1.setInt("duree_prevue", tache.getDureePrevue());
                            ((UpdaterEditListener)ds.getEditListener()).setAutoCode(ds1);
                        
                        System.out.println(ds1);
			ds1.post();

		}
		catch (Exception exp) {
			exp.printStackTrace();
			if (exp instanceof DataSetException) throw (DataSetException)exp;
			throw new RuntimeException(exp);
		}
	}

	/**
	 * Imports every entry of a directory and deletes each file right after it is imported. The
	 * first failure stops the loop and is rethrown, so earlier files are already deleted and later
	 * ones are left in place. A path that is not a directory is ignored.
	 */
	void recupereHorlogeDossier(String fileName) throws Exception {
		try {

			File f = new File(fileName);
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				try {
					for (int i = 0; i < files.length; i++) {
						recupereHorloge(files[i].getAbsolutePath());
						files[i].delete();
					}
				}
				catch (Exception exFichier) {
					exFichier.printStackTrace();
					throw exFichier;
				}

			}

		}
		catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		}

	}


	// reprise des horloges de type Objet
	void recupereHorlogeObjet(String fileName) throws Exception {
		try {
			FileInputStream fis = new FileInputStream(fileName);
			ListeActivites lia;
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				lia = (ListeActivites)ois.readObject();
				ois.close();
			}
			finally {
				fis.close();
			}
			// Each Activite becomes one posted row, and null entries and zero-minute entries are
			// skipped. Rows are posted one at a time, so a failure partway through keeps the rows
			// already posted.
			Enumeration e = lia.elements();
			while (e.hasMoreElements()) {
				Activite ac = (Activite)e.nextElement();
				if (ac == null) {
					continue;
				}
				int duree = ac.getDureeTotaleMinute();
				if (duree == 0) {
					continue;
				}

				insertRow(false);
				setString("date_debut", ac.getDate());
				setString("objet", ac.getLibelle());
				if (!fm.estVide(ac.getTicket()))
					setString("zoom_code_3219011_ticket", ac.getTicket());

				String projet = ac.getCategorie();
				if (projet == null)
					projet = "";
				// Category and project are cut to 10 characters, so a 12-character project keeps
				// only its first 10.
				if (projet.length() > 10)
					projet = projet.substring(0, 10);
				setString("zoom_code_912_Categorie", projet);

				projet = ac.getProjet();
				if (projet == null)
					projet = "";
				if (projet.length() > 10)
					projet = projet.substring(0, 10);
				setString("zoom_code_30_projet", projet);

				setString("memo_Notes", ac.getNotes());

				setString("date_debut", ac.getDate());

				// State 7 keeps imported rows out of the daily view, whose filter is state < 7.
				setInt("ZOOM_CODE_171_ETAT", 7);
				// pas obligatoire le nombre d'unites
				try {
					// A missing or non-numeric unit count leaves nombre_unites unset instead of
					// failing the import.
					int unites = Integer.parseInt(ac.getUnites().trim());
					setInt("nombre_unites", unites);
				}
				catch (Exception ignore) {
				}

				setInt("duree", duree);
				post();
			}
		}
		catch (Exception exp) {

			exp.printStackTrace();
			throw exp;
		}
	}

	// reprise au format texte
	public void recupereHorloge(String filename) throws Exception {
		try {
			// Chooses the reader by name: a name ending in .hor (any case) is read as a serialized
			// list, a name ending in the path separator is treated as a folder, and anything else
			// is read as text.
			if ( filename.trim().toLowerCase().endsWith(".hor") ) {
				recupereHorlogeObjet(filename);
				return;
			}
			if ( filename.trim().toLowerCase().endsWith(System.getProperty("file.separator")) ) {
				recupereHorlogeDossier(filename);
				return;
			}

			FileInputStream fis = new FileInputStream(filename);
			BufferedReader dis = new BufferedReader(new InputStreamReader(fis));
			try {
			String line;
			File f = new File(filename);
			Calendar c = Calendar.getInstance();
			// Text files carry no date, so every row gets the file's last-modified day.
			c.setTime(new Date(f.lastModified()));
			String date = AwtUtils.getDbDate(c);
			while ( (line = dis.readLine()) != null) {
				// Only lines containing three spaces followed by Minutes are used. The last word
				// before them is the minutes and the rest is the label, so "Reunion client 45
				// Minutes" gives duree 45 and objet "Reunion client". A non-numeric last word
				// throws and stops the import, keeping rows already posted.
				int i = line.indexOf("   Minutes");
				if (i == -1) {
					continue;
				}
				line = line.substring(0, i).trim();
				i = line.lastIndexOf(' ');
				int duree = Integer.parseInt(line.substring(i + 1));
				String libelle = line.substring(0, i);
				if (duree == 0) {
					continue;
				}

				insertRow(false);
				setString("date_debut", date);
				setString("objet", libelle);
				setInt("duree", duree);
				setInt("ZOOM_CODE_171_ETAT", 7);
				post();
			}
			}
			finally {
				dis.close();
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		}
	}

	/**
	 * copyTo copies the values of ds's current row into the new ds1 row. setAutoCode and the date
	 * setters run after it, so their values are not overwritten by the copy. Exceptions are
	 * handled as in the other creerTache.
	 */
	public void creerTache(TacheDataSet ds, TacheDataSet ds1, String date) throws
			DataSetException {
		try {
			ds1.insertRow(false);
			ds.copyTo(ds1);
                        ((UpdaterEditListener)ds.getEditListener()).setAutoCode(ds1);
			ds1.setString("date_debut", date);
			ds1.setString("date_fin", date);
			ds1.post();

		}
		catch (Exception exp) {
			exp.printStackTrace();
			if (exp instanceof DataSetException) throw (DataSetException)exp;
			throw new RuntimeException(exp);
		}
	}

	/**
	 * Toggles editing on the four derived or assigned columns as one group.
	 */
	public void setEditableColumns(boolean edit) throws DataSetException {
		Column col = getColumn("code_poste_responsable");
		col.setEditable(edit);
		col = getColumn("annee");
		col.setEditable(edit);
		col = getColumn("mois");
		col.setEditable(edit);
		col = getColumn("jour_semaine");
		col.setEditable(edit);
	}

	/**
	 * The dates are compared as strings, which orders them correctly only because the year comes
	 * first. An empty or earlier date_fin is raised to date_debut, and date_delai always follows
	 * date_debut. month (characters 5-6) and year (characters 0-3) are set only when the trimmed
	 * start is at least 8 characters long.
	 */
	class DateDebChangeListener
			extends ColumnChangeAdapter {
		public void changed(DataSet dataSet, Column column, Variant variant) throws
				DataSetException {
			String deb = dataSet.getString("date_debut");
			if (deb == null) {
				deb = "";
			}
			String fin = dataSet.getString("date_fin");
			if (fin == null) {
				fin = "";
			}
			if (fin.compareTo(deb) < 0) {
				dataSet.setString("date_fin", deb);
			}

			dataSet.setString("date_delai", deb);
			if (deb.trim().length() < 8) {
				return;
			}
			String mois = deb.substring(5, 7);
			dataSet.setString("mois", mois);
			String annee = deb.substring(0, 4);
			dataSet.setString("annee", annee);
		}
	}

	// calcule la duree en minutes entre heure_debut et heure_fin
	class HeureFinChangeListener
			extends ColumnChangeAdapter {
		/**
		 * Worked example: start 09H15, end 10H45 gives (10-9)*60 - 15 + 45 = 90 minutes. An end
		 * before the start gives a negative duree, and a time shorter than 5 characters leaves
		 * duree unchanged. Non-numeric hour or minute digits throw NumberFormatException.
		 */
		public void changed(DataSet dataSet, Column column, Variant variant) throws
				DataSetException {
			String deb1 = "";
			double deb1_d = 0;
			double deb2_d = 0;
			double fin1_d = 0;
			double fin2_d = 0;
			double res = 0;
			String deb = dataSet.getString("heure_debut");
			if (deb == null) {
				return;
			}
			if (deb.trim().length() < 5) {
				return;
			}
			String fin = dataSet.getString("heure_fin");
			if (fin == null) {
				return;
			}
			if (fin.trim().length() < 5) {
				return;
			}

			deb1 = deb.substring(0, 2);
			dbu.print("conversion de la chaine en double");
			deb1_d = Double.valueOf(deb1).doubleValue();

			String deb2 = deb.substring(3, 5);
			deb2_d = (Double.valueOf(deb2)).doubleValue();

			String fin1 = fin.substring(0, 2);
			fin1_d = (Double.valueOf(fin1)).doubleValue();

			String fin2 = fin.substring(3, 5);
			fin2_d = (Double.valueOf(fin2)).doubleValue();
			res = ( (fin1_d - deb1_d) * 60) - deb2_d + fin2_d;
			dataSet.setInt("duree", (int) res);
		}
	}

	class CategorieTacheChangeListener
			extends ColumnChangeAdapter {
		ReadWriteRow dataSet;
		QueryDataSet qds = new QueryDataSet();
		ParameterRow pr = new ParameterRow();
		Column colu = new Column();

		CategorieTacheChangeListener(ReadWriteRow ds) throws Exception {
			dataSet = ds;
			colu.setColumnName("codut");
			colu.setDataType(Variant.STRING);
			pr.setColumns(new Column[] {colu});
			qds.setQuery(new QueryDescriptor(fm.getDatabase(),
									 "select duree_par_defaut from categorieactivite where code=:codut", pr, true, Load.ALL));
		}

		/**
		 * Fills duree_prevue only while it is 0. It runs the parameterized query for the row's
		 * category and copies duree_par_defaut from the first row it returns. When no category row
		 * matches, duree_prevue stays 0.
		 */
		public void changed(DataSet dataSet, Column column, Variant variant) throws
				DataSetException {
			int dureePrev = dataSet.getInt("duree_prevue");
			if (dureePrev != 0) {
				return;
			}
			String categorie = dataSet.getString("zoom_code_912_Categorie");
			pr.setString("codut", categorie);

			if (qds.isOpen()) {
				qds.refresh();
			}
			else {
				qds.executeQuery();
			}
			if (qds.getRowCount() != 0) {
				dataSet.setInt("duree_prevue", qds.getInt("duree_par_defaut"));
			}
			else {
				dbu.print("aucunE ACTIVITE trouve ");
			}
		}
	}

	class MyCalcListener
			implements CalcFieldsListener {
		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
				DataSetException {
		}
	}


	/**
	 * The array is sized when the object is built, so the capacity stays at 10 for each instance.
	 */
	static int maxTaches = 10;
	TacheAPlannifier tabTachesAPlannifier[] = new TacheAPlannifier[maxTaches];
	int currentIdTache;
	int tabSize = 0;

	/**
	 * Like the other getters below, this reads the current row and returns an empty string or 0
	 * when the read throws, so callers cannot tell a failed read from an empty value.
	 */
	public String getCode() {
		String code = new String();
		try {
			code = getString("code");
		}
		catch (Exception exp) {

		}
		return code;

	}

	public int getNombreUnites() {
		try {
			return getInt("nombre_unites");
		}
		catch (Exception exp) {

		}
		return 0;

	}

	public String getCategorieActivite() {
		String cat = "";
		try {
			cat = getString("zoom_code_912_Categorie");
		}
		catch (Exception exp) {
		}
		return cat;
	}

	public String getObjet() {
		String objet = new String();
		try {
			objet = getString("objet");
			if (objet == null) {
				// A null objet is replaced by a fixed label so planning displays never get null.
				objet = new String("Aucun libell ");
			}
		}
		catch (Exception exp) {

		}
		return objet;

	}

	@Override
	public String getProjet() {
		String p = new String();
		try {
			p = getString("zoom_code_30_projet");
		}
		catch (Exception exp) {

		}
		return p;
	}

	public String getResponsable() {
		String res = "";
		try {
			res = getString("code_responsable");
		}
		catch (Exception exp) {

		}
		return res;
	}

	@Override
	public String getHeureDebut() {
		String h = new String();
		try {
			h = getString("heure_debut");
		}
		catch (Exception exp) {

		}
		return h;
	}

	public String getHeureFin() {
		String h = new String();
		try {
			h = getString("heure_fin");
		}
		catch (Exception exp) {

		}
		return h;
	}

	@Override
	public int getDuree() {
		int d = 0;
		try {
			d = getInt("duree");
		}
		catch (Exception exp) {

		}
		return d;
	}

	public int getDureePrevue() {
		int d = 0;
		try {
			d = getInt("duree_prevue");
		}
		catch (Exception exp) {

		}
		return d;
	}

	/**
	 * These setters write to the current row and silently ignore any exception, for example when
	 * no row is being edited.
	 */
	@Override
	public void setCategorieActivite(String categorie) {
		try {
			setString("zoom_code_912_Categorie", categorie);
		}
		catch (Exception exp) {

		}
	}

	/**
	 * Closes the dataset, links code_partenaire to the master's CODE, and rebuilds the query with
	 * a condition from the same column pairs, with the master dataset as the source of the
	 * parameter values.
	 */
	public void setEntreprise(DataSet entreprise) throws Exception {
		String masterCols[] = new String[] {"CODE"};
		String detailCols[] = new String[] {"code_partenaire"};

		this.close();
		MasterLinkDescriptor md = new com.borland.dx.dataset.
				MasterLinkDescriptor(entreprise,
									 masterCols, detailCols,
									 true, true, true);
		setMasterLink(md);
		setQuery(new QueryDescriptor(fm.getDatabase(),
									 "select * from tache where " +
									 fm.getQueryCondition(masterCols, detailCols),
									 entreprise));
	}

	/**
	 * The same linking as setEntreprise, using two column pairs taken from the opportunity row.
	 */
	public void setOpportunite(DataSet opportunite) throws Exception {
		String masterCols[] = new String[] {"code", "code_personne"};
		String detailCols[] = new String[] {"zoom_code_3215005_Opportunite",  "code_partenaire"};

		this.close();
		MasterLinkDescriptor md = new com.borland.dx.dataset.
				MasterLinkDescriptor(opportunite,
									 masterCols, detailCols,
									 true, true, true);
		setMasterLink(md);
		setQuery(new QueryDescriptor(fm.getDatabase(),
									 "select * from tache where " +
									 fm.getQueryCondition(masterCols, detailCols),
									 opportunite));
	}

	/**
	 * The same linking, using four column pairs so tasks must match the ticket's code, project,
	 * opportunity and partner.
	 */
	public void setTicket(DataSet ticket) throws Exception {
		String masterCols[] = new String[] {"code", "zoom_code_30_projet","zoom_code_3215005_Opportunite",  "code_partenaire"};
		String detailCols[] = new String[] {"zoom_code_3219011_ticket", "zoom_code_30_projet","zoom_code_3215005_Opportunite",  "code_partenaire"};

		this.close();
		MasterLinkDescriptor md = new com.borland.dx.dataset.
				MasterLinkDescriptor(ticket,
									 masterCols, detailCols,
									 true, true, true);
		setMasterLink(md);
		setQuery(new QueryDescriptor(fm.getDatabase(),
									 "select * from tache where " +
									 fm.getQueryCondition(masterCols, detailCols),
									 ticket));
	}

	@Override
	public void setObjet(String objet) {
		try {
			setString("objet", objet);
		}
		catch (Exception exp) {

		}
	}

		@Override
	public void setProjet(String projet) {
		try {
			setString("zoom_code_30_projet", projet);
		}
		catch (Exception exp) {

		}
	}

	@Override
	public void setResponsable(String responsable) {
		try {
			setString("code_responsable", responsable);
		}
		catch (Exception exp) {

		}
	}

	@Override
	public void setHeureDebut(String heureDebut) {
		try {
			setString("heure_debut", heureDebut);
		}
		catch (Exception exp) {

		}
	}

	@Override
	public void setHeureFin(String heureFin) {
		try {
			setString("heure_fin", heureFin);
		}
		catch (Exception exp) {

		}
	}

	@Override
	public void setDuree(int duree) {
		try {
			setInt("duree", duree);
		}
		catch (Exception exp) {

		}
	}

	@Override
	public void setDureePrevue(int dureePrevue) {
		try {
			setInt("duree_prevue", dureePrevue);
		}
		catch (Exception exp) {

		}
	}

	public void setCode(String cd) {
		try {
			setString("code", cd);
		}
		catch (Exception exp) {

		}
	}

	public void firstTache() {
		currentIdTache = 0;
	}

	/**
	 * Advances only while another filled slot exists: with tabSize 3, ids go 0, 1, 2 and the next
	 * call returns false. With tabSize 0 it returns false at once and the id stays 0.
	 */
	public boolean nextTache() {
		if (currentIdTache + 1 >= tabSize) {
			return false;
		}
		else {
			currentIdTache++;
			return true;
		}
	}

	/**
	 * Returns this object, whose getters read the current row, not an entry of the array.
	 */
	public TacheAPlannifier getTacheAPlannifier() {
		return this;
	}

	public TacheAPlannifier getTacheAPlannifier(int i) {
		return tabTachesAPlannifier[i];
	}

	public int getSize() {
		return tabSize;
	}

	/**
	 * Once 10 tasks are held, an error dialog is shown and the task is not stored.
	 */
	public void addTacheAPlannifier(TacheAPlannifier tache) {
		try {
			if (tabSize == maxTaches) {
				throw new Exception("Le nombre maximun de t ches plabnnifiables est atteint");
			}
			else {
				tabTachesAPlannifier[tabSize] = tache;
				tabSize++;
			}
		}
		catch (Exception exp) {
			Messager.messageDlg("Erreur!", exp.getMessage(), 1);

		}
	}

	/**
	 * Resets only the counters; the old references stay in the array until disposeTabTaches clears
	 * all 10 slots.
	 */
	public void init() {
		tabSize = 0;
		currentIdTache = 0;
	}

	public void disposeTabTaches() {
		for (int i = 0; i < maxTaches; i++) {
			tabTachesAPlannifier[i] = null;
		}
	}

	public int getCurrentId() {
		return currentIdTache;
	}


	class RepetitionListener
			extends SecureActionListener {
		RepetitionsFrame rep;

		RepetitionListener() {
			this((LocalFindModule)FindModuleProvider.getFindModule());
		}
		RepetitionListener(LocalFindModule lfm) {
			fm = lfm;
			setLibelle(fm.getDefaultResourceValue("Repetitions_periodiques"));
			setDescription(
					"permet d'inscrire automatiquement dans la base des t ches qui se rep tent de fa on p riodique");
		}

		/**
		 * Keeps an already open repetitions frame pointed at the same dataset as the action.
		 */
		public void setDataSet(DataSet ds) {
			if (rep != null) {
				rep.setDataSet(ds);
			}
			super.setDataSet(ds);
		}

		/**
		 * The frame is created on the first action and reused. Its date fields and spin box are
		 * reset before each display.
		 */
		public void doAction(ActionEvent e) {

			try {
				if (rep == null) {
					rep = new RepetitionsFrame();
					if (getDataSet() != null) {
						rep.setDataSet(getDataSet());
					}
				}

				rep.initDateFields();
				rep.initSpinBox();
				Afficheur.showCenteredFrame(rep, true);
				rep.setVisible(true);
			}
			catch (Exception exp) {
				exp.printStackTrace();
				Messager.messageDlg("Erreur!", exp.getMessage(), 1);
			}
		}
	}


	class CalendarListener extends SecureActionListener {

		CalendrierPoche cp;


		CalendarListener() {
			this((LocalFindModule)FindModuleProvider.getFindModule());
		}
		CalendarListener(LocalFindModule lfm) {
			fm = lfm;
			setLibelle("Plannifier une t che...");
			setDescription(
					"Fournit un calendrier permettant de planifier les diverses activit s en visualisant les charges journali res. Des outils particuliers permettent de faciliter ledit planning. pour plus d'informations, voir l'aide concernant les outils");

		}

		public void setDataSet(DataSet ds) {
			super.setDataSet(ds);
			if(cp!=null)
			{
			 	cp.setDataSet(ds);
			}
		}

		/**
		 * The pocket calendar is created once, and the action's dataset is pushed to it each time
		 * it is shown.
		 */
		public void doAction(ActionEvent e) {

			try {
				if (cp == null) {
					cp = new CalendrierPoche();
				}

				if (getDataSet() != null) {
					cp.setDataSet(getDataSet());
				}
				cp.show();

			}
			catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	class Calendar1Listener extends SecureActionListener {

		CalendarPlanning cp;
        /**
         * This listener has its own find module field, filled from the provider when the
         * constructor receives null and checked again before each action.
         */
        LocalFindModule fm;
        public void setDataSet(DataSet ds) {
        	super.setDataSet(ds);
		if(cp!=null)
		{
		 	cp.setDataSet(ds);
	         }
	}

		 Calendar1Listener() {
			this((LocalFindModule)FindModuleProvider.getFindModule());
		}
		Calendar1Listener(LocalFindModule lfm) {

			fm = lfm;
			if (fm == null) {
				fm = (LocalFindModule)FindModuleProvider.getFindModule();
			}
			setLibelle(
					fm.getDefaultResourceValue("Plannifier des taches"));
		}

		/**
		 * Each action disposes the previous planning window and builds a new one over the dataset
		 * registered under category 911, which must implement TachesAPlannifier for the cast to
		 * succeed.
		 */
		public void doAction(ActionEvent e) {

			try {if (fm == null) fm = (LocalFindModule)FindModuleProvider.getFindModule();
				if (cp != null) {
					cp.dispose();
				}
				cp = new CalendarPlanning( (TachesAPlannifier ) fm.getDataSet(CODE_CATEGORIE));
				if (getDataSet() != null) {
					cp.setDataSet(getDataSet());
				}
				cp.show();

			}
			catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	class RecupHorlogeListener extends SecureActionListener {

		RecupHorlogeFrame ifr;


		RecupHorlogeListener() {
			this((LocalFindModule)FindModuleProvider.getFindModule());
		}
		RecupHorlogeListener(LocalFindModule lfm) {
			fm = lfm;
			setLibelle("Importer un fichier horloge...");
			setDescription(
					"permet l'alimentation de la base par l'importation directe d'un fichier d'horloge");

		}

		/**
		 * The import window is created on the first action and reused afterwards. Failures are
		 * shown in an error dialog.
		 */
		public void doAction(ActionEvent e) {

			try {
				if (ifr == null) {
					ifr = new RecupHorlogeFrame();
				}
				ifr.show();

			}
			catch (Exception exp) {
				exp.printStackTrace();
				Messager.messageDlg("Erreur!", exp.toString(), 1);
			}
		}
	}

	/**
	 * Retourne la catégorie à laquelle appartient l'objet
	 * @return la catégorie
	 */
	public int getCodeCategorie() {
		// The category is fixed at 911, whatever the setters below receive.
		return CODE_CATEGORIE;
	}

	/**
	 * Retourne la catégorie à laquelle appartient l'objet
	 * @return la catégorie
	 */
	public String getCategorie() {
		return "" + CODE_CATEGORIE;
	}

	/**
	 * Ignores its argument, so getCategorie keeps returning 911.
	 */
	public void setCategorie(String code) {
	}

	/**
	 * Ignores its argument, so the call in jbInit does not change the category.
	 */
	public void setCodeCategorie(int code) {
	}

}
