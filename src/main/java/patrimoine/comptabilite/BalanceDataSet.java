/*
 * Builds the data set for the balance table and extends it with totals per exercise year. Hidden
 * calculated columns split each row's closing debit and credit into asset, liability, charge and
 * product amounts through MyCalcListener. Aggregate columns sum those four per annee_exercice, and
 * an aggregate listener combines the four sums into a balance difference. Both constructors set up
 * the underlying query and category before calling init(), which needs the loaded columns to size
 * the new column array.
 */
package patrimoine.comptabilite;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.SimpleDataSet;

public class BalanceDataSet extends SimpleDataSet {
    /**
     * Category code passed to the base class, also used by BalanceFrame and the afficheurs to look
     * up the category.
     */
    public static final int CODE_CATEGORIE = 45142;

    public BalanceDataSet() {
        super("balance", CODE_CATEGORIE, "'-1'");
        // Any failure is only printed, so the caller still gets an object, possibly without the
        // added columns.
        try {
            setCodeCategorie(CODE_CATEGORIE);
            init();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public BalanceDataSet(LocalFindModule lfm) {
        try {
            init("select * from balance where code='-1'", CODE_CATEGORIE, lfm);
            setCodeCategorie(CODE_CATEGORIE);
            init();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    double addedactif, addedpassif, addedcharge, addedproduit;

    void init() throws Exception {
        // Falls back to the shared find module when no constructor supplied one.
        if (fm == null)
            fm = (LocalFindModule) FindModuleProvider.getFindModule();
        Column[] oc = new Column[6];
        int cp = 0;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumn(i).getDataType() == com.borland.dx.dataset.Variant.DOUBLE) {
                oc[cp++] = getColumn(i);
            }
        }
        // existing columns followed by 9 extra ones: the balance difference, 4 calculated and 4 aggregate columns
        Column[] nc = new Column[getColumnCount() + 9];
        // The loaded columns stay at the front in their order and the nine new ones fill the tail;
        // with 12 loaded columns, nc has 21 slots and the new ones take indexes 12 to 20.
        System.arraycopy(getColumns(), 0, nc, 0, getColumnCount());

        Column actif = fm.createCalcDoubleColumn("actif");
        Column passif = fm.createCalcDoubleColumn("passif");
        Column charge = fm.createCalcDoubleColumn("charge");
        Column produit = fm.createCalcDoubleColumn("produit");
        // These per-row helper columns are hidden; they exist only as inputs for the sums below.
        actif.setVisible(0);
        passif.setVisible(0);
        charge.setVisible(0);
        produit.setVisible(0);
        // Slots length-8 to length-5 hold the calculated columns, length-4 to length-1 the four
        // sums, and length-9 the difference.
        nc[nc.length - 8] = actif;
        nc[nc.length - 7] = passif;
        nc[nc.length - 6] = charge;
        nc[nc.length - 5] = produit;

        Column totalactif = fm.createAggDoubleColumn("Total_Actif");
        // Sums actif over rows sharing the same annee_exercice, so each exercise year gets its own
        // total.
        totalactif.setAgg(new AggDescriptor(new String[]{"annee_exercice"},
                                            "actif",
                                            new SumAggOperator()));
        nc[nc.length - 4] = totalactif;
        Column totalpassif = fm.createAggDoubleColumn("Total_Passif");
        totalpassif.setAgg(new AggDescriptor(new String[]{"annee_exercice"},
                                             "passif",
                                             new SumAggOperator()));
        nc[nc.length - 3] = totalpassif;
        Column totalcharge = fm.createAggDoubleColumn("Total_Charges");
        totalcharge.setAgg(new AggDescriptor(new String[]{"annee_exercice"},
                                             "charge",
                                             new SumAggOperator()));
        nc[nc.length - 2] = totalcharge;
        Column totalproduit = fm.createAggDoubleColumn("Total_Produits");
        totalproduit.setAgg(new AggDescriptor(new String[]{"annee_exercice"},
                                              "produit",
                                              new SumAggOperator()));
        Column equilibreBalance = fm.createAggDoubleColumn("Difference_equilibre");
        // With neither a source column nor an operator, this value is written only by
        // balance_calcAggAdd.
        equilibreBalance.setAgg(new AggDescriptor(new String[]{"annee_exercice"},null,null));
        nc[nc.length - 9] =equilibreBalance;
        nc[nc.length - 1] = totalproduit;
        // The listeners below read and write these columns by name, so all of them must be in the
        // set.
        this.setColumns(nc);
        addCalcFieldsListener(new MyCalcListener());
        addCalcAggFieldsListener(new com.borland.dx.dataset.
                                 CalcAggFieldsAdapter() {
          public void calcAggAdd(ReadRow row, ReadWriteRow resultRow) throws
                  DataSetException {
            balance_calcAggAdd(row,resultRow);
          }
          public void calcAggDelete(ReadRow row, ReadWriteRow resultRow) throws
                  DataSetException {
            balance_calcAggDelete(row,resultRow);
          }
        });


    }

  /**
   * Combines the four exercise totals as actif - passif - produits + charges; e.g. actif 1000,
   * passif 800, produits 500, charges 300 gives 1000-800-500+300 = 0, a balanced exercise.
   */
  void balance_calcAggAdd(com.borland.dx.dataset.ReadRow row,
                          com.borland.dx.dataset.ReadWriteRow resultRow) throws
      DataSetException {
    double diff=row.getDouble("Total_Actif")-row.getDouble("Total_Passif")-row.getDouble("Total_Produits")+
    row.getDouble("Total_Charges");
    resultRow.setDouble("Difference_equilibre",diff);
  }

  void balance_calcAggDelete(com.borland.dx.dataset.ReadRow row,
           com.borland.dx.dataset.ReadWriteRow resultRow) throws
      DataSetException {
  }
}
