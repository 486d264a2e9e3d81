/*
 * Adds rows through three category screens with one shared helper and checks what the database
 * holds afterwards. One test also opens the states window of a letter model and adds states there.
 * Login happens once for the class. add() deletes the T10 rows of its table before and after, so
 * each test starts and ends without them, whether it passes or fails.
 */
package patrimoine.publipostage;

import static org.junit.Assert.assertEquals;

import com.borland.dx.dataset.DataSet;
import java.awt.Frame;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows added through the category screens of the mailing and of the task states, and
 * the states of a letter model through its detail window.
 */
public class EcransTest {
  static { System.setProperty("java.awt.headless", "false"); }

  @BeforeClass
  public static void start() throws Exception {
    Poste.login();
  }

  /** Two rows typed on the screen of the menu, saved with Enregistrer, then the step then; returns column of the saved rows. */
  static List<String> add(String menu, String label, String table, String key, String column, Poste.Step then, String... values) throws Exception {
    // Removes leftovers of an earlier run, which would otherwise show up in the returned list.
    Poste.sql("delete from " + table + " where " + column + " like 'T10%'");
    Frame s = Poste.open(menu, label);
    try {
      DataSet ds = Poste.grid(s);
      for (String v : values) {
        Poste.press(s, "Nouveau");
        // The key is the value from index 4 on; "T10 91".substring(4) gives "91".
        if (key != null) ds.setString(key, v.substring(4));
        // Each Nouveau starts a new row, and its fields are filled before the next one; nothing is
        // saved until Enregistrer.
        ds.setString(column, v);
      }
      Poste.press(s, "Enregistrer");
      // then runs while the screen is still open, before the saved rows are read.
      if (then != null) then.run();
      return Poste.list("select " + column + " from " + table + " where " + column + " like 'T10%' order by " + column);
    } finally {
      // The screen is closed and the rows deleted even when an assertion or the step fails.
      s.dispose();
      Poste.sql("delete from " + table + " where " + column + " like 'T10%'");
    }
  }

  @Test(timeout = 60000)
  public void letterModels() throws Exception {
    List<String> states = new java.util.ArrayList<>();
    assertEquals(List.of("T10 a", "T10 b"), add("Publipostage", "Modèles de courrier", "modelecourrier", null, "objet", () -> {
      // Clicks the button labelled etatmodelecourrier on the Swing event thread; the current row
      // is then the last one added, "T10 b", which is why both states are expected on it.
      for (javax.swing.JButton b : Poste.findAll(Poste.window(Frame.class, "Modèles de courrier"), javax.swing.JButton.class))
        if ("etatmodelecourrier".equals(b.getText())) Poste.onEdt(b::doClick);
      Frame w = Poste.window(javax.swing.JFrame.class, "etatmodelecourrier");
      DataSet d = Poste.find(w, com.borland.jbcl.control.GridControl.class).getDataSet();
      for (String v : new String[] {"T10 envoye", "T10 relance"}) {
        Poste.press(w, "Nouveau");
        d.setString("designation", v);
      }
      Poste.press(w, "Enregistrer");
      w.dispose();
      // Collected into the outer list because the step returns nothing; each state is joined to
      // its model's subject.
      states.addAll(Poste.list("select concat(m.objet, ' ', e.designation) from etatmodelecourrier e join modelecourrier m on m.code=e.code_modele where e.designation like 'T10%' order by 1"));
      // States are deleted here, before add() deletes their models in its finally block.
      Poste.sql("delete from etatmodelecourrier where designation like 'T10%'");
    }, "T10 a", "T10 b"));
    assertEquals(List.of("T10 b T10 envoye", "T10 b T10 relance"), states);
  }

  @Test(timeout = 60000)
  public void salesStatistics() throws Exception {
    assertEquals(List.of("T10 a", "T10 b"), add("Publipostage", "Statistiques des ventes", "statVente", null, "code_libelle_rue_rue", null, "T10 a", "T10 b"));
  }

  @Test(timeout = 60000)
  public void taskStates() throws Exception {
    // etatt takes a key, so the code column gets "91" and "92" from the values.
    assertEquals(List.of("T10 91", "T10 92"), add("Parametres", "États des tâches", "etatt", "code", "libelle", null, "T10 91", "T10 92"));
  }
}
