// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import megasoft.search.LocalFindModule;
import megasoft.util.DistributedKeyProvider;

/** The edit listener of a category whose keys come from that category's distributed key counter. */
public class UpdateEditListener extends UpdaterEditListener {
  public UpdateEditListener(DistributedKeyProvider keys, LocalFindModule lfm, int cat) { super(keys, lfm, cat); }
}
