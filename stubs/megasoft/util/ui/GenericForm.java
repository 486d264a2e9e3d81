// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.DecoratedFrame;
import com.borland.jbcl.control.GridControl;
import InterGest.util.Messager;
import com.mdalsoft.trees.ui.DefaultTree;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import javax.swing.LayoutFocusTraversalPolicy;
import megasoft.search.Categorisable;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.util.Afficheur;

/**
 * The window of a category record: a grid of the dataset's rows on top, the fields of the current row
 * in the centre (data panels), buttons opening further groups of fields and the details at the bottom.
 * Subclasses describe it with the FlexibleContainer steps (parseForm, completeFields, setCenterPanels,
 * setButtonFrame, completeForm) or hand a ready FlexibleContainer to initForm. Without a dataset, the
 * grid shows the module's current dataset. Buttons New / Save / Delete act on the grid's dataset; Arbre, shown
 * when the category of the grid's dataset has a tree, opens that tree over it. Closing the form closes it alone, and Tab
 * goes from field to field in the order they show, as in a Swing window.
 */
public class GenericForm extends DecoratedFrame {
  protected DataSet ds;
  protected BevelPanel centerPanel;
  private final FlexibleContainer form = new FlexibleContainer();
  private final GridControl grid = new GridControl();
  private final Panel south = new Panel(new BorderLayout());
  private final Panel edit = new Panel(new FlowLayout(FlowLayout.LEFT));
  private final Button tree = button("Arbre", () -> Afficheur.showCenteredFrame(
      new DefaultTree((LocalFindModule) FindModuleProvider.getFindModule(), categorie().getTreeDescriptor(), grid.getDataSet()), false));

  public GenericForm() { this(0); }

  /** columns: number of label / field columns in each centre panel (0: one). */
  public GenericForm(int columns) {
    form.columns = columns;
    centerPanel = form.centerPanel;
    setExitOnClose(false);
    setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    setLayout(new BorderLayout());
    grid.setPreferredSize(new Dimension(600, 150));
    add(grid, BorderLayout.NORTH);
    add(centerPanel, BorderLayout.CENTER);
    south.add(form.buttonPanel, BorderLayout.CENTER);
    add(south, BorderLayout.SOUTH);
    edit.add(button("Rechercher", this::search));
    edit.add(button("Nouveau", () -> grid.getDataSet().insertRow(false)));
    edit.add(button("Enregistrer", () -> {
      DataSet d = grid.getDataSet();
      if (d.isEditing()) d.post();
      d.saveChanges();
    }));
    edit.add(button("Supprimer", () -> {
      DataSet d = grid.getDataSet();
      if (d.getRowCount() == 0 || Messager.messageDlg(getTitle(), "Supprimer la ligne courante ?", 9) != 1) return;
      d.deleteRow();
      d.saveChanges();
    }));
    edit.add(tree);
    south.add(edit, BorderLayout.NORTH);
  }

  /** The category of the grid's dataset; null when it has none. */
  private Categorie categorie() {
    DataSet d = grid.getDataSet();
    return d instanceof Categorisable ? Categorie.get(((Categorisable) d).getCodeCategorie()) : null;
  }

  /**
   * Every row of the form's category (parseForm: its fields show that category's data set), else of the category of
   * the grid's data set (a search with no condition).
   */
  private void search() {
    DataSet d = grid.getDataSet();
    if (!(d instanceof Categorisable)) return;
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(form.categorie != null ? form.categorie.getCode() : ((Categorisable) d).getCodeCategorie());
    DataSet r = ((LocalFindModule) FindModuleProvider.getFindModule()).getResultDataSet(lt, true);
    if (r != d) grid.setDataSet(r);
  }

  private Button button(String label, Runnable r) {
    Button b = new Button(label);
    b.addActionListener(e -> {
      try {
        if (grid.getDataSet() != null) r.run();
      } catch (RuntimeException ex) {
        ex.printStackTrace();
        Messager.messageDlg(label, String.valueOf(ex.getMessage()), 1);
      }
    });
    return b;
  }

  public void parseForm(int cat) { form.parseForm(cat); }
  public int[] completeFields(String panel, int[] fields, boolean required) { return form.completeFields(ds, panel, fields, required); }
  public void setCenterPanels(DataSet d, int[][] panels) { form.setCenterPanels(d, panels); }
  public void setButtonFrame(DataSet d, String[] labels, int[][] fields) { form.setButtonFrame(d, labels, fields); }

  public void completeForm(String[] panels, String[] labels, Container center, Container southPart, DataSet d, LocalFindModule lfm) {
    form.completeForm(panels, labels, center, southPart, d, lfm);
    grid.setDataSet(d);
    pack();
  }

  public void setDetailButtonBar(DetailButtonBar bar) {
    south.add(bar, BorderLayout.SOUTH);
    south.validate();
  }

  /** Shows a form described by fc (its centre, its buttons, its details bar when asked). */
  public void initForm(FlexibleContainer fc, LocalFindModule lfm) {
    remove(centerPanel);
    centerPanel = fc.centerPanel;
    add(centerPanel, BorderLayout.CENTER);
    south.removeAll();
    south.add(edit, BorderLayout.NORTH);
    south.add(fc.buttonPanel, BorderLayout.CENTER);
    DataSet d = fc.dataSet != null ? fc.dataSet : ds;
    if (fc.detailBar && d != null) south.add(new DetailButtonBar(d), BorderLayout.SOUTH);
    grid.setDataSet(d);
    pack();
  }

  public void setGridPreferedSize(Dimension d) { grid.setPreferredSize(d); }

  /** Drops the description used while building (the panels keep their fields). */
  public void disposePanels() { form.clearGroups(); }

  public void addNotify() {
    if (grid.getDataSet() == null) {
      DataSet d = ds;
      if (d == null) {
        LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        d = lfm == null ? null : lfm.getCurrentDataset();
      }
      if (d != null) grid.setDataSet(d);
    }
    tree.setVisible(categorie() != null && categorie().getTreeDescriptor() != null);
    super.addNotify();
  }
}
