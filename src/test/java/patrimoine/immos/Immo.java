package patrimoine.immos;

import InterGest.util.DataDescriptor;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import com.borland.dx.sql.dataset.QueryDescriptor;
import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.util.ui.ParametersFrame;
import org.junit.Assume;
import patrimoine.MainDataModule;

/**
 * Shared steps of the immos tests: the module as the desktop builds it once the licence check is behind it,
 * the processes and reports of category 4 as its menus run them, message boxes recorded and answered with
 * their first button, and reads of the database.
 */
final class Immo {
  static final String URL = "jdbc:mysql://127.0.0.1:3306/" + System.getenv().getOrDefault("ERP_DB", "bderpdemo");
  static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
  static LocalFindModule fm;

  private Immo() { }

  static synchronized LocalFindModule start() throws Exception {
    String d = System.getenv("DISPLAY");
    Assume.assumeTrue("no DISPLAY", d != null && !d.isEmpty());
    if (fm != null) return fm;
    Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
      if (ev.getID() != WindowEvent.WINDOW_OPENED) return;
      JOptionPane p = find(((WindowEvent) ev).getWindow(), JOptionPane.class);
      if (p == null) return;
      messages.add(String.valueOf(p.getMessage()));
      Object[] o = p.getOptions();
      EventQueue.invokeLater(() -> p.setValue(o != null && o.length > 0 ? o[0] : Integer.valueOf(JOptionPane.OK_OPTION)));
    }, AWTEvent.WINDOW_EVENT_MASK);
    for (String t : new String[] {"materiel", "materielsorti", "planammortissement", "ammortissement", "nomenclatureimmo", "maintenance",
        "panne", "criteremaintenance", "conditionmaintenance", "infossortie", "provision", "reevaluation", "virement", "ecriture", "familleimmo", "local"}) sql("delete from " + t);
    sql("insert into familleimmo (code, libelle, compte, compte_amortissement, compte_dotation_amortissement, compte_valeur_cession,"
        + " compte_produit_cession, compte_provision_depreciation, compte_dotation_provision, compte_reprise_provision) values"
        + " ('F1','Materiel de transport','2450','2845','6813','812','822','2945','6914','7914'),"
        + " ('F2','Materiel de bureau','2441','2844','6813','812','822','2944','6914','7914')");
    sql("insert into local (code, libelle) values ('L1','Siege')");
    LocalFindModule.setDd(new DataDescriptor(URL, "root", "CHANGE_ME", "com.mysql.jdbc.Driver"));
    LocalFindModule.verify("system", "CHANGE_ME");
    fm = MainDataModule.getDataModule(URL, "root", "CHANGE_ME", "com.mysql.jdbc.Driver");
    return fm;
  }

  static MaterielDataSet materiel() { return (MaterielDataSet) fm.getDataSet(4); }

  /** A new asset as a user enters it on the screen of category 4: its required fields saved, then its value. */
  static String asset(String libelle, String date, String type, int mois, double valeur) {
    MaterielDataSet m = materiel();
    m.insertRow(false);
    m.setString("LIBELLE", libelle);
    m.setString("DATE_ACQUISITION", date);
    m.setString("CODE_DETENTEUR", "1");
    m.setString("code_code_libelle_familleimmo_Famille", "F1");
    m.setString("CODE_CODE_LIBELLE_COMPTES_COMPTE", "2450");
    m.setString("ZOOM_CODE_41_LOCAL", "L1");
    m.setString("CODE_PROPRIETAIRE", "1");
    m.setString("code_libelle_typeacquisition_typeacquisition", "achat");
    m.setString("CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT", type);
    m.setInt("DUREE_AMORTISSEMENT", mois);
    m.post();
    m.setDouble("VALEUR_ACHAT", valeur);
    m.post();
    return m.getString("CODE");
  }

  /** Makes the asset the current row of category 4. */
  static MaterielDataSet select(String code) {
    MaterielDataSet m = materiel();
    for (int pass = 0; pass < 2; pass++) {
      for (int i = 0; i < m.getRowCount(); i++) {
        m.goToRow(i);
        if (code.equals(m.getString("CODE"))) return m;
      }
      // not shown: searched again, every asset
      m.close();
      m.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from materiel order by code", null, true, 0));
      m.executeQuery();
    }
    throw new AssertionError("no asset " + code);
  }

  /** The item of the category-4 process menu: chosen, and its parameters (if any) typed and confirmed. */
  static void run(String label, String... params) throws Exception {
    MenuItem mi = item(label, false, 4);
    onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, "");
      for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
    });
    if (params.length == 0) return;
    ParametersFrame f = null;
    for (int i = 0; i < 100 && f == null; i++, Thread.sleep(50))
      for (Window w : Window.getWindows()) if (w instanceof ParametersFrame && w.isShowing()) f = (ParametersFrame) w;
    if (f == null) throw new AssertionError("no parameters for " + label);
    ParametersFrame p = f;
    onEdt(() -> {
      for (int i = 0; i < params.length; i++) p.set(i, params[i]);
      for (JButton b : findAll(p, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** The item of the category-4 report menu, chosen. */
  static void report(String label) throws Exception { report(4, label); }

  /** The item of the report menu of the category, chosen. */
  static void report(int cat, String label) throws Exception {
    MenuItem mi = item(label, true, cat);
    onEdt(() -> {
      ActionEvent e = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, "");
      for (ActionListener l : mi.getActionListeners()) l.actionPerformed(e);
    });
  }

  private static MenuItem item(String label, boolean reports, int cat) {
    Menu all = new Menu();
    if (reports) Categorie.completeMenuEtats(all);
    else Categorie.completeMenuTraitements(all);
    for (int i = 0; i < all.getItemCount(); i++) {
      if (!("categorie" + cat).equals(all.getItem(i).getName())) continue;
      Menu m = (Menu) all.getItem(i);
      for (int j = 0; j < m.getItemCount(); j++) if (label.equals(m.getItem(j).getLabel().trim())) return m.getItem(j);
    }
    throw new AssertionError("no item " + label);
  }

  interface Step { void run() throws Exception; }

  static void onEdt(Step s) throws Exception {
    Exception[] thrown = new Exception[1];
    EventQueue.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { thrown[0] = e; }
    });
    if (thrown[0] != null) throw thrown[0];
  }

  static <T> T find(Container c, Class<T> k) {
    List<T> l = findAll(c, k);
    return l.isEmpty() ? null : l.get(0);
  }

  static <T> List<T> findAll(Container c, Class<T> k) {
    List<T> out = new ArrayList<>();
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) out.add(k.cast(x));
      if (x instanceof Container) out.addAll(findAll((Container) x, k));
    }
    return out;
  }

  static Connection db() throws Exception {
    Class.forName("com.mysql.jdbc.Driver");
    return DriverManager.getConnection(URL + "?useSSL=false&characterEncoding=UTF-8", "root", "CHANGE_ME");
  }

  static void sql(String s, Object... args) throws Exception {
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      ps.executeUpdate();
    }
  }

  /** The rows of a query, each as its columns joined by a space. */
  static List<String> rows(String s, Object... args) throws Exception {
    List<String> out = new ArrayList<>();
    try (Connection c = db(); PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= n; i++) b.append(i > 1 ? " " : "").append(rs.getString(i));
        out.add(b.toString());
      }
    }
    return out;
  }
}
