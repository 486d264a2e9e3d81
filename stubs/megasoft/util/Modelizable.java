/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;

/** A dataset whose rows may be created from a model record. */
public interface Modelizable {
  boolean enableCreationOnModel();
  void finalizeCreation(DataSet ds) throws Exception;
}
