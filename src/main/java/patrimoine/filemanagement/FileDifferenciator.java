/*
 * Moves each file modified after a cutoff time from a source tree into a save tree with the same
 * relative layout, creating matching folders; directories are always walked. Subfolders go to
 * worker threads from getThread while fewer than ten are counted in nbTread, and each
 * ThreadIndexer decrements that count under the outer instance's lock when it ends. Once all ten
 * slots are taken, the walk recurses in the calling thread instead. The string entry point turns a
 * date text into the cutoff time and computes the base length used to cut relative paths.
 */
package patrimoine.filemanagement;

import InterGest.util.Messager;
import InterGest.util.ObjectFactory;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import megasoft.search.FindModule;
import megasoft.util.AwtUtils;

public class FileDifferenciator {

  public static final int RE_INDEX =1;
  public static final int UPDATE_INDEX =2;
  public static final String DIR = "DIR";
  Vector documents;
  // thread management
  int maxThread =10;
  int nbTread = 0;
  String aujourdhui;
  ObjectFactory of;
  /**
   * Synchronized so threads get distinct increasing keys; because codeCle starts at 0, the first
   * call returns 1.
   */
  synchronized int incCle(){
    codeCle++;
    return codeCle;
  }

  public FileDifferenciator() {
    try {
      documents = new Vector();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  synchronized QueryDataSet getDocuDataSet(FindModule fm){
	// retourne un dataset different pour chaque appel pour eviter les conflits
    // provoqu?s par l'acces concurrent des processus indepnadants
	QueryDataSet docu = new QueryDataSet();
	docu.setQuery(new QueryDescriptor(fm.getDatabase(),
            "select * from document where code='-1'"));
    docu.executeQuery();
    docu.close();
    // Every dataset made here stays referenced by documents for the life of this object.
    documents.add(docu);
    docu.open();
    return docu;
  }


  void print(Object o){
    System.out.println(o.toString());
  }


  /**
   * Returns null once maxThread (10) is reached; the count rises here, before the thread runs, so
   * the caller must start it, since only ThreadIndexer.run gives the slot back.
   */
  public synchronized Thread getThread(File f , int baseDirLength , String saveDir , long lastDate){
	 if (nbTread >= maxThread) {
		 return null;
	}
	 ThreadIndexer ti = new ThreadIndexer(f, baseDirLength, saveDir, lastDate);
	 Thread th = new Thread(ti);
	 nbTread++;
	 return th;
  }


 public void differentier(File f , int baseDirLength , String saveDir , long lastDate) throws Exception {
    // Files not newer than lastDate are skipped. A directory is always walked, since a file edited
    // in place leaves its directory's time unchanged.
    if (!f.isDirectory() && f.lastModified() <= lastDate) {
        return;
    }
    String originalPath = f.getAbsolutePath();
    // baseDirLength is the index of the separator before the base folder's name, so the +1 keeps
    // that name: base C:\a\src gives 4, and C:\a\src\x.txt yields src\x.txt.
    String cheminRelatif = originalPath.substring(baseDirLength + 1);
    String savePath = saveDir + cheminRelatif;
    File saveFile = new File(savePath);
    if (f.isDirectory()) {
        if (!saveFile.exists()) {
          saveFile.mkdirs();
        }
    }
    else {
        // renameTo moves the file; when it fails, for example across file systems, this walk stops
        // with an exception.
        if (!f.renameTo(saveFile)) {
          throw new Exception("Impossible de deplacer " + originalPath + " vers " + savePath);
        }
    }
    if (f.isDirectory()) {
      File[]files = f.listFiles();
      for (int i = 0; i < files.length; i++) {
          if (!files[i].isDirectory() && files[i].lastModified() <= lastDate) {
            continue;
          }
          if (!files[i].isDirectory()) {
            differentier(files[i], baseDirLength, saveDir, lastDate);
          }
          else {
                // sous-repertoire traite dans un thread si possible, sinon dans le thread courant
                Thread th = getThread(files[i], baseDirLength, saveDir, lastDate);
                if (th != null) {
                    // Started threads are not joined, so this call can return while subfolders are
                    // still being moved.
                    th.start();
                }
                else{
                  differentier(files[i], baseDirLength, saveDir, lastDate);
                }
          }
      }
    }
  }

  int codeCle = 0;

  private boolean debug = false;

  public void differentier(String initialBaseDir , String savePath ,
                           String lastModified) throws Exception {
    // The text is passed through AwtUtils.reverse before AwtUtils.getCalendar parses it into the
    // cutoff in milliseconds.
    String d = AwtUtils.reverse(lastModified);
    java.util.Calendar cal = AwtUtils.getCalendar(d);
    long lastTime = cal.getTime().getTime();
    File f = new File(initialBaseDir);
    // Strict < here, while the walk uses <=, so a root file with an equal time still goes on.
    if (!f.isDirectory() && f.lastModified() < lastTime) {
      return;
    }
    // A trailing separator is dropped first so lastIndexOf finds the separator before the base
    // folder's name, not the last character.
    if (initialBaseDir.endsWith(System.getProperty("file.separator"))){
       initialBaseDir = initialBaseDir.substring(0, initialBaseDir.length() - 1);
    }
    int pos = initialBaseDir.lastIndexOf(System.getProperty("file.separator"));
    // cheminRelatif never starts with a separator, so savePath must end with one.
    if (!savePath.endsWith(System.getProperty("file.separator"))){
       savePath = savePath + System.getProperty("file.separator");
    }
    differentier(f, pos, savePath, lastTime);
  }

  public void setDebug(boolean newDebug) {
    debug = newDebug;
  }

  public boolean isDebug() {
    return debug;
  }

  public static void main(String[] args) throws Exception {
    FileDifferenciator fi = new FileDifferenciator();
    fi.differentier("C:\\WINDOWS\\Bureau\\Projets\\projetsclient\\Copie de src"
    				, ".\\diffclient", "01/01/2006");
  }

  /**
   * Carries one subfolder's walk arguments so run can call the outer differentier on another
   * thread.
   */
  class ThreadIndexer implements Runnable {
    final boolean zip =false;
    File file;
    int pos;
    String pathsave;
    long lastModified;
    ThreadIndexer(File f, int baseDirLength, String savepath , long lastTime) {
      file = f;
      pos =baseDirLength;
      pathsave=savepath;
      lastModified =lastTime;
    }
    /**
     * Errors are printed and shown in a dialog without stopping sibling threads; the finally frees
     * the slot even when the walk fails.
     */
    public void run(){
            try {
              differentier(file,pos,pathsave, lastModified);
            }
            catch (Exception exp) {
                exp.printStackTrace();
                Messager.messageDlg("Erreur!", exp.getMessage(), 1);
            }
            finally {
               // Uses the outer instance's monitor, the same one getThread holds, so the count
               // stays consistent across threads.
               synchronized (FileDifferenciator.this) {
                 nbTread--;
               }
            }
    }

  }
}
