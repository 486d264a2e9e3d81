/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.util.Map;
import java.util.WeakHashMap;
import megasoft.search.LocalFindModule;

/** Per module, whether caption columns are computed (1, the default) or skipped during bulk work (0). */
public class DefaultCalcFieldManager {
  private static final Map<LocalFindModule, DefaultCalcFieldManager> INSTANCES = new WeakHashMap<LocalFindModule, DefaultCalcFieldManager>();
  private int option = 1;

  public static synchronized DefaultCalcFieldManager getInstance(LocalFindModule fm) {
    DefaultCalcFieldManager m = INSTANCES.get(fm);
    if (m == null) INSTANCES.put(fm, m = new DefaultCalcFieldManager());
    return m;
  }

  public int getCaptionCalcOption() { return option; }

  public void setCaptionCalcOption(int o) { option = o; }
}
