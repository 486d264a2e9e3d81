/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search.ui;

import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jbcl.control.GridControl;
import com.mdalsoft.trees.ui.DefaultTree;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import megasoft.search.Categorie;
import megasoft.search.ComparatorTerm;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.util.Afficheur;
import megasoft.util.Reportable;
import megasoft.util.ui.DetailButtonBar;

/**
 * The screen of a category: one search field per column, the grid of the category's data set, buttons
 * New / Save / Delete / Refresh (and Tree when the category has a tree descriptor: the tree window over the
 * grid's data set), one button per detail of the data set, and the menus of the category's processes and reports.
 */
class CategorieScreen extends Frame {
  private final LocalFindModule lfm;
  private final Categorie cat;
  private DataSet ds;
  private final GridControl grid = new GridControl();
  private final Map<String, TextField> fields = new LinkedHashMap<>();
  /** Of a groupable category (a cumul): the columns its sums are grouped by, comma separated. */
  private final TextField grouping = new TextField(12);
  private final DetailButtonBar details = new DetailButtonBar();

  CategorieScreen(LocalFindModule lfm, Categorie cat, DataSet ds) {
    super(cat.getLibelle() == null ? "Categorie " + cat.getCode() : cat.getLibelle());
    this.lfm = lfm;
    this.cat = cat;
    this.ds = ds;
    setLayout(new BorderLayout());
    Panel search = new Panel(new GridLayout(0, 4, 4, 2));
    for (Column c : ds.getColumns()) {
      if (c.getCalcType() != 0 || !c.isVisible()) continue;
      TextField t = new TextField(12);
      t.addActionListener(e -> search());
      fields.put(c.getColumnName(), t);
      search.add(new Label(c.getCaption()));
      search.add(t);
    }
    if (cat.isGroupable()) {
      grouping.addActionListener(e -> search());
      search.add(new Label("Regrouper par"));
      search.add(grouping);
    }
    ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    sp.add(search);
    sp.setPreferredSize(new Dimension(760, Math.min(140, 30 * ((fields.size() + 1) / 2) + 10)));
    add(sp, BorderLayout.NORTH);
    grid.setDataSet(ds);
    grid.setPreferredSize(new Dimension(760, 360));
    add(grid, BorderLayout.CENTER);
    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
    details.setDataSet(ds);
    buttons.add(details);
    buttons.add(button("Rechercher", this::search));
    buttons.add(button("Nouveau", () -> writable().insertRow(false)));
    buttons.add(button("Enregistrer", this::save));
    buttons.add(button("Supprimer", this::delete));
    buttons.add(button("Actualiser", () -> this.ds.refresh()));
    if (cat.getTreeDescriptor() != null)
      buttons.add(button("Arbre", () -> Afficheur.showCenteredFrame(new DefaultTree(lfm, cat.getTreeDescriptor(), this.ds), false)));
    add(buttons, BorderLayout.SOUTH);
    MenuBar mb = menus(cat);
    if (ds instanceof Reportable) addReport(mb, (Reportable) ds);
    setMenuBar(mb);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { dispose(); }
    });
  }

  /** The menus of the category's processes (Traitements) and reports (Etats). */
  static MenuBar menus(Categorie cat) {
    MenuBar mb = new MenuBar();
    Menu processes = new Menu();
    Categorie.completeMenuTraitements(processes);
    addOwn(cat, mb, processes, "Traitements");
    Menu reports = new Menu();
    Categorie.completeMenuEtats(reports);
    addOwn(cat, mb, reports, "Etats");
    return mb;
  }

  /** Puts in mb, under label, the sub-menu of this category among those of every category. */
  private static void addOwn(Categorie cat, MenuBar mb, Menu all, String label) {
    for (int i = 0; i < all.getItemCount(); i++) {
      MenuItem m = all.getItem(i);
      if (m instanceof Menu && ("categorie" + cat.getCode()).equals(m.getName())) {
        all.remove(i);
        m.setLabel(label);
        mb.add((Menu) m);
        return;
      }
    }
  }

  /**
   * A data set that is its own report is an item of the Etats menu, under the screen's title (unless the category
   * lists it already); it reports the data set shown when chosen.
   */
  private void addReport(MenuBar mb, Reportable r) {
    Menu etats = null;
    for (int i = 0; i < mb.getMenuCount(); i++) if ("Etats".equals(mb.getMenu(i).getLabel())) etats = mb.getMenu(i);
    if (etats == null) mb.add(etats = new Menu("Etats"));
    String label = getTitle();
    for (int i = 0; i < etats.getItemCount(); i++) if (label.equals(etats.getItem(i).getLabel())) return;
    MenuItem m = new MenuItem(label);
    m.addActionListener(e -> {
      try {
        (ds instanceof Reportable ? (Reportable) ds : r).doReport();
      } catch (Exception ex) {
        ex.printStackTrace();
        Messager.messageDlg(label, String.valueOf(ex.getMessage()), 1);
      }
    });
    etats.add(m);
  }

  private Button button(String label, Runnable r) { return DetailButtonBar.button(label, label, r); }

  /**
   * Searches the category with the filled fields: text begins with the value (* or % as jokers), others are
   * equal; the sums of a groupable category are grouped by the columns given (none: the category's own sums).
   */
  private void search() {
    if (cat.isGroupable()) cat.getTable().group(grouping.getText().trim());
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(cat.getCode());
    for (Map.Entry<String, TextField> e : fields.entrySet()) {
      String v = e.getValue().getText().trim();
      if (v.isEmpty()) continue;
      Column c = ds.hasColumn(e.getKey());
      boolean text = c == null || c.getDataType() == Variant.STRING;
      if (v.contains("*") || v.contains("%")) lt.add(new ComparatorTerm(e.getKey(), v.replace('*', '%'), " like "));
      else lt.add(new ComparatorTerm(e.getKey(), text ? v + "%" : v, text ? " like " : "="));
    }
    DataSet r = lfm.getResultDataSet(lt, true);
    if (r != ds) {
      ds = r;
      grid.setDataSet(r);
      details.setDataSet(r);
    }
  }

  private void save() {
    if (ds.isEditing()) ds.post();
    ds.saveChanges();
  }

  /** The data set, when it may be edited (DataSet.isEditable); a read-only one refuses new rows and deletes. */
  private DataSet writable() {
    if (!ds.isEditable()) throw new IllegalStateException("Ces donnees sont en lecture seule.");
    return ds;
  }

  private void delete() {
    if (writable().getRowCount() == 0) return;
    if (Messager.messageDlg(getTitle(), "Supprimer la ligne courante ?", 9) != 1) return;
    ds.deleteRow();
    ds.saveChanges();
  }
}
