/*
 * A label whose two constructors attach the same click listener, so clicks reach this_mouseClicked
 * either way. The no-argument constructor leaves the text empty.
 */
package patrimoine;

import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LabelDate extends Label {
    public LabelDate(String label) {
        super(label);
        this.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            this_mouseClicked(e);
          }
        });
    }
    public LabelDate() {
        this.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            this_mouseClicked(e);
          }
        });
    }

  void this_mouseClicked(MouseEvent e) {

  }
}
