/*
 * Holds the planned workload for one date: the sum of duree_prevue over tache rows whose
 * date_debut equals that date and whose code_responsable is the value of veilleur.personne(). A
 * static initializer prepares shared SQL, including a prepared statement whose responsable
 * parameter is bound once; refresh binds the date and runs that statement. getCharge queries
 * lazily on first use. setCharge notifies listeners only when the value changes, and it also
 * clears the first-use flag, so a value set from outside suppresses the lazy query.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.dbu;

public class ChargeJournaliere extends MyBean {
    String date;
    int charge;
    private boolean firstApp = true;
    static QueryDataSet qds;
    static PreparedStatement ps;
    static int userCode;
    static ParameterRow pr;
    static LocalFindModule lfm;
    static {
        try {


            lfm = ( LocalFindModule) FindModuleProvider.getFindModule();
            pr = new ParameterRow();
            Column cold = new Column();
            cold.setColumnName("date");
            cold.setDataType(Variant.STRING);

            Column colu = new Column();
            colu.setColumnName("usercode");
            // tasks hold the user's Code_personne as code_responsable
            colu.setDataType(Variant.STRING);

            pr.setColumns(new Column[]{cold, colu});
            qds = new QueryDataSet();
            userCode = lfm.getUser().getUserCode();
            // 10e-1 equals 1.0, so multiplying keeps the sum's size and only makes the result
            // floating point.
            String query = "select  sum(duree_prevue)*10e-1 as charge from " +
                           "tache where (date_debut=:date " +
                           " and code_responsable=:usercode)";
            String queryStat ="select  sum(duree_prevue)*10e-1 as charge from "+
                    "tache where (date_debut=?  and code_responsable=?)";
            ps = lfm.getDatabase().createPreparedStatement(queryStat);
            dbu.print(query);

            dbu.print(query);

            qds.setQuery(new QueryDescriptor(lfm.getDatabase(),
                                             query,
                                             pr));
            pr.setString("usercode", veilleur.personne());
            // Parameter 2 (code_responsable) is bound once here for the life of the shared
            // statement; refresh rebinds only parameter 1.
            ps.setString(2, veilleur.personne());
        }
        catch (Exception exp) {
            // If setup stops part way, later static fields stay null, and refresh then throws when
            // it reaches ps.
            exp.printStackTrace();
        }
    }

    public static void setUserCode(int user) {
        userCode = user;
    }

    public ChargeJournaliere() {
          }

    public ChargeJournaliere(String date) {
    this.date =date;
    }

    /**
     * The first call runs refresh unless setCharge has already cleared firstApp; later calls
     * return the stored value.
     */
    public int getCharge() throws Exception{
        if ( firstApp) {
            refresh();
            firstApp = false;
        }
        return charge;
    }

    public void setCharge(int i) {
    int oldCharge = charge;
        charge = i;
        if ( firstApp) firstApp = false;
        if (oldCharge != charge)
        notifyListeners();
    }

    public void refresh() throws Exception {

          pr.setString("date", date);
          // ps is static and shared by all instances, so each refresh rebinds the date before
          // executing.
          ps.setString(1,date);
          dbu.print(date);
          ResultSet rs = ps.executeQuery();

          // A SUM without GROUP BY returns one row even when nothing matches; its NULL value is
          // read by getInt as 0, so charge becomes 0.
          if (rs.next())
              setCharge(rs.getInt(1));
          rs.close();
  }
}
