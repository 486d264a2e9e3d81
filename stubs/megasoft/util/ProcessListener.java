/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** Told when a process starts (true: it shows its own form in place of the parameters form) and when it has run. */
public interface ProcessListener {
  boolean processStarting(TraitementAdapter p);
  void processEnded(TraitementAdapter p);
}
