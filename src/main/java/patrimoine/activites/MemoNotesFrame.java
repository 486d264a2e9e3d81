/*
 * Item editor that edits a text Variant in a separate window instead of in place. startEdit loads
 * the Variant's string into a fresh frame's text area and shows it, and getValue writes the text
 * back into that same Variant. All instances share the static myFrame, which jbInit points at each
 * newly built frame, so the buttons and getValue act on the most recent window. When the frame is
 * built with an HorlogeActivite, OK also stores the text as the notes of its current activity.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Variant;
import com.borland.jbcl.control.ButtonControl;
import com.borland.jbcl.control.DecoratedFrame;
import com.borland.jbcl.control.TextAreaControl;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.borland.jbcl.model.ItemEditSite;
import com.borland.jbcl.model.ItemEditor;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MemoNotesFrame extends DecoratedFrame implements ItemEditor {
  TextField myText = new TextField();
  Variant editValue;
  /**
   * Set by every constructor through jbInit and again by startEdit; read by getValue, endEdit and
   * both buttons.
   */
  static MemoNotesFrame myFrame;
  TextAreaControl textAreaControl1 = new TextAreaControl();
  XYLayout xYLayout1 = new XYLayout();
  ButtonControl buttonControl1 = new ButtonControl();
  ButtonControl buttonControl2 = new ButtonControl();
  HorlogeActivite ha;

  public MemoNotesFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setText(String text) {
    textAreaControl1.setText(text);
  }

  public MemoNotesFrame(HorlogeActivite ha) {
    try {
      jbInit();
      this.ha = ha;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must follow startEdit, which sets editValue; any failure is printed and returns null.
   */
  public Object getValue() {
    System.out.println("dabs getvalue " + editValue.getType());
    try {
      editValue.setString(myFrame.textAreaControl1.getText());
      return editValue;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  static MemoNotesFrame getFrame() {
    return new MemoNotesFrame();
  }

  public static synchronized MemoNotesFrame getFrameEditor() {
    return new MemoNotesFrame();
  }

  /**
   * The component handed to the edit site is this TextField, which is never filled or laid out;
   * the editing happens in myFrame.
   */
  public Component getComponent() {
    return myText;
  }

  public void startEdit(Object data, Rectangle rect, ItemEditSite editSite) {
    editValue = (Variant) data;
    // A previous window from another instance is disposed unless it is tied to an HorlogeActivite;
    // those windows are left alone.
    if (myFrame != null && myFrame != this && myFrame.ha == null) {
      myFrame.dispose();
    }
    myFrame = MemoNotesFrame.getFrame();
    myFrame.textAreaControl1.setText(editValue.getString());
    myFrame.pack();
    myFrame.show();
  }

  public void changeBounds(Rectangle rect) {
  }

  public boolean canPost() {
    return true;
  }

  /**
   * Only a posted edit hides the window; when posted is false the window stays shown.
   */
  public void endEdit(boolean posted) {
    if (posted) {
      myFrame.setVisible(false);
    }
  }

  private void jbInit() throws Exception {
    myFrame = this;
    this.setLayout(xYLayout1);
    xYLayout1.setHeight(313);
    buttonControl1.setLabel("OK");
    buttonControl1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonControl1_actionPerformed(e);
      }
    });
    buttonControl2.setLabel("Annuler");
    buttonControl2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonControl2_actionPerformed(e);
      }
    });
    this.setExitOnClose(false);
    xYLayout1.setWidth(545);
    this.add(textAreaControl1, new XYConstraints(7, 3, 526, 224));
    this.add(buttonControl1, new XYConstraints(157, 236, 74, -1));
    this.add(buttonControl2, new XYConstraints(353, 239, -1, -1));
    this.pack();
  }

  void buttonControl1_actionPerformed(ActionEvent e) {
    if (ha != null) {
      ha.getCurrentActivity().setNotes(textAreaControl1.getText());
    }
    myFrame.setVisible(false);
  }

  void buttonControl2_actionPerformed(ActionEvent e) {
    myFrame.setVisible(false);
  }
}
