/*
 * Drives the mailmanager desktop end to end. start wipes and rewrites the MMT-coded fixtures, logs
 * in and keeps the find module; the tests then run in name order and share the code of the
 * courrier saved by the first one. They check deadlines, history rows, holidays, type details,
 * default accounts and keyboard entry through forms, search results and direct SQL via sql and
 * one, and end deletes the fixtures again. Because of the name ordering,
 * e_typeDetailsAreEnteredFromItsScreen runs before e_typesHoldersAndPieces.
 */
package mailmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.DataSet;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import megasoft.search.ComparatorTerm;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The mailmanager desktop: the data sets its category screens and forms
 * show, on types, states, pieces, holders and holidays made here (codes MMT*, deposit dates in March 2026).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CourrierTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Set only once login has succeeded; end cleans up only when it is not null.
   */
  static LocalFindModule lfm;
  /**
   * Code of the courrier created by a_; tests b_ to f_ read or edit that same row.
   */
  static String courrier;

  /**
   * Runs the statements in order on one connection from Desk.db and stops at the first that
   * throws. The connection is closed either way.
   */
  static void sql(String... s) throws Exception {
    try (Connection c = Desk.db(); Statement st = c.createStatement()) {
      for (String x : s) st.executeUpdate(x);
    }
  }

  /**
   * Returns the first column of the first row as text, or null when the query returns no row.
   */
  static String one(String q) throws Exception {
    try (Connection c = Desk.db(); ResultSet rs = c.createStatement().executeQuery(q)) {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /**
   * Rows that reference courriers (attachments, history) are deleted before the courriers, and
   * courriers before types. The parametre rows for the two default accounts and every March 2026
   * holiday are removed whatever their user or origin.
   */
  static void clean() throws Exception {
    sql("delete from messageattachment where code_courrier in (select code from courrier where objet like 'MMT%')",
        "delete from historiquecourrier where code_courrier in (select code from courrier where objet like 'MMT%')",
        "delete from historiquedelai where code like 'MMT%'",
        "delete from courrier where objet like 'MMT%'", "delete from typecourrier where code like 'MMT%'",
        "delete from etatcourrier where code_code_libelle_typecourrier_typecourrier like 'MMT%'", "delete from pieceaproduire where code_code_libelle_typecourrier_typecourrier like 'MMT%'",
        "delete from intervenant where code like 'MMT%'", "delete from mailuseraccount where code like 'MMT%'",
        "delete from jourferie where date_jour like '2026/03/%'",
        "delete from parametre where code in ('mdal.defaultemailaccount','mdal.defaultsmsaccount')");
  }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    clean();
    // MMT1 allows 5 working days, Monday to Friday, and has two states (3 and 2 days) and two
    // pieces; MMT2 allows 0 days on every day. The two holders carry POSTE-A and POSTE-B, and user
    // 0's default email account is CPT1.
    sql("insert into typecourrier (code, libelle, delai_traitement, jours_ouvrables) values ('MMT1','Plainte',5,'Lundi-Vendredi'),('MMT2','Demande',0,'tous')",
        "insert into etatcourrier (code, libelle, code_code_libelle_typecourrier_typecourrier, delai_traitement) values ('MMTE1','Recu','MMT1',3),('MMTE2','Instruit','MMT1',2)",
        "insert into pieceaproduire (code, libelle, code_code_libelle_typecourrier_typecourrier) values ('MMTP1','Lettre','MMT1'),('MMTP2','Piece d''identite','MMT1')",
        "insert into intervenant (code, nom, prenom, code_poste) values ('MMTI1','Abena','Paul','POSTE-A'),('MMTI2','Bilong','Marie','POSTE-B')",
        "insert into mailuseraccount (code, libelle, code_utilisateur, code_compte_mail) values ('MMTM1','Boite de system',1,'CPT1'),('MMTM2','Autre',2,'CPT1')",
        "insert into parametre (code_utilisateur, code, valeur) values (0,'mdal.defaultemailaccount','CPT1')");
    Desk.login();
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
  }

  @AfterClass
  public static void end() throws Exception {
    if (lfm != null) clean();
  }

  /**
   * A one-field equality search in category cat. The tests also edit the result data set in place.
   */
  static DataSet search(int cat, String field, String value) {
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(cat);
    lt.add(new ComparatorTerm(field, value, "="));
    return lfm.getResultDataSet(lt, true);
  }

  /** The form's field of that caption. */
  static javax.swing.JTextField field(java.awt.Container form, String caption) {
    for (javax.swing.JLabel l : Desk.findAll(form, javax.swing.JLabel.class)) {
      java.awt.Container p = l.getParent();
      if (caption.equals(l.getText())) return (javax.swing.JTextField) p.getComponent(java.util.Arrays.asList(p.getComponents()).indexOf(l) + 1);
    }
    return null;
  }

  /** A new courrier of type MMT1 deposited on Monday 2026/03/02, from the courrier form. */
  @Test(timeout = 60000)
  public void a_newCourrierTakesItsTypeDeadlinePiecesAccountAndFirstHistoryRow() throws Exception {
    // Clicks every button captioned Courriers on the event thread to open the courrier form.
    for (javax.swing.JButton b : Desk.findAll(Desk.main(), javax.swing.JButton.class)) if ("Courriers".equals(b.getText())) Desk.onEdt(b::doClick);
    CourrierFrame form = Desk.window(CourrierFrame.class);
    DataSet ds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
    // One EDT task keeps Nouveau, the field values and Enregistrer together, so the values land in
    // the new row before it is saved.
    Desk.onEdt(() -> {
      Desk.press(form, "Nouveau");
      ds.setString("objet", "MMT courrier 1");
      ds.setString(Fcourrier.type, "MMT1");
      ds.setString(Fcourrier.date_depot, "2026/03/02");
      ds.setString(Fcourrier.etat, "MMTE1");
      ds.setString(Fcourrier.detenteur, "MMTI1");
      Desk.press(form, "Enregistrer");
    });
    courrier = ds.getString("code");
    String w = "from courrier where code='" + courrier + "'";
    assertEquals("5", one("select delai_traitement " + w));
    assertEquals("lundi-vendredi", one("select jours_ouvrables " + w));
    // Five working days from Monday 2026/03/02, Monday to Friday, are 03, 04, 05, 06 and then 09.
    assertEquals("2026/03/09", one("select date_delai_traitement " + w));
    assertEquals("POSTE-A", one("select poste_detenteur " + w));
    // 172800000 ms is two days. The boolean prints as 1 when temps_delai falls between two days
    // and two days plus one minute after temps_envoi.
    assertEquals("MMTM1 1", one("select concat_ws(' ', compte_message_, temps_delai - temps_envoi between 172800000 and 172860000) " + w));
    assertTrue(Double.parseDouble(one("select retard " + w)) > 100);
    // the form shows what saving computed
    assertEquals("2026/03/09 " + one("select retard " + w), field(form, "Date delai traitement").getText() + " " + (int) Double.parseDouble(field(form, "Retard").getText()));
    // Each of MMT1's two pieces becomes one attachment in state N.
    assertEquals("2", one("select count(*) from messageattachment where code_libelle_etatpiece_etatpiece='N' and code_courrier='" + courrier + "'"));
    // The first history row takes the deposit date as its arrival and state MMTE1's 3 days: 03,
    // 04, 05 gives 2026/03/05.
    assertEquals("MMTE1 2026/03/02 2026/03/05 1", one("select concat_ws(' ', code_code_libelle_etatcourrier_etat, date_arrivee, date_delai_traitement, retard>100) from historiquecourrier where code_courrier='" + courrier + "'"));
  }

  /** A change of state stamps date_etat and writes a second history row with that state's deadline. */
  @Test(timeout = 60000)
  public void b_aStateChangeIsDatedAndHistorised() throws Exception {
    DataSet ds = search(CourrierDataset.CODE_CATEGORIE, "code", courrier);
    Desk.onEdt(() -> {
      ds.setString(Fcourrier.etat, "MMTE2");
      ds.setString(Fcourrier.detenteur, "MMTI2");
      ds.post();
    });
    String w = "from courrier where code='" + courrier + "'";
    assertEquals(megasoft.util.AwtUtils.dbToday(), one("select date_etat " + w));
    assertEquals("POSTE-B", one("select poste_detenteur " + w));
    // The MMTE2 row still counts from arrival 2026/03/02, and 2 working days give 2026/03/04.
    assertEquals("2026/03/04", one("select date_delai_traitement from historiquecourrier where code_code_libelle_etatcourrier_etat='MMTE2' and code_courrier='" + courrier + "'"));
    // the code of a saved courrier cannot change
    Desk.onEdt(() -> {
      ds.setString("code", "MMT-other");
      try {
        ds.post();
        fail("code changed");
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Vous ne pouvez plus modifier le champ"));
        // cancel drops the rejected code so the row can be posted again below.
        ds.cancel();
      }
    });
    assertEquals("1", one("select count(*) from courrier where code='" + courrier + "'"));
    // with its switch cleared, a new holder brings no poste
    lfm.getAppliParameters().putParameter("msqo.enablecalculdetenteur", "");
    Desk.onEdt(() -> {
      ds.setString(Fcourrier.detenteur, "MMTI1");
      ds.post();
    });
    lfm.getAppliParameters().putParameter("msqo.enablecalculdetenteur", "1");
    assertEquals("MMTI1 POSTE-B", one("select concat_ws(' ', code_detenteur, poste_detenteur) from courrier where code='" + courrier + "'"));
  }

  /** The history screen recomputes a row's deadline from its arrival date; it adds no row itself. */
  @Test(timeout = 60000)
  public void c_historyDeadlineFollowsItsArrivalDate() throws Exception {
    // 1010710 is searched as the history screen; its two rows come from a_ and b_.
    DataSet h = search(1010710, "code_courrier", courrier);
    assertEquals(2, h.getRowCount());
    Desk.onEdt(() -> {
      h.first();
      while (!"MMTE1".equals(h.getString(Fhistoriquecourrier.etat))) h.next();
      // Arrival 2026/03/09 plus MMTE1's 3 working days: 10, 11, 12 gives 2026/03/12.
      h.setString(Fhistoriquecourrier.date_arrivee, "2026/03/09");
      h.post();
      h.saveChanges();
    });
    assertEquals("2026/03/12", one("select date_delai_traitement from historiquecourrier where code_code_libelle_etatcourrier_etat='MMTE1' and code_courrier='" + courrier + "'"));
    // The history data set refuses inserts with a RuntimeException, and the row count stays 2.
    try {
      h.insertRow(false);
      fail("history row added");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Inserts are not allowed"));
    }
    assertEquals("2", one("select count(*) from historiquecourrier where code_courrier='" + courrier + "'"));
  }

  /** A holiday inside a courrier's window moves its deadline; deleting it moves it back. */
  @Test(timeout = 60000)
  public void d_holidaysMoveTheDeadlines() throws Exception {
    DataSet f = lfm.getDataSet(JourFerieDataSet.CODE_CATEGORIE);
    String w = "select date_delai_traitement from courrier where code='" + courrier + "'";
    Desk.onEdt(() -> {
      f.open();
      f.insertRow(false);
      f.setString(Fjourferie.DATE_JOUR, "2026/03/04");
      f.post();
      f.insertRow(false);
      f.setString(Fjourferie.DATE_JOUR, "2026/03/25");
      f.post();
    });
    // With 03/04 a holiday, five working days from 03/02 are 03, 05, 06, 09 and 10. The 03/25
    // holiday lies outside that window.
    assertEquals("2026/03/10", one(w));
    // The same holiday leaves four working days between 03/02 and 03/09, and swapping the dates
    // negates the count.
    assertEquals(4, JourFerieDataSet.difference("2026/03/02", "2026/03/09", JourFerieDataSet.getJourTravailles("1,2,3,4,5")));
    assertEquals(-4, JourFerieDataSet.difference("2026/03/09", "2026/03/02", JourFerieDataSet.joursOvres));
    Desk.onEdt(() -> {
      f.first();
      while (!"2026/03/04".equals(f.getString(Fjourferie.DATE_JOUR))) f.next();
      // Changing a holiday's date is refused. cancel restores it so that deleteRow removes
      // 2026/03/04 itself.
      f.setString(Fjourferie.DATE_JOUR, "2026/03/05");
      try {
        f.post();
        fail("holiday date changed");
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Vous ne pouvez modifier la date d'un jour ferie"));
        f.cancel();
      }
      f.deleteRow();
    });
    // 2026/03/25 is left behind here and removed by clean at the end.
    assertEquals("2026/03/09", one(w));
    assertEquals("1", one("select count(*) from jourferie where date_jour like '2026/03/%'"));
  }

  /** Types with their states and pieces, holders, and the pieces of a courrier. */
  @Test(timeout = 60000)
  public void e_typesHoldersAndPieces() throws Exception {
    // 1010704 holds the types. MMT1's two detail sets hold its two states and its two pieces.
    DataSet t = search(1010704, "code", "MMT1");
    assertEquals("Plainte", t.getString("libelle"));
    DataSet[] d = t.getDetails();
    assertEquals(2, d.length);
    for (DataSet x : d) assertEquals(x.getTableName(), 2, x.getRowCount());
    // The new holder gets no MMT code, so it is found and deleted by its nom, since clean would
    // not reach it.
    DataSet i = lfm.getDataSet(1010701);
    Desk.onEdt(() -> {
      i.open();
      i.insertRow(false);
      i.setString("nom", "Ngono");
      i.setString("code_poste", "POSTE-C");
      i.post();
    });
    assertEquals("POSTE-C", one("select code_poste from intervenant where nom='Ngono'"));
    sql("delete from intervenant where nom='Ngono'");
    // 1010709 lists the courrier's pieces, both added by a_ in state N; only the first row is
    // checked.
    DataSet p = search(1010709, "code_courrier", courrier);
    assertEquals(2, p.getRowCount());
    assertEquals("N", p.getString("code_libelle_etatpiece_etatpiece"));
  }

  /** On the screen of the types, the detail windows of a type show its states (those of the type shown after a search), add, save and delete (the row clicked) its states and pieces. */
  @Test(timeout = 60000)
  public void e_typeDetailsAreEnteredFromItsScreen() throws Exception {
    // Searching MMT1 first makes it the type the screen shows, so the state window opens on MMT1's
    // two states.
    search(1010704, "code", "MMT1");
    Desk.fire(Desk.item(Desk.main().getMenuBar(), "Courrier", "Types de courrier"));
    java.awt.Frame s = Desk.window(java.awt.Frame.class, f -> "Types de courrier".equals(f.getTitle()), 10000);
    for (javax.swing.JButton b : Desk.findAll(s, javax.swing.JButton.class)) if ("etatcourrier".equals(b.getText())) Desk.onEdt(b::doClick);
    javax.swing.JFrame e = Desk.window(javax.swing.JFrame.class, f -> "etatcourrier".equals(f.getTitle()), 10000);
    javax.swing.JTable et = Desk.find(e, javax.swing.JTable.class);
    assertEquals("the states of MMT1 shown", 2, et.getRowCount());
    // States are added to MMT2 by SQL and MMT2 is then searched. The open window must refresh to
    // them, polled up to 30 times at 100 ms.
    sql("insert into etatcourrier (code, libelle, code_code_libelle_typecourrier_typecourrier) values ('MMTE3','Classe','MMT2'),('MMTE4','Archive','MMT2')");
    search(1010704, "code", "MMT2");
    for (int i = 0; i < 30 && !"Classe".equals(et.getValueAt(0, 1)); i++) Thread.sleep(100);
    assertEquals("the window follows the type shown", "Classe Archive", et.getValueAt(0, 1) + " " + et.getValueAt(1, 1));
    e.dispose();
    // MMT2 is emptied and searched again so each detail window starts with no rows of that type.
    sql("delete from etatcourrier where code in ('MMTE3','MMTE4')");
    search(1010704, "code", "MMT2");
    for (String t : new String[] {"etatcourrier", "pieceaproduire"}) {
      for (javax.swing.JButton b : Desk.findAll(s, javax.swing.JButton.class)) if (t.equals(b.getText())) Desk.onEdt(b::doClick);
      javax.swing.JFrame w = Desk.window(javax.swing.JFrame.class, f -> t.equals(f.getTitle()), 10000);
      DataSet d = Desk.find(w, com.borland.jbcl.control.GridControl.class).getDataSet();
      Desk.onEdt(() -> {
        // Two rows are added under the same window before one Enregistrer saves both.
        for (String l : new String[] {"MMT un", "MMT deux"}) {
          Desk.press(w, "Nouveau");
          d.setString("libelle", l);
        }
        Desk.press(w, "Enregistrer");
      });
      hold(Desk.find(w, javax.swing.JTable.class), "MMT un", 600); // the grid's timer ticks while the button is down
      // Supprimer deletes the row selected by the long click, leaving only MMT deux for this type.
      Desk.onEdt(() -> Desk.press(w, "Supprimer"));
      assertEquals(t, "MMT deux", one("select group_concat(libelle) from " + t + " where code_code_libelle_typecourrier_typecourrier='MMT2'"));
      w.dispose();
    }
    s.dispose();
  }

  /** A click of the mouse held ms on the row of the grid whose libelle (column 1) reads text, once the grid shows it. */
  static void hold(javax.swing.JTable g, String text, int ms) throws Exception {
    // An x of -1 marks "not found yet". The grid is scanned on the EDT up to 30 times, sleeping
    // 100 ms after each scan, and the last matching row wins.
    java.awt.Rectangle b = new java.awt.Rectangle(-1, -1, 0, 0);
    for (int i = 0; i < 30 && b.x < 0; i++, Thread.sleep(100))
      Desk.onEdt(() -> {
        for (int r = 0; r < g.getRowCount(); r++)
          if (text.equals(g.getValueAt(r, 1))) b.setBounds(g.getCellRect(r, 1, true));
      });
    // The press goes to the centre of the libelle cell.
    Desk.holdAt(g, b.x + b.width / 2, b.y + b.height / 2, ms);
  }

  /** The deadline history of a courrier, read-only, as detail of the courrier and on its own screen. */
  @Test(timeout = 60000)
  public void f_deadlineHistory() throws Exception {
    // The rows are inserted straight by SQL, so the detail from the courrier is refreshed before
    // counting.
    sql("insert into historiquedelai (code, code_courrier, date_delai_precedent, date_delai) values ('MMTD1','" + courrier + "','2026/03/05','2026/03/09'),('MMTD2','" + courrier + "','2026/03/09','2026/03/10')");
    CourrierDataset c = (CourrierDataset) search(CourrierDataset.CODE_CATEGORIE, "code", courrier);
    DataSet h = c.iel.getHistoriqueDelai();
    h.refresh();
    assertEquals(2, h.getRowCount());
    DataSet s = search(1010711, "code_courrier", courrier);
    assertEquals(2, s.getRowCount());
    // The 1010711 screen shows the same two rows and cannot be edited.
    assertFalse(s.isEditable());
  }

  /** The default mail account of the user, and none when its parameter is empty. */
  @Test(timeout = 60000)
  public void g_defaultAccounts() throws Exception {
    CourrierDataset c = (CourrierDataset) lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
    // MMTM1 is the fixture's account on CPT1 for user 1, and CPT1 is the default email parameter.
    // clean removed the SMS parameter and start wrote none.
    assertEquals("MMTM1", c.getDefaultUserEmailAccount());
    assertNull(c.getDefaultUserSmsAccount());
  }

  /** By keys: Tab goes from field to field of the courrier form (after a lookup too), and closing the form closes it alone. */
  @Test(timeout = 60000)
  public void h_theCourrierFormIsTypedByKeysAndClosesAlone() throws Exception {
    // Reuses an open courrier form and only otherwise opens one from the Courriers button.
    if (Desk.window(CourrierFrame.class, f -> true, 0) == null)
      for (javax.swing.JButton b : Desk.findAll(Desk.main(), javax.swing.JButton.class)) if ("Courriers".equals(b.getText())) Desk.onEdt(b::doClick);
    CourrierFrame form = Desk.window(CourrierFrame.class);
    Desk.onEdt(form::toFront);
    Desk.clickOn(Desk.button(form, "Nouveau"));
    Desk.clickOn(field(form, "Objet"));
    // Typing a tab after the subject must move focus to the next field, Date delai traitement.
    Desk.type("MMT clavier\t");
    Desk.onEdt(() -> assertTrue("Tab goes to the next field", field(form, "Date delai traitement") == java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
    Desk.clickOn(field(form, "Expediteur"));
    // For each prefix, once suggestions are offered, Down picks the first one and Tab moves on.
    // The first holder fills Expediteur and the second fills the following field, the
    // destinataire.
    for (String name : new String[] {"Abe", "Bil"}) {
      Desk.type(name);
      Desk.offered();
      Desk.keys(java.awt.event.KeyEvent.VK_DOWN);
      Desk.keys(java.awt.event.KeyEvent.VK_TAB);
    }
    Desk.clickOn(Desk.button(form, "Enregistrer"));
    assertEquals("MMTI1 MMTI2", one("select concat_ws(' ', " + Fcourrier.expediteur + ", " + Fcourrier.destinataire + ") from courrier where objet='MMT clavier'"));
    // A WINDOW_CLOSING event posted to the queue acts like the close box. Once the queue is idle,
    // the form must be disposed and the main window still showing.
    java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new java.awt.event.WindowEvent(form, java.awt.event.WindowEvent.WINDOW_CLOSING));
    Desk.idle();
    assertFalse(form.isDisplayable());
    assertTrue(Desk.main().isShowing());
  }
}
