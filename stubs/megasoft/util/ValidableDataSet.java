/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.awt.event.ActionEvent;

/** A dataset told when its form is confirmed or cancelled. */
public interface ValidableDataSet {
  void okPerformed(ActionEvent e) throws Exception;
  void cancelPerformed(ActionEvent e) throws Exception;
}
