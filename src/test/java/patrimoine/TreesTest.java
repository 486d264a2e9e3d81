/*
 * Drives the tree windows of two directory screens through Swing and checks the results in the
 * database and on the screen. Each test first creates lists and members whose names start with P.
 * It puts the screen's cursor on one row, right-clicks a list node in the tree and picks a menu
 * item. It then reads the member join table by SQL and the rows the screen shows. Every row
 * created carries the prefix P, so each finally block can delete by LIKE P% without knowing the
 * generated codes.
 */
package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import org.junit.BeforeClass;
import org.junit.Test;

/** The trees of lists (person lists on 3219923, document lists on 71): members added to the node chosen and searched by node. */
public class TreesTest {
  static { System.setProperty("java.awt.headless", "false"); }
  /**
   * Joining a fixed tag with System.nanoTime() gives each run its own prefix, so LIKE P% matches
   * only the rows of this run and not leftovers of earlier ones.
   */
  static final String P = "T7" + System.nanoTime();

  /**
   * The login happens once for the class, and both tests share that session.
   */
  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    Desk.login();
  }

  /** The tree window of the screen (button Arbre). */
  static JFrame tree(Frame screen) throws Exception {
    // The click runs on the event thread. The window is then awaited with a wait bound of 10000,
    // matching any JFrame that holds a JTree.
    Desk.onEdt(() -> Desk.click(Desk.button(screen, "Arbre")));
    JFrame t = Desk.window(JFrame.class, f -> Desk.find(f, JTree.class) != null, 10000);
    // A null window means none appeared within the wait, so the test stops here with a named
    // cause.
    if (t == null) throw new AssertionError("no tree");
    return t;
  }

  /** Right click on the node captioned node, then the item labelled item of its menu. */
  static void process(JFrame t, String node, String item) throws Exception {
    JTree jt = Desk.find(t, JTree.class);
    Desk.onEdt(() -> {
      // getRowCount() is read again on each pass, so rows added by one expansion are expanded in
      // turn and nested nodes become reachable.
      for (int r = 0; r < jt.getRowCount(); r++) jt.expandRow(r);
      // The caption is compared through String.valueOf of the node's user object. The cast
      // requires DefaultMutableTreeNode nodes, so another node type throws ClassCastException.
      for (int r = 0; r < jt.getRowCount(); r++)
        if (node.equals(String.valueOf(((javax.swing.tree.DefaultMutableTreeNode) jt.getPathForRow(r).getLastPathComponent()).getUserObject()))) {
          java.awt.Rectangle b = jt.getRowBounds(r);
          // The press uses BUTTON3, popup trigger true and a point 2 pixels inside the row's
          // bounds, so the tree's own mouse listeners open the node's menu.
          jt.dispatchEvent(new MouseEvent(jt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
          // The isShowing check skips items with the same text that are not on screen. The first
          // visible match is clicked, and the return ends the whole event-thread task.
          for (JMenuItem mi : Desk.findAll(t, JMenuItem.class)) if (item.equals(mi.getText()) && mi.isShowing()) { mi.doClick(); return; }
          // Reached when the node matched but no visible item had the label. The search stops
          // without trying later rows.
          throw new AssertionError("no item " + item);
        }
      throw new AssertionError("no node " + node);
    });
  }

  /**
   * Each row's value is read by moving the data set's cursor, so the cursor ends on the last row.
   * The list is sorted so comparisons ignore display order, and an empty data set gives an empty
   * list.
   */
  static List<String> column(DataSet ds, String col) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < ds.getRowCount(); i++) {
      ds.goToRow(i);
      l.add(ds.getString(col));
    }
    l.sort(null);
    return l;
  }

  /** The screen showing rows whose col begins with value, with the cursor on the row of index row. */
  static DataSet shown(Frame s, String col, String value, int row) throws Exception {
    // The cursor is moved on the event thread after the search. Row 0 is the first matching row,
    // and the menu items use this current row as the record to add.
    JobDesk.search(s, col, value);
    DataSet ds = JobDesk.dataSet(s);
    Desk.onEdt(() -> ds.goToRow(row));
    return ds;
  }

  /** Documents put into the lists chosen in the tree of 71; a list node shows its documents. */
  @Test(timeout = 120000)
  public void documentsAreListedByNode() throws Exception {
    Frame lists = JobDesk.open("Annuaire", "Listes de documents");
    JobDesk.addRows(lists, new String[] {"designation", P + " contrats"}, new String[] {"designation", P + " factures"});
    // Document codes are made by hand, for example a nanoTime ending in 1234567 gives 81234567,
    // and the second document takes d + 1.
    long d = 80000000L + System.nanoTime() % 10000000L;
    JobDesk.update("insert into document (code, nom) values (?, ?), (?, ?)", d, P + " doc1", d + 1, P + " doc2");
    // The try opens only after the lists and documents exist, so the finally always has rows to
    // remove.
    try {
      Frame docs = JobDesk.open("Annuaire", "Documents");
      // Order matters: the cursor must be on doc1 before contrats is chosen and on doc2 before
      // factures.
      shown(docs, "nom", P + " doc1", 0);
      JFrame t = tree(docs);
      process(t, P + " contrats", "Ajout document");
      shown(docs, "nom", P + " doc2", 0);
      process(t, P + " factures", "Ajout document");
      // order by 1 sorts on the list designation, so contrats comes before factures in the
      // expected list.
      assertEquals(List.of(List.of(P + " contrats", P + " doc1"), List.of(P + " factures", P + " doc2")),
          JobDesk.rows("select l.designation, d.nom from membrelistedocument m join listedocument l on l.code=m.code_liste_document "
              + "join document d on d.code=m.code_document where l.designation like ? order by 1", P + "%"));
      process(t, P + " factures", "recheche document");
      // The check is polled because the screen refreshes after the menu action. The column is
      // sorted, so a single name is compared.
      JobDesk.await("members", () -> column(JobDesk.dataSet(docs), "nom").equals(List.of(P + " doc2")));
      t.dispose();
    } finally {
      // Members name both a document and a list, so they are deleted before either.
      JobDesk.update("delete from membrelistedocument where code_document in (?, ?)", d, d + 1);
      JobDesk.update("delete from document where code in (?, ?)", d, d + 1);
      JobDesk.update("delete from listedocument where designation like ?", P + "%");
    }
  }

  /** Persons put into the person lists chosen in the tree of 3219923; a node shows its members; no current person is said. */
  @Test(timeout = 120000)
  public void personsAreListedByNode() throws Exception {
    Frame lists = JobDesk.open("Annuaire", "Listes de personnes");
    JobDesk.addRows(lists, new String[] {"designation", P + " clients"}, new String[] {"designation", P + " fournisseurs"});
    try {
      Frame pers = JobDesk.open("Annuaire", "Personnes et entreprises");
      // The persons are added through the screen, so the application gives their codes, and the
      // cleanup deletes them by name.
      JobDesk.addRows(pers, new String[] {"nom", P + " Alpha"}, new String[] {"nom", P + " Beta"});
      JFrame t = tree(pers);
      shown(pers, "nom", P + " Alpha", 0);
      process(t, P + " clients", "Ajouter a la liste");
      shown(pers, "nom", P + " Beta", 0);
      process(t, P + " fournisseurs", "Ajouter a la liste");
      assertEquals(List.of(List.of(P + " clients", P + " Alpha"), List.of(P + " fournisseurs", P + " Beta")),
          JobDesk.rows("select l.designation, p.nom from membrelistepersonne m join listepersonne l on l.code=m.code_liste_personne "
              + "join personne p on p.code=m.code_personne where l.designation like ? order by 1", P + "%"));
      process(t, P + " clients", "Membres de la liste");
      JobDesk.await("members", () -> column(JobDesk.dataSet(pers), "nom").equals(List.of(P + " Alpha")));
      // No person named P + " personne" was created, so the search leaves no current row for the
      // next add.
      shown(pers, "nom", P + " personne", 0);
      // Clearing first means the awaited message can only come from the add below.
      Desk.messages.clear();
      process(t, P + " clients", "Ajouter a la liste");
      JobDesk.await("message", () -> !Desk.messages.isEmpty());
      assertTrue(Desk.messages.toString(), Desk.messages.get(0).contains("aucun enregistrement courant"));
      // Exactly one member row for clients shows that the refused add inserted nothing.
      assertEquals(1, JobDesk.rows("select 1 from membrelistepersonne m join listepersonne l on l.code=m.code_liste_personne where l.designation=?", P + " clients").size());
      t.dispose();
    } finally {
      // The joined delete uses MySQL's multi-table syntax to remove only members of this run's
      // lists.
      JobDesk.update("delete m from membrelistepersonne m join listepersonne l on l.code=m.code_liste_personne where l.designation like ?", P + "%");
      JobDesk.update("delete from personne where nom like ?", P + "%");
      JobDesk.update("delete from listepersonne where designation like ?", P + "%");
    }
  }
}
