/*
 * Shows one ExportFrame, created on the first action and reused afterwards so it keeps its entered
 * path.
 */
package patrimoine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
    ExportFrame efr;
    public void actionPerformed(ActionEvent e) {
        try {
            if (efr == null)
                efr = new ExportFrame();
            efr.show();
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
