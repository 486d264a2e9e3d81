// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import megasoft.util.Validable;

/**
 * A window asking for parameters: an optional message, one label and text field per parameter, OK and
 * Cancel. OK hides the window, then calls the Validable's okPerformed (which reads the values with get);
 * Cancel or closing hides it and calls cancelPerformed. Tab goes from field to field, as in a Swing window.
 */
public class ParametersFrame extends Frame {
  private final JTextField[] fields;

  public ParametersFrame(String title, String[] labels, Validable v) { this(title, null, labels, v); }

  public ParametersFrame(String title, String msg, String[] labels, Validable v) {
    super(title);
    setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    setLayout(new BorderLayout(4, 4));
    if (msg != null) {
      JTextArea text = new JTextArea(msg, 5, 40);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      text.setEditable(false);
      add(new JScrollPane(text), BorderLayout.NORTH);
    }
    Panel grid = new Panel(new GridLayout(labels.length, 2, 4, 4));
    fields = new JTextField[labels.length];
    for (int i = 0; i < labels.length; i++) {
      grid.add(new JLabel(labels[i]));
      grid.add(fields[i] = new JTextField(20));
      fields[i].getDocument().putProperty("filterNewlines", Boolean.FALSE); // a memo parameter keeps its lines
    }
    add(grid, BorderLayout.CENTER);
    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK"), cancel = new JButton("Annuler");
    ok.addActionListener(e -> {
      setVisible(false);
      v.okPerformed(e);
    });
    cancel.addActionListener(e -> {
      setVisible(false);
      v.cancelPerformed(e);
    });
    buttons.add(ok);
    buttons.add(cancel);
    add(buttons, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
        v.cancelPerformed(new ActionEvent(ParametersFrame.this, ActionEvent.ACTION_PERFORMED, "cancel"));
      }
    });
    pack();
  }

  public String get(int i) { return fields[i].getText(); }
  public void set(int i, String value) { fields[i].setText(value); }
}
