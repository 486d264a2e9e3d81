/*
 * Opens the import window, creating it on the first action and reusing the same instance
 * afterwards.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.util.ImportFrame;

class ImportListener implements ActionListener {
    ImportFrame ifr;
    public ImportListener() {
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (ifr == null)
                ifr=new ImportFrame();
            ifr.show();
        } catch (Exception exp ) {
            // Failures are only printed; the user sees no dialog.
            exp.printStackTrace();
        }
    }
}
