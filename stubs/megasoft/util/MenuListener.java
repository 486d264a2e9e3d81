/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import megasoft.search.Categorie;
import megasoft.search.ui.FindForm;

/** Menu item of a category: opens the category (its code is the action command) in the main search window. */
public class MenuListener implements ActionListener {
  private static FindForm form;

  public static void setFindForm(FindForm f) { form = f; }

  public void actionPerformed(ActionEvent e) {
    if (form != null) form.setCurrentCategorie(Categorie.get(e.getActionCommand()));
  }
}
