/*
 * Sets up one shared pair of data sets over MouvementFinancier and registers them with the find
 * module under codes 20 and 23. The movement set adds an amount-in-words column and a
 * MouvementEditListener that keeps account totals in step with edits. The read-only bilan set
 * carries sums of credit and debit over all rows, and its aggregate listener turns them into a
 * signed balance and its wording. getDataModule builds the instance on first use and returns the
 * same one afterwards.
 */
package patrimoine.comptabilite;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataModule;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.sql.dataset.QueryDataSet;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.SecureviewResolver;
import megasoft.util.Convertisseur;

public class Mouvement implements DataModule {

    private static Mouvement myDM;

    public Mouvement() {
        try {
            jbInit();
        }
        catch (java.lang.Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    static FMouvement fmo = new FMouvement();

    /**
     * Code under which bilanDataSet is registered with the find module.
     */
    public static final int CODE_BILAN = 23;

    /**
     * Code for mouvementDataset, also given to its editors and its edit listener.
     */
    public static final int CODE_MOUVEMENT = 20;

    QueryDataSet bilanDataSet = new QueryDataSet();
    QueryDataSet mouvementDataset = new QueryDataSet();
    Column solde = new Column();
    Column totalCredit = new Column();
    Column totalDebit = new Column();
    Column columnMontantLettre = new Column();
    Column soldeLettre = new Column();

    /**
     * Setup failures surface as a RuntimeException from the constructor, caught here; null is
     * returned and myDM stays null, so the next call tries again.
     */
    public static Mouvement getDataModule() {
        try {
            if (myDM == null)
                myDM = new Mouvement();
            return myDM;
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public DataSet getBilanDataSet() {
        return bilanDataSet;
    }

    //Method to setup the Project DataModule
    private void jbInit() throws Exception {
        LocalFindModule lfm = ( (LocalFindModule) FindModuleProvider.
                               getFindModule());
        // calc type 2: aggregated column, 1: calculated column
        solde.setCalcType(CalcType.AGGREGATE);
        // With no grouping, column or operator, solde is filled only by bilanDataSet_calcAggAdd.
        solde.setAgg(new com.borland.dx.dataset.AggDescriptor( (String[]) null,
            null, null));
        solde.setColumnName(fmo.SOLDE);
        solde.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
        totalCredit.setCalcType(CalcType.AGGREGATE);
        // A null grouping sums credit over the whole data set, giving one total for all movements.
        totalCredit.setAgg(new com.borland.dx.dataset.AggDescriptor(null,
             fmo.CREDIT,
            new SumAggOperator()));
        totalCredit.setColumnName(fmo.TOTAL_CREDIT);
        totalCredit.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
        totalDebit.setCalcType(CalcType.AGGREGATE);
        totalDebit.setAgg(new com.borland.dx.dataset.AggDescriptor(null,
             fmo.DEBIT,
            new SumAggOperator()));
        totalDebit.setColumnName(fmo.TOTAL_DEBIT);
        totalDebit.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
        columnMontantLettre.setCalcType(CalcType.CALC);
        columnMontantLettre.setCaption("MONTANT LETTRE");
        columnMontantLettre.setColumnName(fmo.MONTANT_LETTRE);
        columnMontantLettre.setDataType(com.borland.dx.dataset.Variant.STRING);
        // Like solde, the balance wording has no operator and is written by
        // bilanDataSet_calcAggAdd.
        soldeLettre.setAgg(new com.borland.dx.dataset.AggDescriptor( (String[])
            null, null, null));
        soldeLettre.setCalcType(CalcType.AGGREGATE);
        soldeLettre.setColumnName(fmo.SOLDE_EN_LETTRE);
        soldeLettre.setDataType(com.borland.dx.dataset.Variant.STRING);
        mouvementDataset.addCalcFieldsListener(new
            com.borland.dx.dataset.CalcFieldsListener() {
          public void calcFields(com.borland.dx.dataset.ReadRow changedRow,
                                 com.borland.dx.dataset.DataRow calcRow,
                                 boolean isPosted) throws
              com.borland.dx.dataset.DataSetException {
            mouvementDataset_calcFields(changedRow, calcRow, isPosted);
          }
        });
        // Declares the calculated column by name so mouvementDataset_calcFields can write
        // MONTANT_LETTRE.
        mouvementDataset.setColumns(new Column[] {columnMontantLettre});
        lfm.setEditors(mouvementDataset, "MouvementFinancier",
                       "code", "-1", CODE_MOUVEMENT);
        mouvementDataset.setResolver(new SecureviewResolver(lfm.getDatabase(), "MouvementFinancier"));
        // The listener gets the key provider and category; setDataSet then binds its account query
        // to this data set's current row.
        MouvementEditListener mel = new MouvementEditListener(lfm.
            getKeyProvider(), lfm, CODE_MOUVEMENT);
        mouvementDataset.addEditListener(mel);
        mel.setDataSet(mouvementDataset);
        lfm.addDataSet(CODE_MOUVEMENT, mouvementDataset);

        bilanDataSet.setColumns(new Column[] {totalCredit, totalDebit, solde,
                                soldeLettre});
        // The set is read-only, so these derived totals can't be edited.
        bilanDataSet.setReadOnly(true);
        bilanDataSet.setMetaDataUpdate(0);
        lfm.setEditors(bilanDataSet, "MouvementFinancier",
                       "code",
                       "-1");
        lfm.addDataSet(CODE_BILAN, bilanDataSet);
        bilanDataSet.addCalcAggFieldsListener(new com.borland.dx.dataset.
                                              CalcAggFieldsAdapter() {
            public void calcAggAdd(ReadRow row, ReadWriteRow resultRow) throws
                DataSetException {
              bilanDataSet_calcAggAdd(row, resultRow);
            }
          });
    }

    /**
     * Writes the row's amount in words: credit when present, else debit, else 0; e.g. credit null
     * and debit 150 converts 150, and when both are set credit wins.
     */
    void mouvementDataset_calcFields(com.borland.dx.dataset.ReadRow changedRow,
                                     com.borland.dx.dataset.DataRow calcRow,
                                     boolean isPosted) throws
        com.borland.dx.dataset.DataSetException
    {
      double d=changedRow.isNull(fmo.CREDIT)?(changedRow.isNull(fmo.DEBIT)?0:changedRow.getDouble(fmo.DEBIT)):changedRow.getDouble(fmo.CREDIT);
      calcRow.setString(fmo.MONTANT_LETTRE,Convertisseur.convert(d));
    }

    /**
     * Derives the balance as total credit minus total debit, with zero counted as creditor; e.g.
     * credits 500 and debits 700 give t = -200, so Solde is -200 and the wording is "Debiteur "
     * plus 200 in words.
     */
    void bilanDataSet_calcAggAdd(ReadRow row, ReadWriteRow resultRow) throws
        DataSetException {
      double t=row.getDouble(fmo.TOTAL_CREDIT)-row.getDouble(fmo.TOTAL_DEBIT);
      boolean isCrediteur=(t>=0);
      String montantLettres=Convertisseur.convert(isCrediteur?t:-t);
          resultRow.setString(fmo.SOLDE_EN_LETTRE,(isCrediteur)?
                                "Crediteur "+montantLettres:
                                "Debiteur "+montantLettres);
      resultRow.setDouble(fmo.SOLDE,t);
    }

}
