/*
 * Builds a read-only summary per responsible of tasks joined with their activity category and
 * control records: days, units, cost, gain, expected output, sample sizes and errors found. jbInit
 * binds the grouped query and stores its select, join and group-by parts on the category's Table.
 * It then adds calculated and aggregate columns and wires two listeners. The row listener derives
 * error rate, yield and remaining units, and the aggregate listener derives the overall yield from
 * the summed columns. Field initializers run before the constructor body, so query is ready once
 * lfm is set and jbInit runs.
 */
package patrimoine.activites;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

import patrimoine.MainDataModule;

public class CumulUtilisateurApresControleDataSet extends megasoft.util.CumulDataSet {
  public final static int CODE_CATEGORIE = 9917;
  public final static int CODE_RECHERCHE = CODE_CATEGORIE;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public final static String TABLENAME = "tache";
  boolean etat;


  public CumulUtilisateurApresControleDataSet() {
    lfm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Evaluated for each instance at construction, so the days divisor is whatever getDureeJour()
   * returns then. 10e-1 equals 1.0.
   */
  String query = "select code_responsable ,sum( duree)*10e-1/" + MainDataModule.getDureeJour() +
      " as " + "NOMBRE_JOURS" + ", sum(" +
      "nombre_unites" + ")*10e-1 as " + "TOTAL_UNITES_TACHES" +
      ", sum("+"COUT"+")*10e-1 as " + "COUT_UTILISATEUR" +
      ", sum("+"GAIN"+")*10e-1 as " + "GAIN_UTILISATEUR" +
      ", sum("+"duree"+"*" +"taux_standard"+")*10e-1"+
      " as " + "NOMBRE_ATTENDU"+
      ",sum("+"taille_echantillon"+")*10e-1 "+ " as " +"cumul_echantillon"+
          ",sum("+"nombre_erreurs_constatees"+")*10e-1 "+ " as " +"cumul_erreurs_constatees"+
      " from tache, categorieactivite,controleactivite" +
      "  where (tache." + "code" + "=" +"code_activite" + " and "+
      "zoom_code_912_Categorie"+"=categorieactivite."+"code"+")"+
      " group by " + "code_responsable";
  String selectPart = "select code_responsable ,sum( duree)*10e-1/" + MainDataModule.getDureeJour() +
      " as " + "NOMBRE_JOURS" + ", sum(" +
      "nombre_unites" + ")*10e-1 as " + "TOTAL_UNITES_TACHES" +
      ", sum("+"COUT"+")*10e-1 as " + "COUT_TOTAL" +
      ", sum("+"GAIN"+")*10e-1 as " + "GAIN_TOTAL" +
      ", sum("+"duree"+"*" +"taux_standard"+")*10e-1"+
      " as " + "NOMBRE_ATTENDU"+
      ", sum("+"taille_echantillon"+")*10e-1 "+ " as " +"cumul_echantillon"+
      ",sum("+"nombre_erreurs_constatees"+")*10e-1 "+ " as " +"cumul_erreurs_constatees"+
      " from tache, categorieactivite,controleactivite";
  String joinCondition = "tache.code=code_activite and " +
                         "zoom_code_912_Categorie=categorieactivite.code";


  String finalClause = " group by " + "code_responsable";
  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);
    setQuery(new QueryDescriptor(lfm.getDatabase(), query, null, true,
                                 Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    // The Table comes from a static lookup, so every instance writes the same parts onto one
    // shared object.
    Table t = Categorie.get(CODE_CATEGORIE).getTable();
    t.setSelectPart(selectPart);
    t.setJoinCondition(joinCondition);
    t.setFinalClause(finalClause);

    // Calc-type 1 columns are written row by row by MyCalcListener. The calc-type 2 columns carry
    // an AggDescriptor.
    Column colltauxerr = new Column();
    colltauxerr.setColumnName("taux_erreur");
    colltauxerr.setDataType(Variant.DOUBLE);
    colltauxerr.setCalcType(CalcType.CALC);

    Column collrend = new Column();
    collrend.setColumnName("RENDEMENT");
    collrend.setDataType(Variant.DOUBLE);
    collrend.setCalcType(CalcType.CALC);

    Column collnombreunitrest = new Column();
    collnombreunitrest.setColumnName("NOMBRE_UNITE_RESTANTE");
    collnombreunitrest.setDataType(Variant.DOUBLE);
    collnombreunitrest.setCalcType(CalcType.CALC);

    Column colcurest = new Column();
    colcurest.setColumnName("CUMUL_UNITE_RESTANTE");
    colcurest.setDataType(Variant.DOUBLE);
    colcurest.setCalcType(CalcType.AGGREGATE);
    // Totals the per-row NOMBRE_UNITE_RESTANTE values that MyCalcListener writes.
    colcurest.setAgg(new AggDescriptor(null, "NOMBRE_UNITE_RESTANTE", new SumAggOperator()));

    Column colcuatt = new Column();
    colcuatt.setColumnName("CUMUL_ATTENDU");
    colcuatt.setDataType(Variant.DOUBLE);
    colcuatt.setCalcType(CalcType.AGGREGATE);
    colcuatt.setAgg(new AggDescriptor(null, "NOMBRE_ATTENDU", new SumAggOperator()));

    Column colcurend= new Column();
    colcurend.setColumnName("CUMUL_RENDEMENT");
    colcurend.setDataType(Variant.DOUBLE);
    colcurend.setCalcType(CalcType.AGGREGATE);
    // It has no source column or operator, so only MyAggFieldsListener writes its value. Being
    // unresolvable, it is not written back to the database.
    colcurend.setResolvable(false);
    colcurend.setAgg(new AggDescriptor(null, null, null));

    this.setColumns(new Column[]{colltauxerr,collrend,collnombreunitrest,colcurest,colcuatt,colcurend});

    lfm.setEditors(this, false, CODE_CATEGORIE, true);

    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)this.
       getCalcFieldsListener();
    MyCalcListener cfl = new MyCalcListener();
    // MyAggFieldsListener is an inner class of MyCalcListener, so it is created through the cfl
    // instance.
    addCalcAggFieldsListener(cfl.new MyAggFieldsListener());
    // With no row listener yet, cfl is added directly. Otherwise the existing listener stays
    // registered and is given cfl as its custom delegate.
    if (clfl == null)
     addCalcFieldsListener(cfl);
    else {
     clfl.setCustumCalcFieldListener(cfl);
    }

    setEditable(false);

  }
  class MyCalcListener
       implements CalcFieldsListener {
    public void calcFields(ReadRow readRow, DataRow dataRow,
                          boolean isPosted) throws DataSetException {
     double cumul_erreurs_constatees = readRow.getDouble("cumul_erreurs_constatees");
     double cumul_echantillon = readRow.getDouble("cumul_echantillon");
     // Error rate: 5 errors in a sample of 50 gives 0.1. A sample of 0 yields NaN or infinity,
     // since these are doubles.
     double taux = cumul_erreurs_constatees/cumul_echantillon;
     double cumul_unites =  readRow.getDouble("TOTAL_UNITES_TACHES");
     double cumul_attendu =  readRow.getDouble(  "NOMBRE_ATTENDU");
     double nombre_unites_restantes= readRow.getDouble(  "NOMBRE_UNITE_RESTANTE");

     dataRow.setDouble( "TAUX_ERREUR",  taux  );
     // 200 units against 250 expected gives 0.8, a plain ratio rather than a percentage.
     dataRow.setDouble("RENDEMENT",  cumul_unites/cumul_attendu);
     // Units net of the error rate: 200*(1-0.1) = 180.
     dataRow.setDouble("NOMBRE_UNITE_RESTANTE",cumul_unites*(1-taux));
   }

   class MyAggFieldsListener
        extends CalcAggFieldsAdapter {


     public void calcAggAdd(ReadRow readRow, ReadWriteRow readWriteRow) throws
         DataSetException {
             double cumul_unite_restante = readRow.getDouble("CUMUL_UNITE_RESTANTE");
             double cumul_unite_attendue = readRow.getDouble("CUMUL_ATTENDU");

           // Overall yield from the summed columns: 180 remaining over 250 expected gives 0.72. A
           // zero expected total gives an infinite or NaN double.
           readWriteRow.setDouble(
               "CUMUL_RENDEMENT",
               cumul_unite_restante / cumul_unite_attendue);

     }

     public void calcAggDelete(ReadRow readRow, ReadWriteRow readWriteRow) throws
         DataSetException {
           // Deletion recomputes from the updated sums with the same formula.
           calcAggAdd(readRow, readWriteRow);
     }

   }
 }
}
