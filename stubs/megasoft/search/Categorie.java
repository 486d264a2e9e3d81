/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.sql.dataset.Database;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import InterGest.util.Messager;
import megasoft.util.ColScopeManager;
import megasoft.util.DataSetProvider;
import megasoft.util.Reportable;
import megasoft.util.Traitement;
import megasoft.util.TraitementAdapter;
import megasoft.util.TreeDescriptor;

/**
 * A category: a row of table categorie (code, libelle, nomtable, menu, cle, champs_obligatoires) with the
 * Table of its search, its lookup columns, and the processes and reports registered for it.
 */
public class Categorie {
  private static final Map<Integer, Categorie> CACHE = new HashMap<>();
  private static final Map<Integer, Traitement[]> PROCESSES = new LinkedHashMap<>();
  private static final Map<Integer, Reportable[]> REPORTS = new LinkedHashMap<>();
  private static LocalFindModule module;
  private static String[] allFindZoomColumns = {};
  private static final String COLS = "select code, libelle, nomtable, menu, cle, champs_obligatoires from categorie";

  private final int code;
  private String libelle, tableName, menu, key;
  private String[] requiredFields, findZoomColumns;
  private boolean groupable, read;
  private DataSetProvider provider;
  private TreeDescriptor treeDescriptor;
  private ColScopeManager scopeManager;
  private Table table;

  /** A category made in code; what table categorie says of that code is read when needed. */
  public Categorie(int code, String label) {
    this.code = code;
    this.libelle = label;
  }

  // ------------------------------------------------------------------ registry
  public static Categorie get(int code) { return get(code, null); }

  public static Categorie get(String code) { return get(code, null); }

  public static Categorie get(String code, LocalFindModule lfm) {
    if (code == null || !code.trim().matches("-?\\d+")) return null;
    return get(Integer.parseInt(code.trim()), lfm);
  }

  /** The category of that code, read from table categorie; null when the table has no such row. */
  static Categorie get(int code, LocalFindModule lfm) {
    synchronized (CACHE) {
      Categorie c = CACHE.get(code);
      if (c != null) return c;
    }
    List<Categorie> l = read((lfm != null ? lfm : module()).getDatabase(), " where code=?", code);
    return l.isEmpty() ? null : l.get(0);
  }

  /** Registers a category made in code under that code. */
  public static void put(Categorie c, int code) {
    synchronized (CACHE) { CACHE.put(code, c); }
  }

  public static Categorie getCategorieByTable(String table, LocalFindModule lfm) {
    Categorie c = cachedByTable(table);
    if (c != null) return c;
    List<Categorie> l = read((lfm != null ? lfm : module()).getDatabase(), " where lower(nomtable)=lower(?) order by code", table);
    return l.isEmpty() ? null : l.get(0);
  }

  /** The first category read so far on that table, or null. */
  static Categorie cachedByTable(String table) {
    Categorie best = null;
    synchronized (CACHE) {
      for (Categorie c : CACHE.values())
        if (c.tableName != null && c.tableName.equalsIgnoreCase(table) && (best == null || c.code < best.code)) best = c;
    }
    return best;
  }

  /** Reads every category of table categorie. */
  static List<Categorie> loadAll(Database db) { return read(db, " order by code"); }

  /** Reads categories and caches those not cached yet (the cached ones are returned in their place). */
  private static List<Categorie> read(Database db, String where, Object... params) {
    List<Categorie> out = new ArrayList<>();
    try (PreparedStatement ps = db.createPreparedStatement(COLS + where)) {
      for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          int code = rs.getInt(1);
          synchronized (CACHE) {
            Categorie c = CACHE.get(code);
            if (c == null) CACHE.put(code, c = new Categorie(code, null));
            if (!c.read) c.fill(rs);
            out.add(c);
          }
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Lecture de la table categorie : " + e.getMessage(), e);
    }
    return out;
  }

  private void fill(ResultSet rs) throws SQLException {
    read = true;
    if (libelle == null) libelle = rs.getString(2);
    if (tableName == null) tableName = trim(rs.getString(3));
    menu = trim(rs.getString(4));
    key = trim(rs.getString(5));
    String req = rs.getString(6);
    if (requiredFields == null && req != null && !req.trim().isEmpty()) requiredFields = req.trim().split("\\s*,\\s*");
  }

  /** Completes a category made in code from its row of table categorie, if there is one. */
  private void readRow() {
    if (read) return;
    read = true;
    try (PreparedStatement ps = module().getDatabase().createPreparedStatement(COLS + " where code=?")) {
      ps.setInt(1, code);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) fill(rs);
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Lecture de la categorie " + code + " : " + e.getMessage(), e);
    }
  }

  private static String trim(String s) { return s == null || s.trim().isEmpty() ? null : s.trim(); }

  /** The module whose database categories are read from. */
  static LocalFindModule module() {
    LocalFindModule m = module != null ? module : LocalFindModule.getFindModule();
    if (m == null) m = (LocalFindModule) FindModuleProvider.getFindModule();
    if (m == null) throw new IllegalStateException("Aucun module de recherche ouvert");
    return m;
  }

  public static void setFindModule(LocalFindModule lfm) { module = lfm; }

  static void forget(LocalFindModule lfm) { if (module == lfm) module = null; }

  /** Default find zoom columns of every category (those present in its table are used). */
  public static void setAllFindZoomColums(String[] cols) { allFindZoomColumns = cols == null ? new String[0] : cols.clone(); }

  // ------------------------------------------------------------------ description
  public int getCode() { return code; }

  public String getLibelle() {
    readRow();
    return libelle;
  }

  /** Resource key of the category's name: its caption. */
  public String getAppelation() {
    String l = getLibelle();
    return l != null ? l : "categorie " + code;
  }

  String getMenu() {
    readRow();
    return menu;
  }

  /** Key column of the category's table (default code). */
  public String key() {
    readRow();
    if (key != null) return key;
    Field f = getTable().getField("code");
    return f != null ? f.name : "code";
  }

  public synchronized Table getTable() {
    readRow();
    if (table == null) table = new Table(this, tableName);
    return table;
  }

  /** The required fields (champs_obligatoires), or null. */
  public String[] getRequiredFields() {
    readRow();
    return requiredFields == null ? null : requiredFields.clone();
  }

  /**
   * The lookup column of the table bound to col: col when it is a lookup column, else zoom_code_<n>_<col without
   * code_>, else col itself when it is a field of the table (null when it is none).
   */
  public String getFieldEditorName(String col) {
    if (col == null) return null;
    Field own = getTable().getField(col);
    if (own != null && Lookup.captionColumn(own.name, module()) != null) return own.name;
    String suffix = "_" + col.replaceFirst("(?i)^code_", "").toLowerCase();
    for (Field f : getTable().getFields())
      if (f.name.toLowerCase().matches("zoom_code_\\d+" + java.util.regex.Pattern.quote(suffix))) return f.name;
    return own != null ? own.name : null;
  }

  public void setFindZoomColumns(String[] cols) { findZoomColumns = cols == null ? null : cols.clone(); }

  /**
   * The columns a lookup on this category shows: its find zoom columns (else the default ones) present
   * in its table. With realNames the names of the table (the key when none is present), else the names
   * as given.
   */
  public List<String> zoomColumns(boolean realNames) {
    String[] wanted = findZoomColumns != null ? findZoomColumns : allFindZoomColumns;
    Table t = getTable();
    List<String> out = new ArrayList<>();
    boolean known = !t.getFields().isEmpty();
    for (String w : wanted) {
      Field f = t.getField(w);
      if (f != null) out.add(realNames ? f.name : w);
      else if (!known && !realNames && findZoomColumns != null) out.add(w);
    }
    if (out.isEmpty() && realNames) out.add(key());
    return out;
  }

  public void createExternalLink(DataSet ds, LocalFindModule lfm) {
    (lfm != null ? lfm : module()).linkLookups(ds, true, null);
  }

  /** Reads the table's fields again, after its SQL parts or its table changed. */
  public void updateStructure() { getTable().update(); }

  public void setGroupable(boolean g) { groupable = g; }

  public boolean isGroupable() { return groupable; }

  public void setDataSetProvider(DataSetProvider p) { provider = p; }

  DataSetProvider getDataSetProvider() { return provider; }

  public void setTreeDescriptor(TreeDescriptor t) { treeDescriptor = t; }

  public TreeDescriptor getTreeDescriptor() { return treeDescriptor; }

  public ColScopeManager getColScopeManager() { return scopeManager; }

  /** Gives the category a column scope manager on that data set. */
  public void initScopeManager(DataSet ds) {
    ColScopeManager m = new ColScopeManager();
    m.setDataSet(ds);
    scopeManager = m;
  }

  // ------------------------------------------------------------------ processes and reports
  public void setReports(Reportable[] r) { setReports(r, code); }

  static void setReports(Reportable[] r, int code) {
    synchronized (REPORTS) { REPORTS.put(code, r == null ? new Reportable[0] : r.clone()); }
  }

  static void setProcesses(Traitement[] t, int code) {
    synchronized (PROCESSES) { PROCESSES.put(code, t == null ? new Traitement[0] : t.clone()); }
  }

  static Traitement[] processes(int code) {
    synchronized (PROCESSES) { Traitement[] t = PROCESSES.get(code); return t == null ? new Traitement[0] : t.clone(); }
  }

  static Reportable[] reports(int code) {
    synchronized (REPORTS) { Reportable[] r = REPORTS.get(code); return r == null ? new Reportable[0] : r.clone(); }
  }

  /** The categories the trees name: each tree's own category and the member category of its processes (getCodeCategorie). */
  public static List<Integer> treeCategories() {
    List<Categorie> cats;
    synchronized (CACHE) { cats = new ArrayList<>(CACHE.values()); }
    List<Integer> out = new ArrayList<>();
    for (Categorie c : cats) {
      TreeDescriptor t = c.treeDescriptor;
      if (t == null) continue;
      if (t.getCodeCategorie() != 0 && !out.contains(t.getCodeCategorie())) out.add(t.getCodeCategorie());
      for (Traitement p : t.getProcesses()) {
        try {
          Object code = p.getClass().getMethod("getCodeCategorie").invoke(p);
          if (code != null && String.valueOf(code).trim().matches("\\d+") && !out.contains(Integer.valueOf(String.valueOf(code).trim())))
            out.add(Integer.valueOf(String.valueOf(code).trim()));
        } catch (ReflectiveOperationException e) {
          // a process without member category
        }
      }
    }
    return out;
  }

  /** The processes of the categories' trees, one sub-menu per category (named "categorie<code>"). */
  public static void completeMenuOutils(Menu menu) {
    List<Categorie> cats;
    synchronized (CACHE) { cats = new ArrayList<>(CACHE.values()); }
    cats.sort((a, b) -> Integer.compare(a.code, b.code));
    for (Categorie c : cats) {
      TreeDescriptor t = c.treeDescriptor;
      if (t == null || t.getProcesses().length == 0) continue;
      Menu sub = new Menu(c.title());
      sub.setName("categorie" + c.code);
      for (Traitement p : t.getProcesses()) sub.add(processItem(p, c.code));
      menu.add(sub);
    }
  }

  /** The reports registered per category, one sub-menu per category (named "categorie<code>"). */
  public static void completeMenuEtats(Menu menu) {
    Map<Integer, Reportable[]> all;
    synchronized (REPORTS) { all = new LinkedHashMap<>(REPORTS); }
    for (Map.Entry<Integer, Reportable[]> e : all.entrySet()) {
      if (e.getValue().length == 0) continue;
      Menu sub = new Menu(title(e.getKey()));
      sub.setName("categorie" + e.getKey());
      for (int i = 0; i < e.getValue().length; i++) sub.add(reportItem(e.getValue()[i], e.getKey(), i));
      menu.add(sub);
    }
  }

  /**
   * The processes registered per category, one sub-menu per category (named "categorie<code>"); inside it a
   * process given a group (TraitementAdapter.setGroupId) is listed in the sub-menu of that group.
   */
  public static void completeMenuTraitements(Menu menu) {
    Map<Integer, Traitement[]> all;
    synchronized (PROCESSES) { all = new LinkedHashMap<>(PROCESSES); }
    for (Map.Entry<Integer, Traitement[]> e : all.entrySet()) {
      if (e.getValue().length == 0) continue;
      Menu sub = new Menu(title(e.getKey()));
      sub.setName("categorie" + e.getKey());
      for (int i = 0; i < e.getValue().length; i++) {
        Traitement t = e.getValue()[i];
        addGrouped(sub, processItem(t, e.getKey(), i), t instanceof TraitementAdapter ? ((TraitementAdapter) t).getGroupId() : null);
      }
      menu.add(sub);
    }
  }

  /** Adds item to menu, or to its sub-menu labelled group (made when missing) when a group is given. */
  private static void addGrouped(Menu menu, MenuItem item, String group) {
    if (group == null || group.trim().isEmpty()) { menu.add(item); return; }
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) instanceof Menu && group.equals(menu.getItem(i).getLabel())) { ((Menu) menu.getItem(i)).add(item); return; }
    Menu g = new Menu(group);
    g.add(item);
    menu.add(g);
  }

  /** A menu item running the process on the category's data set (when it has none of its own). */
  static MenuItem processItem(Traitement t, int cat) { return processItem(t, cat, -1); }

  /** With an index, the item runs the process registered for the category at that place when chosen (a data set registers its own anew on each search). */
  static MenuItem processItem(Traitement first, int cat, int index) {
    MenuItem i = new MenuItem(first.getLibelle() == null ? first.getClass().getSimpleName() : first.getLibelle());
    i.addActionListener(e -> {
      Traitement[] now = processes(cat);
      runProcess(index >= 0 && index < now.length && now[index].getClass() == first.getClass() ? now[index] : first, cat, e);
    });
    return i;
  }

  static void runProcess(Traitement t, int cat, ActionEvent e) {
    try {
      if (t instanceof DataSetAware && ((DataSetAware) t).getDataSet() == null) {
        DataSet ds = module().getDataSet(cat);
        if (ds != null) ((DataSetAware) t).setDataSet(ds);
      }
      t.actionPerformed(e);
    } catch (RuntimeException ex) {
      ex.printStackTrace();
      Messager.messageDlg(t.getLibelle() == null ? "Traitement" : t.getLibelle(), String.valueOf(ex.getMessage()), 1);
    }
  }

  /** A menu item running the report. */
  static MenuItem reportItem(Reportable r) { return reportItem(r, 0, -1); }

  /** With a category, the item runs the report registered for it at that place when chosen (a data set registers itself anew on each search). */
  static MenuItem reportItem(Reportable first, int cat, int index) {
    MenuItem i = new MenuItem(first.getLibelle() == null ? first.getClass().getSimpleName() : first.getLibelle());
    i.addActionListener(e -> {
      Reportable r = first;
      Reportable[] now;
      synchronized (REPORTS) { now = REPORTS.get(cat); }
      if (index >= 0 && now != null && index < now.length && now[index].getClass() == first.getClass()) r = now[index];
      try {
        r.doReport();
      } catch (Exception ex) {
        ex.printStackTrace();
        Messager.messageDlg(r.getLibelle() == null ? "Etat" : r.getLibelle(), String.valueOf(ex.getMessage()), 1);
      }
    });
    return i;
  }

  private String title() { return getLibelle() != null ? getLibelle() : "Categorie " + code; }

  private static String title(int code) {
    Categorie c;
    try { c = get(code); } catch (RuntimeException e) { c = null; }
    return c != null ? c.title() : "Categorie " + code;
  }

  public String toString() { return code + " " + libelle; }
}
