/* Small replacement of the application modules' monitoring library, written for this project: only the members the project calls. */
package com.mdalsoft.monitoring;

import com.borland.dx.sql.dataset.Database;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * Daemon thread logging slow work: each watched request running past the monitor's limit (with
 * where its thread stands), and the database statements running that long (SHOW FULL PROCESSLIST).
 * out: a Logger or PrintStream to write to (the class logger when null).
 */
public class SlowQueryMonitorThread extends Thread {
  private final SlowQueriesMonitor monitor;
  private final Database db;
  private final Object out;
  private final java.util.Set<String> told = new java.util.HashSet<String>();

  public SlowQueryMonitorThread(SlowQueriesMonitor monitor, Database db, Object out) {
    super("moniteur des requetes lentes");
    this.monitor = monitor;
    this.db = db;
    this.out = out;
    setDaemon(true);
  }

  public void run() {
    while (!isInterrupted()) {
      try {
        Thread.sleep(Math.max(monitor.limit, 200));
      } catch (InterruptedException e) {
        return;
      }
      for (RequestObject r : monitor.newSlowRequests(System.currentTimeMillis())) {
        StringBuilder b = new StringBuilder("lent (" + (System.currentTimeMillis() - r.start) + " ms) : " + r);
        if (r.thread != null) for (StackTraceElement e : r.thread.getStackTrace()) b.append("\n\tat ").append(e);
        log(b.toString());
      }
      if (db != null) logSlowStatements();
    }
  }

  private void logSlowStatements() {
    try (Statement st = db.getJdbcConnection().createStatement(); ResultSet rs = st.executeQuery("SHOW FULL PROCESSLIST")) {
      while (rs.next()) {
        String info = rs.getString("Info");
        if (info != null && rs.getLong("Time") * 1000 > monitor.limit && !info.toUpperCase().startsWith("SHOW FULL PROCESSLIST")
            && told.add(rs.getString("Id") + ":" + info))
          log("requete SQL lente (" + rs.getLong("Time") + " s) : " + info);
      }
    } catch (Exception e) {
      log("liste des requetes SQL illisible : " + e.getMessage());
    }
  }

  private void log(String s) {
    if (out instanceof PrintStream) ((PrintStream) out).println(s);
    else if (out instanceof Logger) ((Logger) out).warning(s);
    else Logger.getLogger(SlowQueryMonitorThread.class.getName()).warning(s);
  }
}
