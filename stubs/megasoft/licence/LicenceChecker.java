/* Small replacement of the licence check the project is built on, written for this project: it always refuses. */
package megasoft.licence;

import InterGest.util.DataDescriptor;

/** The licence check in the start path of both programs. This replacement holds no licence: every check refuses. */
public class LicenceChecker {
  private LicenceChecker() {}

  public static DataDescriptor getIncDataDescriptor() throws Exception { throw refused(); }

  public static DataDescriptor getIncDataDescriptor(String dbFile) throws Exception { throw refused(); }

  private static Exception refused() {
    return new Exception("Aucune licence valide : le controle de licence refuse l'acces.");
  }
}
