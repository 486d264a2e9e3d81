/* Small replacement of the JClass BWT spin box, written for this project: only the members the project calls. */
package jclass.bwt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A numeric spin box (a Swing JSpinner in a panel). Each change of its value, by the arrows or by typing, tells
 * the spin listeners and text listeners "begin" while the old value is still there and "end" once the new one is.
 */
public class JCSpinBox extends JPanel {
  private final List<JCTextAdapter> textListeners = new ArrayList<>();
  private final List<JCSpinBoxAdapter> spinListeners = new ArrayList<>();
  private final JSpinner spinner;

  public JCSpinBox() {
    super(new BorderLayout());
    spinner = new JSpinner(new SpinnerNumberModel(0, null, null, 1) {
      public void setValue(Object value) {
        if (value == null || value.equals(getValue())) return;
        JCSpinBoxEvent se = new JCSpinBoxEvent(JCSpinBox.this);
        JCTextEvent te = new JCTextEvent(JCSpinBox.this);
        for (JCSpinBoxAdapter l : new ArrayList<>(spinListeners)) l.spinBoxChangeBegin(se);
        for (JCTextAdapter l : new ArrayList<>(textListeners)) l.textValueChangeBegin(te);
        super.setValue(value);
        for (JCTextAdapter l : new ArrayList<>(textListeners)) l.textValueChangeEnd(te);
        for (JCSpinBoxAdapter l : new ArrayList<>(spinListeners)) l.spinBoxChangeEnd(se);
      }
    });
    spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.##"));
    add(spinner, BorderLayout.CENTER);
  }

  /** Sets the value from its text (a number); other text is refused. */
  public void setText(String text) {
    Number n = Double.valueOf(text.trim().replace(',', '.'));
    spinner.setValue(n.doubleValue() == Math.rint(n.doubleValue()) ? (Number) n.intValue() : n);
  }

  /** The current value as text. */
  public String getValue() {
    return String.valueOf(spinner.getValue());
  }

  public void setColumns(int columns) {
    ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(columns);
  }

  /** true takes the typed text as the new value now; false drops the typed text and shows the value again. */
  public void setChanged(boolean changed) {
    JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    if (!changed) field.setValue(spinner.getValue());
    else {
      try {
        field.commitEdit();
      } catch (ParseException e) {
        field.setValue(spinner.getValue());
      }
    }
  }

  public void addTextListener(JCTextAdapter l) { textListeners.add(l); }

  public void addSpinBoxListener(JCSpinBoxAdapter l) { spinListeners.add(l); }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (spinner != null) spinner.setEnabled(enabled);
  }

  public void setFont(Font font) {
    super.setFont(font);
    if (spinner != null) {
      spinner.setFont(font);
      spinner.getEditor().setFont(font);
      ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(font);
    }
  }

  public void setBackground(Color color) {
    super.setBackground(color);
    if (spinner != null) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setBackground(color);
  }
}
