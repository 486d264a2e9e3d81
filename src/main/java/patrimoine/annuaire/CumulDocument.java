/*
 * Builds a read-only summary dataset over the document table. Its query counts rows and sums
 * taille, grouped by code. Two aggregate columns then add those values up across all loaded rows,
 * next to a mark column and a row-id column. The static block runs once, before any instance
 * exists. It makes category 14410 groupable and sets its empty criteria, default fields and join
 * string. It also installs CumulDocumentProvider, which builds one instance per search query.
 * Instance fields read the static def, so they only see the select list once that block has run.
 */
package patrimoine.annuaire;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.Reportable;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.ui.CumulReportWizard;

public class CumulDocument
    extends CumulDataSet
{
    LocalFindModule fm;
    public static final int CODE_CATEGORIE = 14410;
    public static final int CODE_RECHERCHE = 14410;
    /**
     * The same code -1 filter is used both as the table's empty criteria and in the default query.
     */
    public static final String CODE_IND_EMPTY_REQ = "-1";
    public static final String TABLENAME = " document ";
    static String def;
    boolean etat;

    public CumulDocument()
    {
        fm = (LocalFindModule)FindModuleProvider.getFindModule();
        try
        {
            jbInit();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        Categorie c = Categorie.get(CODE_CATEGORIE);
        c.setReports(new Reportable[]{this, new CumulReportWizard(),
                     new TableauCroiseReportWizard()});
    }

    /**
     * The query passed in replaces the default one; it must still yield total and volume columns,
     * because jbInit reads their types.
     */
    public CumulDocument(String query)
    {
        fm = (LocalFindModule)FindModuleProvider.getFindModule();
        this.query = query;
            System.out.println(query);
        try
        {
            jbInit();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    String selectPart = "select " + def + "  from  " +
        TABLENAME;
    /**
     * The default query reads "select count(*)*10e-1 as total, sum(taille)*10e-1 as volume from
     * document where (code='-1') group by code". Since 10e-1 equals 1.0, the factor leaves the
     * counts and sums unchanged in size.
     */
    String query = "select " + def + "  from " + TABLENAME +
        " where (code='" + CODE_IND_EMPTY_REQ +
        "') group by code";
    String finalClause = " group by code";
    UpdaterEditListener iel;

    static
    {
        try
        {
            Categorie c = Categorie.get(CODE_CATEGORIE);
            c.setGroupable(true);
            c.setDataSetProvider(new CumulDocumentProvider());
            Table t = c.getTable();
            t.setEmptyCriteria("document.code='" + CODE_IND_EMPTY_REQ + "'");

            def =
                " count(*) *10e-1 as total , sum(taille)*10e-1 as volume "
                ;
            def =
                " count(*) *10e-1 as total , sum(taille)*10e-1 as volume "
                ;
            // The same count and sum expressions become the table's default selected field, so
            // queries built by the search module carry total and volume too.
            t.setDefaultSelectedField(def);
            t.setJoinString(TABLENAME);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        System.out.println(query);
        setQuery(new QueryDescriptor(
            fm.getDatabase(),
            query,
            null, true, Load.ALL));

        DateTextFormatter.setDefaultSep('/');
        // The dataset is closed after the first editor setup, and the calculated columns are added
        // while it is closed.
        fm.setEditors(this, false, CODE_CATEGORIE, false);
        close();

        Column col1 = new Column();
        col1.setColumnName("cumul_fichiers");
        // Each aggregate column takes the data type of the query column it sums.
        col1.setDataType(getColumn("total").getDataType());
        // A null group list sums over every row. For example, groups with totals 3 and 5 give
        // cumul_fichiers 8 on each row.
        col1.setCalcType(CalcType.AGGREGATE);
        col1.setAgg(new AggDescriptor(null,
                                      "total",
                                      new SumAggOperator()));

        Column col2 = new Column();
        col2.setColumnName("cumul_volume");
        col2.setDataType(getColumn("volume").getDataType());
        col2.setCalcType(CalcType.AGGREGATE);
        col2.setAgg(new AggDescriptor(null,
                                      "volume",
                                      new SumAggOperator()));

        Column marque = fm.createMarqueColumn("MARQUE");
        Column cle = fm.createIntColumn("ID_COLUMN");
        // ID_COLUMN serves as the row id, with a default value of 1.
        cle.setRowId(true);
        cle.setDefault("1");
        setMetaDataUpdate(0);
        setColumns(new Column[]
                   {col1, col2, marque, cle});
        fm.setEditors(this, false, CODE_CATEGORIE, true);
        fm.addRowFilterListener(this, new MarqueurFilterRowListener());
        // The summary rows can be neither edited nor written back to the database.
        setEditable(false);
        setResolvable(false);
        Categorie c = Categorie.get(CODE_CATEGORIE);
        c.setReports(new Reportable[]{this, new CumulReportWizard(),
                     new TableauCroiseReportWizard()});
    }

}
