/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import InterGest.util.Messager;
import java.awt.BorderLayout;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/** Imports an exported file (DataSetData, or the sets written by Exporteur) into the table of the current dataset: new codes are inserted, known ones updated. */
public class ImportFrame extends JFrame {
  private final PathFieldControl pfc = new PathFieldControl();

  public ImportFrame() {
    setTitle(Dictionnary.getDefaultResourceValue("importation", "Importation de donn\u00e9es"));
    JPanel south = new JPanel();
    JButton ok = new JButton("OK"), cancel = new JButton(Dictionnary.getDefaultResourceValue("Annuler", "Annuler"));
    ok.addActionListener(e -> {
      try {
        importer(pfc.getFileName());
        setVisible(false);
      } catch (Exception ex) {
        Messager.messageDlg(getTitle(), ex.getMessage(), 1);
      }
    });
    cancel.addActionListener(e -> setVisible(false));
    south.add(ok);
    south.add(cancel);
    getContentPane().add(new JLabel(Dictionnary.getDefaultResourceValue("fichier", "Fichier :")), BorderLayout.NORTH);
    getContentPane().add(pfc, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    pack();
  }

  private static void importer(String file) throws Exception {
    LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();
    DataSet current = fm.getCurrentDataset();
    Object o;
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) { o = in.readObject(); }
    DataSetData dsd = o instanceof DataSetData ? (DataSetData) o : (DataSetData) ((Object[]) ((SerializableVector) o).get(1))[1];
    TableDataSet rows = new TableDataSet();
    dsd.loadDataSet(rows);
    rows.open();
    String table = current.getTableName();
    for (int r = 0; r < rows.getRowCount(); r++) {
      rows.goToRow(r);
      QueryDataSet q = new QueryDataSet();
      q.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " + table + " where code=" + SimpleDataSet.quote(rows.getString("code"))));
      q.open();
      if (q.getRowCount() == 0) q.insertRow(false);
      for (int i = 0; i < rows.getColumnCount(); i++) {
        String c = rows.getColumn(i).getColumnName();
        if (q.hasColumn(c) != null) q.setString(c, rows.getString(i));
      }
      q.post();
      q.saveChanges();
    }
    if (current.isOpen()) current.refresh();
  }
}
