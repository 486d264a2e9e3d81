/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import com.borland.jbcl.layout.XYLayout;
import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/** A Panel with a raised bevel, laid out with an XYLayout unless told otherwise; a click on it fires its action listeners. */
public class BevelPanel extends Panel {
  private ActionListener actionListener;

  public BevelPanel() {
    super(new XYLayout());
    enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
  }

  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_CLICKED && actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, e.getWhen(), e.getModifiersEx()));
  }

  public Insets getInsets() { return new Insets(2, 2, 2, 2); }

  public void paint(Graphics g) {
    g.setColor(getBackground() != null ? getBackground() : java.awt.SystemColor.control);
    g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, true);
    super.paint(g);
  }
}
