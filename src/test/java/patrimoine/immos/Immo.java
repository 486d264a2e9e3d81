package patrimoine.immos;

import com.borland.dx.sql.dataset.Load;
import java.io.File;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.List;
import javax.swing.JButton;
import com.borland.dx.sql.dataset.QueryDescriptor;
import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.ui.ParametersFrame;
import patrimoine.Desk;
import patrimoine.MainDataModule;

/**
 * Shared steps of the immos tests: the login behind the licence check, the asset screen opened from its menu item,
 * the processes and reports of category 4 chosen from its menus; the rest is patrimoine.Desk's.
 */
final class Immo extends Desk {
  static LocalFindModule fm;
  /** The asset screen, and the search of assets (46) opened before it, both from their menu items. */
  static MaterielFrame screen, search;

  private Immo() { }

  static synchronized LocalFindModule start() throws Exception {
    assumeDisplay();
    if (fm != null) return fm;
    for (String t : new String[] {"materiel", "materielsorti", "planammortissement", "ammortissement", "nomenclatureimmo", "maintenance",
        "panne", "criteremaintenance", "conditionmaintenance", "infossortie", "provision", "reevaluation", "virement", "ecriture", "familleimmo", "local"}) sql("delete from " + t);
    sql("delete from compteur where nomtable='planammortissement'"); // plan keys start again from 1
    sql("insert into familleimmo (code, libelle, compte, compte_amortissement, compte_dotation_amortissement, compte_valeur_cession,"
        + " compte_produit_cession, compte_provision_depreciation, compte_dotation_provision, compte_reprise_provision) values"
        + " ('F1','Materiel de transport','2450','2845','6813','812','822','2945','6914','7914'),"
        + " ('F2','Materiel de bureau','2441','2844','6813','812','822','2944','6914','7914')");
    sql("insert into local (code, libelle) values ('L1','Siege')");
    login();
    // the search first, before anything built the data set of category 4 (which registers that of 46)
    fire(item("Immobilisations", "Recherche d'immobilisations"));
    search = window(MaterielFrame.class, w -> true, 20000);
    if (search == null) throw new AssertionError("no asset search");
    onEdt(search::dispose);
    fire(item("Immobilisations", "Immobilisations"));
    screen = window(MaterielFrame.class, w -> true, 20000);
    if (screen == null) throw new AssertionError("no asset screen");
    // closed once open (its menus stay): its grid follows and sets the current row from the event thread every
    // 400 ms, and its fields write their text back when they lose the focus, racing the rows the tests change
    onEdt(screen::dispose);
    fm = MainDataModule.getDataModule();
    return fm;
  }

  /** The module, its reports written to dir (emptied first). */
  static void start(File dir) throws Exception {
    start();
    Reporter.reportsDir = dir.getPath() + File.separator;
    File[] old = dir.listFiles();
    if (old != null) for (File f : old) f.delete();
  }

  static MaterielDataSet materiel() { return (MaterielDataSet) fm.getDataSet(MaterielDataSet.CODE_CATEGORIE); }

  /** A new asset as a user enters it on the screen of category 4 (family F1, which gives its account): its required fields saved, then its value. */
  static String asset(String libelle, String date, String type, int mois, double valeur) {
    MaterielDataSet m = materiel();
    m.insertRow(false);
    m.setString("LIBELLE", libelle);
    m.setString("DATE_ACQUISITION", date);
    m.setString("CODE_DETENTEUR", "1");
    m.setString("code_code_libelle_familleimmo_Famille", "F1");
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
      m.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from materiel order by code", null, true, Load.ALL));
      m.executeQuery();
    }
    throw new AssertionError("no asset " + code);
  }

  /** The item of the category-4 process menu: chosen, and its parameters (if any) typed and confirmed. */
  static void run(String label, String... params) throws Exception {
    fire(item(label, false, MaterielDataSet.CODE_CATEGORIE));
    if (params.length == 0) return;
    ParametersFrame p = window(ParametersFrame.class, w -> true, 5000);
    if (p == null) throw new AssertionError("no parameters for " + label);
    onEdt(() -> {
      for (int i = 0; i < params.length; i++) p.set(i, params[i]);
      for (JButton b : findAll(p, JButton.class)) if ("OK".equals(b.getText())) b.doClick();
    });
  }

  /** The item of the category-4 report menu, chosen. */
  static void report(String label) throws Exception { report(MaterielDataSet.CODE_CATEGORIE, label); }

  /** The item of the report menu of the category, chosen. */
  static void report(int cat, String label) throws Exception {
    fire(item(label, true, cat));
  }

  private static MenuItem item(String label, boolean reports, int cat) {
    MenuBar mb = screen.getMenuBar();
    for (int i = 0; cat == MaterielDataSet.CODE_CATEGORIE && i < mb.getMenuCount(); i++) {
      Menu m = mb.getMenu(i);
      if (!m.getLabel().equals(reports ? "Etats" : "Traitements")) continue;
      for (int j = 0; j < m.getItemCount(); j++) if (label.equals(m.getItem(j).getLabel().trim())) return m.getItem(j);
    }
    if (cat == MaterielDataSet.CODE_CATEGORIE) throw new AssertionError("no item " + label + " on the asset screen");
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

  /** The rows of a query, each as its columns joined by a space. */
  public static List<String> rows(String s, Object... args) throws Exception {
    return rows(' ', s, args);
  }
}
