package patrimoine.activites;

/** For the tests of package patrimoine: how many task and ticket watchers are running now. */
public final class Watchers {
  private Watchers() { }

  /** Live activites.veilleur threads, and VeilleurTicket threads alive and not told to stop. */
  public static int[] running() {
    int v = 0, t = 0;
    for (Thread th : Thread.getAllStackTraces().keySet()) {
      if (!th.isAlive()) continue;
      if (th instanceof veilleur) v++;
      if (th instanceof VeilleurTicket && !((VeilleurTicket) th).stopped) t++;
    }
    return new int[] {v, t};
  }
}
