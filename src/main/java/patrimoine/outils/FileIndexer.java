/*
 * Walks a folder tree, inserting one row per file, directory and zip entry into the tableDoc table
 * through DataExpress datasets, each row's code coming from a synchronized counter. The public
 * indexer(String, ...) deletes earlier rows for the support under the folder, resets the counter,
 * opens a dataset and starts a daemon ThreadIndexer on the root. While recursing, a sub-folder
 * gets its own thread and dataset from getThread until maxThread are running, and is otherwise
 * indexed inline on the caller's dataset. nbTread counts live indexer threads, and
 * ThreadFinaliseur waits for it to reach zero before saving and readjusting the table key.
 */
package patrimoine.outils;

import InterGest.util.Messager;
import InterGest.util.ObjectFactory;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.monitoring.RequestObject;
import com.mdalsoft.monitoring.SlowQueriesMonitor;
import com.mdalsoft.monitoring.SlowQueryMonitorThread;

import java.io.File;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import megasoft.search.Categorie;
import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

import patrimoine.MainClass;

public class FileIndexer {
	/**
	 * Carried unchanged as indexType through every recursive call and thread.
	 */
	public final static int RE_INDEX = 1;
	public final static int UPDATE_INDEX = 2;
	/**
	 * Written to the type column for directories in place of an extension.
	 */
	final static public String DIR = "DIR";

	/**
	 * Column that receives the absolute path; a path longer than 200 characters leaves it unset.
	 */
	public String champChemin = "chemin_fichier";
	Vector documents;

	/**
	 * Indexes a fixed folder to depth 20 in RE_INDEX mode with a null archive.
	 */
	private static void testIndexeur(LocalFindModule lfm) throws Exception {
		FileIndexer fi = new FileIndexer(lfm);
		String chemin;
		chemin = "F:\\utilisateur\\utilisateur\\encheresjava2";
		fi.champChemin = "chemin_fichier";
		fi.tableDoc = "documentindexe";
		fi.indexer("PC-POSTE", chemin, 20, fi.RE_INDEX, null);
	}

	/**
	 * Cap on live indexer threads; the root thread counts toward it, so at most three sub-folder
	 * threads run beside it.
	 */
	int maxThread = 4;
	/**
	 * Changed only under the FileIndexer monitor; volatile so the polling loop in ThreadFinaliseur
	 * sees each decrement.
	 */
	volatile int nbTread = 0;
	LocalFindModule fm;

	/**
	 * Synchronized so that threads sharing this indexer never receive the same key.
	 */
	synchronized int incCle() {
		return ++codeCle;

	}

	/**
	 * Used for the category lookup, the key adjustment, the datasets and the delete; the
	 * constructor runs initCle with this default value, and the public indexer runs it again after
	 * any change.
	 */
	public String tableDoc = "documentindexe";

	SlowQueryMonitorThread sqmt;
	SlowQueriesMonitor sqm;
	String aujourdhui;
	Calendar cal;

	public FileIndexer(LocalFindModule lfm) {
		try {
			this.fm = lfm;
			documents = new Vector();
			initCle();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}

	/**
	 * Adjusts the key counter of tableDoc and takes the next key from it, so the codes follow the
	 * table the rows go to.
	 */
	void initCle() {
			DistributedKeyProvider keys = new DistributedKeyProvider(Categorie.getCategorieByTable(tableDoc, fm).getCode());
			try {
				fm.reajusterCle(tableDoc, "code");
			} catch (Exception err1) {
				err1.printStackTrace();
			}

			// A 10-character key drops its first two characters, e.g. "2000001234" becomes
			// "00001234", parsed as 1234.
			String nk = keys.getNext(1);
			if (nk.length() == 10) {
				nk = nk.substring(2);
			}
			this.codeCle = Integer.parseInt(nk);
			System.out.println("code cle indexeur " + codeCle);
	}

	/**
	 * Each call opens a fresh auto-saving dataset on tableDoc, so each thread writes through its
	 * own dataset.
	 */
	synchronized QueryDataSet getDocuDataSet() {
		SimpleDataSet docu = new SimpleDataSet(fm, tableDoc, false);
		documents.add(docu);
		docu.open();
		docu.setAutoSave(true);
		return docu;
	}

	void print(Object o) {
		System.out.println(o.toString());
	}

	/**
	 * Returns null once maxThread threads are live, and the caller then indexes inline; the thread
	 * is registered with sqm, which the public indexer creates before any thread starts.
	 */
	public synchronized Thread getThread(String codeSupport, File f, int profondeur, int indexType, String archive) {
		if (nbTread >= maxThread)
			return null;
		DataSet docu = null;
		docu = getDocuDataSet();
		ThreadIndexer ti = new ThreadIndexer(codeSupport, f, profondeur, indexType, archive, (QueryDataSet) docu);
		Thread th = new Thread(ti);

		nbTread++;
		RequestObject ro = new RequestObject("" + nbTread, "0", "0", th.hashCode());
		ro.setThread(th);
		sqm.putRequest("" + nbTread, ro);
		return th;
	}

	public synchronized void addDataSet(DataSet doc) {
		documents.add(doc);
	}

	/**
	 * Prefixes the counter with "20" and pads it to 8 digits: icle 1235 gives 2000001235, which
	 * still fits in an int.
	 */
	public int getCode(int icle) {
		return Integer.parseInt("20" + AwtUtils.lpad(icle, 8, '0'));
	}

	public static void main(String[] args) {
		try {
			LocalFindModule lfm = MainClass.getFindModule();
			testIndexeur(lfm);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}

	boolean debug = false;
	int nbindex = 0;
	ObjectFactory of;


	/**
	 * Posts the row for f first and only then descends, so a directory always precedes its
	 * content; at profondeur 0 a directory is recorded but not listed.
	 */
	public void indexer(String codeSupport, File f, int profondeur, int indexType, String archive, QueryDataSet docu) throws Exception {
		if (debug)
			print("nbindex " + (nbindex++));
		if (!docu.isOpen())
			docu.open();
		if (aujourdhui == null) {
			aujourdhui = AwtUtils.dbToday();
		}

		docu.insertRow(false);
		int icle = incCle();
		int vcle = getCode(icle);
		docu.setInt("code", vcle);
		int taille = 200;
		String chemin = f.getAbsolutePath();
		if (chemin.length() <= taille)
			docu.setString(champChemin, chemin);
		if (debug)
			print("chemin " + chemin);
		docu.setString("code_Support_sauvegarde", codeSupport);
		docu.setString("date_creation", aujourdhui);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(f.lastModified()));
		docu.setString("date_derniere_modification",
					   AwtUtils.getDbDate(cal));
		docu.setInt("taille",
					(int) (f.length() / 1024));
		docu.setString("archive", archive);

		String fileName = f.getName();
		taille = 200;
		docu.setString("nom", fileName);
		if (f.isDirectory()) {
			docu.setString("type", DIR);
		} else {
			// "a.tar.gz" yields "gz"; a name without a dot leaves type unset, and an extension is
			// cut to 10 characters.
			int i = fileName.lastIndexOf(".");
			String type = fileName.substring(i + 1);
			if (type.length() > 10) {
				type = type.substring(0, 10);
			}
			if (i != -1) {
				docu.setString("type", type);
			}
		}
		try {
			// When a post fails, the dataset is requeried and the same file is inserted once
			// more under a fresh code; if that post fails too, the file is skipped.
			docu.post();
		}
		catch (Exception exp) {
			exp.printStackTrace();
			Logger.global.info("dataset a pb: " + docu);
			docu.executeQuery();
			// The retry set stops recursion: a file already in it is skipped on its second
			// failure.
			if (!reessais.contains(f)) {
				reessais.add(f);
				this.indexer(codeSupport, f, profondeur, indexType, archive, docu);
				reessais.remove(f);
			}
			return;
		}
		// Every 100 rows the dataset is requeried, and errors there are ignored.
		if ( (docu.getRowCount() % 100) == 0) {
			try {
				docu.executeQuery();
			}
			catch (Exception ig) {}
		}
		// Files stay on this thread's dataset; a sub-directory gets a new thread when a slot is
		// free.
		if (f.isDirectory() && profondeur > 0) {
			File[] files = f.listFiles();
			Thread th;
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory())
						indexer(codeSupport, files[i], profondeur - 1, indexType, archive, docu);
					else {
						th = getThread(codeSupport, files[i], profondeur - 1, indexType, archive);
						if (th != null) {
							th.start();
						}
						else {
							indexer(codeSupport, files[i], profondeur - 1, indexType, archive, docu);
						}
					}
				}
			}
		}
		// Each entry becomes its own row carrying the archive's path; zips inside the zip are not
		// opened, and a bad archive is only logged.
		if (fileName.endsWith(".zip")) {
			try (ZipFile zip = new ZipFile(f)) {
				Enumeration e = zip.entries();
				while (e.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) e.nextElement();
					indexerZip(codeSupport, ze, f.getAbsolutePath(), indexType, archive, docu);
				}
			}
			catch (Exception badzf) {
				badzf.printStackTrace();
			}
		}
	}

	/**
	 * Same columns as for a file, except that path holds the archive path, nom holds the entry
	 * name and there is no recursion.
	 */
	public void indexerZip(String codeSupport, ZipEntry ze, String zippath, int indexType, String archive, QueryDataSet docu) throws
		Exception {
		if (debug)
			print("nbindex " + (nbindex++));

		docu.insertRow(false);
		if (aujourdhui == null) {
			aujourdhui = AwtUtils.dbToday();
		}
		int icle = incCle();
		int vcle = getCode(icle);
		docu.setInt("code", vcle);
		int taille = 200;
		if (zippath.length() <= taille)
			docu.setString(champChemin, zippath);
		if (debug)
			print("zippath " + zippath);
		docu.setString("code_Support_sauvegarde", codeSupport);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(ze.getTime()));
		docu.setString("date_derniere_modification",
					   AwtUtils.getDbDate(cal));
		docu.setInt("taille",
					(int) (ze.getSize() / 1024));
		docu.setString("archive", archive);
		docu.setString("date_creation", aujourdhui);
		String fileName = ze.getName();
		taille = 200;
		docu.setString("nom", fileName);
		int i = fileName.lastIndexOf(".");
		if (i != -1) {
			String type = fileName.substring(i + 1);
			if (type.length() > 10) {
				type = type.substring(0, 10);
			}
			docu.setString("type", type);
		}

		try {
			docu.post();
		}
		catch (Exception exp) {
			exp.printStackTrace();
			docu.executeQuery();
			// tried once more, as in indexer
			String entree = zippath + "!" + fileName;
			if (!reessais.contains(entree)) {
				reessais.add(entree);
				this.indexerZip(codeSupport, ze, zippath, indexType, archive, docu);
				reessais.remove(entree);
			}
			return;
		}
		// Every 100 rows the dataset is requeried and a collection requested; if that fails, both
		// are tried once more and the method returns.
		if ( (docu.getRowCount() % 100) == 0)
			try {
				docu.executeQuery();
				System.gc();
			}
			catch (Exception exp) {
				exp.printStackTrace();
				docu.executeQuery();
				System.gc();
				return;
			}
	}

	/**
	 * Last key handed out by incCle; reset from the key provider by initCle.
	 */
	int codeCle = 0;
	/** Files and zip entries whose post is being tried a second time. */
	Vector reessais = new Vector();

	/**
	 * Runs the delete, then initCle, then starts the root thread, and returns at once while the
	 * indexing goes on in background threads.
	 */
	public void indexer(String codeSupport,
						String dossier, int profondeur,
						int indexType,
						String archive) throws Exception {
		FindModule fm = FindModuleProvider.getFindModule();
		Database db = fm.getDatabase();
		aujourdhui = AwtUtils.dbToday();
		// Clears earlier rows for this support whose path is the folder or lies under it.
		PreparedStatement st = db.
			createPreparedStatement("delete from " +
									tableDoc + " where " + "code_Support_sauvegarde" +
									"=? and (" + champChemin + " = ? or " + champChemin + " like ?)");
		st.setString(1, codeSupport);
		st.setString(2, dossier);
		// For "C:\docs" the pattern is "C:\docs\%", so rows under a sibling such as "C:\docs2" are
		// kept.
		st.setString(3, (dossier.endsWith(File.separator) ? dossier : dossier + File.separator) + "%");
		st.executeUpdate();
		st.close();
		// Run after the delete so the counter starts from the rows that remain.
		initCle();
		QueryDataSet docu = getDocuDataSet();
		File f = new File(dossier);

		// The monitor and its thread are created once per indexer and reused by later calls.
		if (sqmt == null) {
			if (sqm == null) {
				sqm = new SlowQueriesMonitor(1000);
			}
			sqmt = new SlowQueryMonitorThread(sqm, fm.getDatabase(), null);
			sqmt.start();
		}
		ThreadIndexer thr = new ThreadIndexer(codeSupport, f, profondeur, indexType, archive, docu);
		Thread t = new Thread (thr);
		// Counted like the threads of getThread: each ThreadIndexer gives its slot back at its end.
		synchronized (this) {
			nbTread++;
		}
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		RequestObject ro = new RequestObject("" + t.hashCode(), "0", "0", t.hashCode());
		ro.setThread(t);
		sqm.putRequest("" + t.hashCode(), ro);
		// Waits for the root thread, then for the threads started by getThread, which save their
		// own datasets.
		ThreadFinaliseur thf = new ThreadFinaliseur(docu, t);
		Thread t1 = new Thread( thf);
		t1.start();

	}

	public void setDebug(boolean newDebug) {
		debug = newDebug;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Saves and closes the root dataset once all indexer threads are done, then adjusts the table
	 * key.
	 */
	class ThreadFinaliseur implements Runnable {
		QueryDataSet data;
		Thread p;
		Exception e;
		ThreadFinaliseur(QueryDataSet docu, Thread t) {
			data = docu;
			p = t;
		}

		public void run() {
			try {
				p.join();
				// The threads of the sub-folders save their own rows: the key is adjusted after them.
				while (nbTread > 0) {
					Thread.sleep(100);
				}
				if (data.isOpen()) {
					try {
						data.saveChanges();
					}catch (Exception ig) {}
				}
					data.close();
				LocalFindModule lfm = fm;
			}
			catch (Exception err) {
				err.printStackTrace();
				e = err;
			}

			try {
				LocalFindModule lfm = fm;
				// Run even when the wait or save failed, so the key always follows the codes
				// written.
				lfm.reajusterCle(tableDoc, "code");

			}
			catch (Exception err1) {
				err1.printStackTrace();
			}
		}
	}

	/**
	 * Runs indexer on one folder with its own dataset, saves it, and gives back its nbTread slot.
	 */
	class ThreadIndexer implements Runnable {
		final boolean zip = false;
		File file;
		String codeSupp;
		String archiv;
		QueryDataSet document;

		int prof;
		int index;
		ThreadIndexer(String codeSupport, File f, int profondeur, int indexType, String archive, QueryDataSet docu) {
			file = f;
			codeSupp = codeSupport;
			prof = profondeur;
			index = indexType;
			archiv = archive;
			document = docu;
		}

		public void run() {
			// Auto-commit is switched off for the final save and restored right after it.
			boolean ac = document.getDatabase().getAutoCommit();
			try {
				indexer(codeSupp, file, prof, index, archiv, document);
				if (document.isOpen()) {
					// One thread at a time reads, switches and restores the shared connection's mode:
					// a thread starting while another saves would otherwise restore "off" for good.
					synchronized (document.getDatabase()) {
						ac = document.getDatabase().getAutoCommit();
						document.getDatabase().setAutoCommit(false);
						try {
							document.saveChanges();
						} finally {
							document.getDatabase().setAutoCommit(ac);
						}
					}
					document.close();
				}
			}
			catch (Exception exp) {
				exp.printStackTrace();
				Messager.messageDlg("Erreur!", exp.getMessage(), 1);
			}
			finally {
				// Reached whether indexing succeeded or failed, so the count always drops and
				// ThreadFinaliseur cannot wait forever on this thread.
				document.close();
				document = null;
				synchronized (FileIndexer.this) {
					nbTread--;
				}
				Logger.global.info("je meurs thread " + nbTread);
			}
		}
	}

}
