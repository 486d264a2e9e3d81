/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.awt.event.ActionEvent;

/** Receiver of the OK and Cancel buttons of a form. */
public interface Validable {
  void okPerformed(ActionEvent e);
  void cancelPerformed(ActionEvent e);
}
