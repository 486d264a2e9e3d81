/*
 * Starts a production report over materiel records. The constructor prepares an eight-column table
 * whose first column is text and whose other columns are doubles. doLine selects the materiel
 * records created between two dates and wraps each one in a numbered LigneActifImmo that has no
 * accounts or totals. doReport calls it with fixed bounds and writes each line's label into a new
 * table row.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.ReportableAdapter;

public class ProdExercReport extends ReportableAdapter {
  TableDataSet tableau;
  private static LigneActifImmo l;
  /**
   * Held statically, it is recreated on each doLine call and closed in its finally block.
   */
  private static PreparedStatement pproduit;

  public ProdExercReport() {
    tableau = new TableDataSet();
    Column[] colones = new Column[columNames.length];
    for (int i = 0; i < colones.length; i++) {
      Column col = new Column();
      if (i < 1) {
        col.setDataType(Variant.STRING);
      }
      else {
        col.setDataType(Variant.DOUBLE);
      }
      col.setColumnName(columNames[i]);
      colones[i] = col;
    }
    tableau.setColumns(colones);
  }

 /**
  * Returns one LigneActifImmo per materiel whose date_creation lies between the two bounds,
  * numbered from 1. The dates are bound as parameters, in the stored order.
  */
 private static Vector doline(String dateDebut, String dateFin) throws
     Exception {

   Vector lignes = new Vector();
   LocalFindModule lfm = (LocalFindModule) FindModuleProvider.
       getFindModule();
   Database db = lfm.getDatabase();
   String query = "select * from materiel "
                  + "where date_creation>=? and "
                  + "date_creation" + "<=?";
   pproduit = db.createPreparedStatement(query);
   // The bounds come as dd/MM/yyyy and date_creation is stored as yyyy/MM/dd.
   pproduit.setString(1, AwtUtils.reverse(dateDebut));
   pproduit.setString(2, AwtUtils.reverse(dateFin));
   ResultSet rs = null;
   try {
     rs = pproduit.executeQuery();
     String value = " ";
     int i = 1;
     while (rs.next()) {
       // The first column of each materiel row becomes the line label.
       value = rs.getString(1);
       LigneActifImmo ligne = new LigneActifImmo(lfm, l);
       ligne.setLibelle(value);
       // Numbering follows result order starting at 1, so the third row fetched gets numero "3".
       ligne.setNumero(String.valueOf(i));
       // With no accounts and no lines to total, the line carries only its label and number.
       ligne.setComptesNegatifs(null);
       ligne.setComptesPositifs(null);
       ligne.setLignesCumulees(null);
       lignes.addElement(ligne);
       i++;
     }
   }
   finally {
     // rs is still null if executeQuery threw; the statement is closed either way.
     if (rs != null) {
       rs.close();
     }
     pproduit.close();
   }
   return lignes;
 }

  String[] columNames = new String[] {
      "designation",
      "Unit de quantit choisie", "Production vendue au Cameroun",
      "Production vendue dans les autres pays OHADA",
      "Production vendue hors OHADA", "Production immobilise",
      "Stock  l'ouverture de l'exercice", "Stock  la clture de l'exercice"
  };

  public void doReport() throws Exception {
    // Bounds are given as dd/MM/yyyy, the form doLine expects before reversing them, for example
    // "01/01/2004" becomes "2004/01/01" as stated at the binding.
    String deb =  "01/01/2004",
           fin = "31/12/2004";
    Vector v = doline(deb, fin);

    tableau.open();
    // One row per materiel found; only column 0 is set, so the seven numeric columns stay empty.
    for (int i = 0; i < v.size(); i++) {
      tableau.insertRow(false);
      LigneActifImmo ligne = (LigneActifImmo)v.elementAt(i);
      tableau.setString(0, ligne.getLibelle());

      tableau.post();
    }
  }

}
