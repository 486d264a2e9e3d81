/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import com.borland.jbcl.model.ItemEditSite;
import com.borland.jbcl.model.ItemEditor;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The text field of a grid cell or form field whose column has an item editor (Column.getItemEditor): what the user
 * types opens the editor in a window under the field, started with the text as it would read; the value the editor
 * posts replaces the field's text and is entered as Enter enters it; Escape or leaving the window leaves the field as
 * it was (and the grid's cell no longer edited).
 */
public class ItemEditorField extends JTextField implements ItemEditSite {
  private final ItemEditor editor;
  private JDialog window;
  private String typed;

  public ItemEditorField(ItemEditor editor) {
    super(16);
    this.editor = editor;
  }

  /** Typed or pasted text goes to the editor. */
  public void replaceSelection(String s) {
    if (!isEditable() || !isShowing()) {
      super.replaceSelection(s);
      return;
    }
    if (window != null) {
      // typed before the editor's window took the focus
      typed += s == null ? "" : s;
      editor.startEdit(typed, null, this);
      return;
    }
    String t = getText();
    typed = t.substring(0, getSelectionStart()) + (s == null ? "" : s) + t.substring(getSelectionEnd());
    open();
  }

  private void open() {
    JDialog w = new JDialog(SwingUtilities.getWindowAncestor(this));
    w.setUndecorated(true);
    w.add(editor.getComponent());
    w.addWindowListener(new WindowAdapter() {
      public void windowDeactivated(WindowEvent e) {
        // a box the editor opens over its window keeps the edit going
        if (e.getOppositeWindow() == null || e.getOppositeWindow().getOwner() != w) finishEdit(false);
      }
    });
    window = w;
    editor.startEdit(typed, null, this);
    w.pack();
    Point p = getLocationOnScreen();
    w.setLocation(p.x, p.y + getHeight());
    w.setVisible(true);
  }

  public void finishEdit(boolean post) {
    JDialog w = window;
    if (w == null) return;
    window = null;
    boolean ok = post && editor.canPost();
    if (ok) setText(editor.getValue() == null ? "" : editor.getValue().toString());
    w.dispose();
    // the typing goes on in the grid or the field
    Component back = getParent() instanceof JTable ? getParent() : this;
    if (ok) postActionEvent();
    else if (back != this && ((JTable) back).getCellEditor() != null) ((JTable) back).getCellEditor().cancelCellEditing();
    editor.endEdit(ok);
    back.requestFocus();
  }
}
