/* Small replacement of the JBCL controls, written for this project: only the members the project calls. */
package com.borland.jbcl.control;

import InterGest.util.Messager;
import com.borland.dx.dataset.DataSet;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.function.Consumer;

/** A row of buttons that move through and edit a DataSet: first, prior, next, last, insert, delete, post, cancel, refresh. */
public class NavigatorControl extends Panel {
  private DataSet dataSet;

  public NavigatorControl() {
    super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    button("|<", DataSet::first, false);
    button("<", DataSet::prior, false);
    button(">", DataSet::next, false);
    button(">|", DataSet::last, false);
    button("+", ds -> writable(ds).insertRow(false), true);
    button("-", ds -> writable(ds).deleteRow(), true);
    button("Valider", DataSet::post, true);
    button("Annuler", DataSet::cancel, true);
    button("Actualiser", DataSet::refresh, true);
  }

  public void setDataSet(DataSet ds) { dataSet = ds; }

  /** The dataset, when it may be edited (DataSet.isEditable); a read-only one refuses new rows and deletes. */
  private static DataSet writable(DataSet ds) {
    if (!ds.isEditable()) throw new IllegalStateException("Ces donnees sont en lecture seule.");
    return ds;
  }

  private void button(String label, Consumer<DataSet> action, boolean edits) {
    Button b = new Button(label);
    b.addActionListener(e -> {
      DataSet ds = dataSet;
      if (ds == null) return;
      try {
        if (!ds.isOpen()) ds.open();
        action.accept(ds);
      } catch (Exception ex) {
        Messager.messageDlg("Erreur", ex.getMessage() != null ? ex.getMessage() : ex.toString(), 1);
      }
      if (edits) GridControl.reload(ds);
    });
    add(b);
  }
}
