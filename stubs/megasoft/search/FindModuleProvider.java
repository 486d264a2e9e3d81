/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the current session module comes from: the default provider on the desktop, and in web mode
 * also one module per web session id.
 */
public class FindModuleProvider {
  private static FindModuleProvider defaultProvider;
  private static boolean webMode;
  private static final Map<String, LocalFindModule> SESSIONS = new HashMap<>();

  public FindModuleProvider() {}

  /** The module this provider hands out: by default the module built last. */
  public FindModule getDataModule() { return LocalFindModule.getFindModule(); }

  /** The module of the default provider (the module built last when there is no provider). */
  public static FindModule getFindModule() {
    FindModuleProvider p = defaultProvider;
    FindModule m = p != null ? p.getDataModule() : null;
    return m != null ? m : LocalFindModule.getFindModule();
  }

  public static void setDefaultProvider(FindModuleProvider p) { defaultProvider = p; }

  static FindModuleProvider defaultProvider() { return defaultProvider; }

  /** Registers the module of a web session. */
  public static void setProvider(String sessionId, LocalFindModule lfm) {
    synchronized (SESSIONS) { SESSIONS.put(sessionId, lfm); }
  }

  /** The module of a web session, or null. */
  public static Object getDataModule(String sessionId) {
    synchronized (SESSIONS) { return SESSIONS.get(sessionId); }
  }

  static void forget(LocalFindModule lfm) {
    synchronized (SESSIONS) { SESSIONS.values().removeIf(m -> m == lfm); }
  }

  public static boolean isWebMode() { return webMode; }

  public static void setWebMode(boolean w) { webMode = w; }
}
