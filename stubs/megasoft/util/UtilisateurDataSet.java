/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import megasoft.search.LocalFindModule;

/** The users of the application (table utilisateur), category -4. */
public class UtilisateurDataSet extends SimpleDataSet {
  public static int CODE_CATEGORIE = -4;

  public UtilisateurDataSet(LocalFindModule fm) { super(fm, "utilisateur", CODE_CATEGORIE); }
}
