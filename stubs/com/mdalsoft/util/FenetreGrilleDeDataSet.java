/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import megasoft.util.Validable;

/** A window showing a data set as a grid; OK and Cancel are passed to a Validable, then the window hides (closing is Cancel). */
public class FenetreGrilleDeDataSet extends Frame {
  public FenetreGrilleDeDataSet(DataSet ds, final Validable v) {
    super(ds == null ? "" : String.valueOf(ds.getTableName() == null ? "" : ds.getTableName()));
    setLayout(new BorderLayout());
    GridControl grid = new GridControl();
    grid.setDataSet(ds);
    add(grid, BorderLayout.CENTER);
    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
    Button ok = new Button("OK"), cancel = new Button("Annuler");
    ok.addActionListener(e -> {
      v.okPerformed(e);
      setVisible(false);
    });
    cancel.addActionListener(e -> {
      v.cancelPerformed(e);
      setVisible(false);
    });
    buttons.add(ok);
    buttons.add(cancel);
    add(buttons, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        v.cancelPerformed(new ActionEvent(FenetreGrilleDeDataSet.this, ActionEvent.ACTION_PERFORMED, "cancel"));
        setVisible(false);
      }
    });
    setSize(700, 400);
  }
}
