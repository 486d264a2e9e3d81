/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import com.borland.jbcl.model.ItemEditSite;
import com.borland.jbcl.model.ItemEditor;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The text field of a grid cell or form field whose column has an item editor (Column.getItemEditor): what the user
 * types opens the editor in a window under the field, started with the text as it would read; the value the editor
 * posts replaces the field's text and is entered as Enter enters it, Tab then going on to the next field or cell;
 * Escape leaves the field as it was (and the grid's cell no longer edited). Leaving the window (a click elsewhere,
 * another window) enters the editor's text as leaving a plain field does, and the focus stays where the user put it.
 */
public class ItemEditorField extends JTextField implements ItemEditSite {
  private final ItemEditor editor;
  private JDialog window;
  private String typed;
  /** A press of the mouse outside the window leaves it, before the grid or field pressed handles the press. */
  private final AWTEventListener pressed = e -> {
    Component c = (Component) e.getSource();
    if (e.getID() == MouseEvent.MOUSE_PRESSED && away(c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c))) finish(true, null);
  };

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
        if (away(e.getOppositeWindow())) finish(true, null);
      }
    });
    window = w;
    Toolkit.getDefaultToolkit().addAWTEventListener(pressed, AWTEvent.MOUSE_EVENT_MASK);
    editor.startEdit(typed, null, this);
    w.pack();
    Point p = getLocationOnScreen();
    w.setLocation(p.x, p.y + getHeight());
    w.setVisible(true);
  }

  /** Whether a window is another than the editor's (a box the editor opens over it keeps the edit going). */
  private boolean away(Window x) { return x == null || x != window && x.getOwner() != window; }

  /** Ended by Tab (Shift+Tab) in the editor, the focus goes on to the next (previous) cell or field. */
  public void finishEdit(boolean post) {
    AWTEvent e = EventQueue.getCurrentEvent();
    boolean tab = e instanceof KeyEvent && ((KeyEvent) e).getKeyCode() == KeyEvent.VK_TAB;
    finish(post, !tab ? 0 : ((KeyEvent) e).isShiftDown() ? -1 : 1);
  }

  /** Ends the edit; the focus goes back to the grid or field (move 0), on to its next (1) or previous (-1) cell or field, or stays (null). */
  private void finish(boolean post, Integer move) {
    JDialog w = window;
    if (w == null) return;
    window = null;
    Toolkit.getDefaultToolkit().removeAWTEventListener(pressed);
    boolean ok = post && editor.canPost();
    if (ok) setText(editor.getValue() == null ? "" : editor.getValue().toString());
    w.dispose();
    Component back = getParent() instanceof JTable ? getParent() : this;
    if (ok) postActionEvent();
    else if (back != this && ((JTable) back).getCellEditor() != null) ((JTable) back).getCellEditor().cancelCellEditing();
    editor.endEdit(ok);
    if (move == null) return;
    // the typing goes on in the grid or the field, or in the next (previous) cell or field as after a Tab there
    back.requestFocus();
    if (move != 0 && back == this) { if (move > 0) transferFocus(); else transferFocusBackward(); }
    else if (move != 0) ((JTable) back).getActionMap().get(move > 0 ? "selectNextColumnCell" : "selectPreviousColumnCell").actionPerformed(new ActionEvent(back, ActionEvent.ACTION_PERFORMED, null));
  }
}
