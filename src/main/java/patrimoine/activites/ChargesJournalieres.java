/*
 * Keeps a cache of one ChargeJournaliere per date string and fills it with per-day sums of
 * duree_prevue from tache for the responsable given by veilleur.personne(). A static initializer
 * builds the shared parameter row, the grouped query and the cache; an error during setup is kept
 * in initError and rethrown by every initCharges(start, end) call. initCharges(year, month) builds
 * a month range and delegates to initCharges(start, end). That method runs the query and pushes
 * each row's sum into the cached bean for its date through setCharge. The cache is static, so
 * every instance shares the same beans.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.dbu;

public class ChargesJournalieres {

    static ParameterRow pr;
    static QueryDataSet qds;
    static LocalFindModule lfm;
    static int userCode;
    static Hashtable charges;
    private static Exception initError;

    static {
        try {
            lfm = ( LocalFindModule) FindModuleProvider.getFindModule();
            pr = new ParameterRow();
            Column cold = new Column();
            cold.setColumnName("datedebut");
            cold.setDataType(Variant.STRING);
            Column colfi = new Column();
            colfi.setColumnName("datefin");
            colfi.setDataType(Variant.STRING);
            Column colu = new Column();
            colu.setColumnName("usercode");
            // tasks hold the user's Code_personne as code_responsable
            colu.setDataType(Variant.STRING);

            pr.setColumns(new Column[]{cold, colfi, colu});
            qds = new QueryDataSet();
            userCode = lfm.getUser().getUserCode();
            String query = "select date_debut, sum(duree_prevue)*10e-1 as charge from " +
                           "tache where (code_responsable=:usercode " +
                           " and date_debut>=:datedebut " +
                           " and date_debut<=:datefin " +
                           ") group by date_debut";
            qds.setQuery(new QueryDescriptor(lfm.getDatabase(),
                                             query,
                                             pr));
            pr.setString("usercode", veilleur.personne());
        }
        catch (Exception exp) {
            exp.printStackTrace();
            initError = exp;
        }
        // Created outside the try, so getCharge still works when query setup failed.
        charges = new Hashtable();

    }


    public void initCharges(int year, int mois) throws Exception {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date(year-1900,mois-1,1));
        // The end day is always 31. Both bounds are joined with '/' and padded by lpad to widths 4
        // and 2 with '0', then bound as strings.
        int der = 31;
        StringBuffer bufdeb = new StringBuffer();
        bufdeb.append(AwtUtils.lpad(year, 4, '0')).append("/")
                .append(AwtUtils.lpad(mois, 2, '0')).append("/")
                .append("01");
        StringBuffer buffin = new StringBuffer();
        buffin.append(AwtUtils.lpad(year, 4, '0')).append("/")
                .append(AwtUtils.lpad(mois, 2, '0')).append("/").append(der);
        String datdeb = bufdeb.toString();
        String datfin = buffin.toString();
        System.out.println(" debut fin "+datdeb+" "+datfin);
        initCharges(datdeb, datfin);
    }

    public void initCharges(String dateDebut, String dateFin) throws
            Exception {
        // Once the static setup has failed, every call throws the stored exception.
        if (initError != null)
            throw initError;
        pr.setString("datedebut", dateDebut);
        pr.setString("datefin", dateFin);
        // An open data set is refreshed with the new parameters; the first call executes the query
        // instead.
        if (qds.isOpen())
            qds.refresh();
        else
            qds.executeQuery();
        // With no rows, cached beans keep their earlier values; days in the range are not reset to
        // 0.
        if (qds.getRowCount() == 0) {
            dbu.print("aucune tache");
            return;
        }
        // do-while reads the current row first, then moves on; next() returns false after the last
        // row.
        do {
            // The date is trimmed before it becomes the cache key, so trailing blanks do not
            // create separate entries.
            ChargeJournaliere cj = getCharge(qds.getString("date_debut").trim());
            // The sum is truncated, so 7.5 becomes 7. setCharge also clears the bean's first-use
            // flag, so its getCharge will not query again.
            cj.setCharge( (int) qds.getDouble("charge"));
        } while (qds.next());
    }

    /**
     * Creates an entry on demand and returns the same instance for equal date strings, so later
     * initCharges calls update the objects callers already hold.
     */
    public ChargeJournaliere getCharge(String date) {

        ChargeJournaliere cj = (ChargeJournaliere) charges.get(date);
        if (cj == null) {
            cj = new ChargeJournaliere(date);
            charges.put(date, cj);
        }
        return cj;
    }
}
