/*
 * Shows a small window that asks for an activity duration in minutes and, on OK, starts a
 * ThreadChrono with that number, or 60 when the field is blank, then hides itself.
 */
package patrimoine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import patrimoine.activites.ThreadChrono;

public class ChronoFrame
    extends JFrame {

  BorderLayout borderLayout1 = new BorderLayout();
  Label label = new Label("Dur\ufffde de l'activit\ufffd en minutes:");
  TextField textField = new TextField();
  Button button = new Button("OK");
  public ChronoFrame() {
    setTitle("Dur\ufffde");
    setSize(200, 100);
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(label, "North");
    getContentPane().add(textField, "Center");
    getContentPane().add(button, "South");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          button_actionPerformed(e);
        }
        catch (Exception exp) {
          exp.printStackTrace();
        }
      }
    });
  }

  /**
   * Blank or all-space input falls back to 60. Non-numeric input throws NumberFormatException,
   * which the listener only prints, so the window stays open.
   */
  void button_actionPerformed(ActionEvent e) throws Exception {
    if (textField.getText() != null && textField.getText().trim().length() > 0)
      new ThreadChrono(Integer.parseInt(textField.getText().trim()));
    else
      new ThreadChrono(60);
    setVisible(false);
  }
}
