/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import megasoft.search.LocalFindModule;
import megasoft.util.TraitementAdapter;

/**
 * Attaches up to five files (paths given as parameters) to the current record: one row each in
 * its document detail, the first detail set with a column named chemin_upload..., saved at once.
 */
public class GenericAttachFileProcess extends TraitementAdapter {
  private static final String[] FILES = {"chemin_upload_fichier_1_", "chemin_upload_fichier_2_", "chemin_upload_fichier_3_",
      "chemin_upload_fichier_4_", "chemin_upload_fichier_5_"};

  public GenericAttachFileProcess(LocalFindModule lfm) {
    fm = lfm;
    setLibelle(lfm.getDefaultResourceValue("Attacher des fichiers"));
    setParametres(FILES, true);
  }

  public void okPerformed(ActionEvent e) {
    try {
      DataSet ds = getDataSet() != null ? getDataSet() : fm.getCurrentDataset();
      if (ds == null || !ds.isOpen() || ds.getRowCount() == 0) throw new IllegalStateException("aucun enregistrement courant");
      DataSet docs = null;
      String col = null;
      for (DataSet d : ds.getDetails()) {
        for (Column c : d.getColumns())
          if (c.getColumnName().toLowerCase().startsWith("chemin_upload")) {
            col = c.getColumnName();
            break;
          }
        if (col != null) {
          docs = d;
          break;
        }
      }
      if (docs == null) throw new IllegalStateException("pas de liste de documents pour " + ds.getTableName());
      if (!docs.isOpen()) docs.open();
      int n = 0;
      for (int i = 0; i < FILES.length; i++) {
        String path = getParameterValue(i);
        if (path == null || path.trim().length() == 0) continue;
        docs.insertRow(false);
        docs.setString(col, path.trim());
        docs.post();
        n++;
      }
      docs.saveChanges();
      notifyUser(getLibelle(), n + " fichier(s) attache(s)");
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
