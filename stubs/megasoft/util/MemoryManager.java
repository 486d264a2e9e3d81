/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Background thread that watches the heap: logs its use and asks for a collection when it runs short. */
public class MemoryManager extends Thread {
  public MemoryManager() {
    super("MemoryManager");
    setDaemon(true);
  }

  public void run() {
    Runtime rt = Runtime.getRuntime();
    while (!isInterrupted()) {
      long used = rt.totalMemory() - rt.freeMemory();
      if (used > rt.maxMemory() * 0.8) {
        dbu.print("memoire utilisee " + used / 1024 + " Ko sur " + rt.maxMemory() / 1024 + " Ko : nettoyage");
        System.gc();
      }
      try { Thread.sleep(10000); } catch (InterruptedException e) { return; }
    }
  }
}
