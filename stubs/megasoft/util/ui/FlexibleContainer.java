// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.BevelPanel;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;

/**
 * The description of a category form, built by steps: named groups of fields (column ordinals), shown
 * either as panels of the centre (setCenterPanels) or behind buttons that open them in a window
 * (setButtonFrame); completeForm adds a button for the fields no named group holds. A GenericForm shows it
 * (initForm); the web entry form lays out its groups (GenericAddForm.setFormsParams).
 */
public class FlexibleContainer {
  protected BevelPanel centerPanel = new BevelPanel();
  protected LocalFindModule lfm;
  final Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
  private final Map<String, int[]> groups = new LinkedHashMap<>();
  Categorie categorie;
  DataSet dataSet;
  boolean detailBar;
  int columns;

  public FlexibleContainer() { }

  /** Takes the category whose form this is (its required fields complete the main panels). */
  public void parseForm(int cat) { categorie = Categorie.get(cat); }

  /**
   * Records the group name: its valid fields (unknown ordinals, below 0, and repeats dropped); with
   * required, the category's required fields that no group holds yet are added. Returns the group.
   */
  public int[] completeFields(DataSet ds, String name, int[] fields, boolean required) {
    List<Integer> out = new ArrayList<>();
    int n = ds.getColumnCount();
    for (int f : fields == null ? new int[0] : fields) if (f >= 0 && f < n && !out.contains(f)) out.add(f);
    String[] req = required && categorie != null ? categorie.getRequiredFields() : null;
    if (req != null) {
      Set<Integer> placed = placed(groups.keySet());
      for (String r : req) {
        int o = ordinal(ds, r.trim());
        if (o >= 0 && !placed.contains(o) && !out.contains(o)) out.add(o);
      }
    }
    int[] g = out.stream().mapToInt(Integer::intValue).toArray();
    groups.put(name, g);
    dataSet = ds;
    return g;
  }

  /** Fills the centre with one data panel per group of fields, side by side. */
  public void setCenterPanels(DataSet ds, int[][] panels) {
    dataSet = ds;
    centerPanel.removeAll();
    centerPanel.setLayout(new GridLayout(1, Math.max(1, panels.length), 8, 0));
    for (int[] p : panels) {
      DataPanel dp = new DataPanel();
      if (columns > 0) dp.setMaxRows((p.length + columns - 1) / columns);
      dp.setFieldNumbers(p);
      dp.setDataSet(ds);
      centerPanel.add(dp);
    }
    centerPanel.validate();
  }

  /** One button per label, opening a window with its group of fields. */
  public void setButtonFrame(DataSet ds, String[] labels, int[][] fields) {
    dataSet = ds;
    buttonPanel.removeAll();
    for (int i = 0; i < labels.length && i < fields.length; i++) buttonPanel.add(new FrameFieldsButton(ds, labels[i], fields[i]));
    buttonPanel.validate();
  }

  /**
   * Ends the form: panels and labels name the groups shown (centre panels and button windows); the columns
   * none of them holds get an "Autres informations" button in south (the form's button row when null).
   */
  public void completeForm(String[] panels, String[] labels, Container center, Container south, DataSet ds, LocalFindModule lfm) {
    if (lfm != null) this.lfm = lfm;
    dataSet = ds;
    Set<String> names = new HashSet<>();
    if (panels != null) names.addAll(Arrays.asList(panels));
    if (labels != null) names.addAll(Arrays.asList(labels));
    Set<Integer> placed = placed(names);
    List<Integer> rest = new ArrayList<>();
    for (int i = 0; i < ds.getColumnCount(); i++) if (!placed.contains(i)) rest.add(i);
    if (!rest.isEmpty()) {
      Container s = south == null ? buttonPanel : south;
      s.add(new FrameFieldsButton(ds, "Autres informations", rest.stream().mapToInt(Integer::intValue).toArray()));
      s.validate();
    }
    if (center != null) center.validate();
  }

  /** Whether the form shows the buttons of the dataset's details. */
  public void setDetailButtonBar(boolean b) { detailBar = b; }

  /** The recorded groups, by name, in the order they were made. */
  public Map<String, int[]> getFieldGroups() { return Collections.unmodifiableMap(groups); }

  void clearGroups() { groups.clear(); }

  private Set<Integer> placed(Set<String> names) {
    Set<Integer> s = new HashSet<>();
    for (Map.Entry<String, int[]> e : groups.entrySet())
      if (names.contains(e.getKey())) for (int i : e.getValue()) s.add(i);
    return s;
  }

  static int ordinal(DataSet ds, String name) {
    Column[] cols = ds.getColumns();
    for (int i = 0; i < cols.length; i++) if (cols[i].getColumnName().equalsIgnoreCase(name)) return i;
    return -1;
  }
}
