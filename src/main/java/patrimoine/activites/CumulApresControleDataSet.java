/*
 * Builds a read-only summary that totals task, control and category figures per responsible
 * person, then derives error rate, yield and remaining units from those totals. A static block
 * runs once at class load. It registers the category as groupable, gives it a data set provider
 * and an empty-request criterion, and sets its table's sum expressions and three-table join. Each
 * instance runs jbInit with the default query or a supplied one. jbInit adds calculated and
 * aggregate columns, a per-row calc listener and an aggregate listener that computes the overall
 * yield.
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
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;

import patrimoine.MainDataModule;

public  class CumulApresControleDataSet extends megasoft.util.CumulDataSet
{

  public static final int CODE_CATEGORIE = 9918;
  public static final int CODE_RECHERCHE = 9918;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME="tache";

  boolean etat;
  UpdaterEditListener iel;

  /**
   * Exceptions are only printed, so the class still loads even if the category setup fails.
   */
  static
  {

    try
    {
      Categorie c =  Categorie.get(CODE_CATEGORIE);
      c.setGroupable(true);
      
      c.setDataSetProvider(new CumulApresControleDataSetProvider());
      Table t=c.getTable();
      t.setEmptyCriteria("tache.code"+"='-1'");
      // 10e-1 equals 1, so each factor leaves its sum's value unchanged. Days are total duration
      // divided by MainDataModule.getDureeJour(); for example, a duration of 48 with a day length
      // of 8 gives 6 days. NOMBRE_ATTENDU sums duree*taux_standard without that factor.
      String def=
        "sum( duree)*10e-1/"+MainDataModule.getDureeJour()+" as "+ "NOMBRE_JOURS, sum("+
        "nombre_unites)*10e-1 as TOTAL_UNITES_TACHES, sum(COUT)*10e-1 as "
        +"COUT_UTILISATEUR, sum(GAIN)*10e-1 as "
        +"GAIN_UTILISATEUR, sum(duree*taux_standard)"+
        " as NOMBRE_ATTENDU"
        +",sum(taille_echantillon)*10e-1 "+
        " as cumul_echantillon,sum(nombre_erreurs_constatees)*10e-1 "+
        " as cumul_erreurs_constatees";
      t.setDefaultSelectedField(def);
      // Tasks are matched to their controls through code_activite, and to their category through
      // zoom_code_912_Categorie.
      t.setJoinString(" tache, categorieactivite,controleactivite ");
      String joinCondition="tache.code=code_activite and zoom_code_912_Categorie=categorieactivite.code";
      t.setJoinCondition(joinCondition);

    }
    catch (Exception exp)
    {
      exp.printStackTrace();

    }

  }

  public CumulApresControleDataSet()
  {
    lfm=(LocalFindModule) FindModuleProvider.getFindModule();
    try
    {
      jbInit();
    }
    catch (Exception exp)
    {
      exp.printStackTrace();
    }

  }
    /**
     * Field initializers run before this constructor body, so assigning query here replaces the
     * default per-responsible query. The supplied query must return the columns that the calc
     * listener reads.
     */
    public CumulApresControleDataSet(String query)
    {
      lfm=(LocalFindModule) FindModuleProvider.getFindModule();
      this.query=query;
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
/**
 * This default is built for each instance at construction time, reading the day length then. It
 * groups by code_responsable and yields the totals that calcFields reads.
 */
String query="select code_responsable"+
                     " ,sum( duree)*10e-1/"+MainDataModule.getDureeJour()+" as "+ "NOMBRE_JOURS, sum("+
                     "nombre_unites)*10e-1 as TOTAL_UNITES_TACHES, sum(COUT)*10e-1 as "
                     +"COUT_UTILISATEUR, sum(GAIN)*10e-1 as "
                     +"GAIN_UTILISATEUR, sum(duree*taux_standard)"+
                     " as NOMBRE_ATTENDU"
                     +",sum(taille_echantillon)*10e-1 "+
                     " as cumul_echantillon,sum(nombre_erreurs_constatees)*10e-1 "+
                     " as cumul_erreurs_constatees"
            +" from tache, categorieactivite,controleactivite  where (tache.code=code_activite"
            +" and zoom_code_912_Categorie=categorieactivite.code)"
            +" group by code_responsable";

           String   selectPart="select zoom_code_912_Categorie"+
                     " ,sum( duree)*10e-1/"+MainDataModule.getDureeJour()+" as "+ "NOMBRE_JOURS, sum("+
                     "nombre_unites)*10e-1 as TOTAL_UNITES_TACHES, sum(COUT)*10e-1 as "
                     +"COUT_TOTAL, sum(GAIN)*10e-1 as "
                     +"GAIN_TOTAL, sum(duree*taux_standard)"+
                     " as NOMBRE_ATTENDU"
                     +", sum(taille_echantillon)*10e-1 "+
                     " as cumul_echantillon,sum(nombre_erreurs_constatees)*10e-1 "+
                     " as cumul_erreurs_constatees"
             + " from tache, categorieactivite,controleactivite";
     String joinCondition="tache.code=code_activite and zoom_code_912_Categorie=categorieactivite.code";
     String   finalClause= " group by"+" code_responsable";

    private void jbInit() throws Exception
    {
      System.out.println(query);
      // The query is read-only here; no resolver is set in this class.
      setQuery(new QueryDescriptor(lfm.getDatabase(),query, null, true, Load.ALL));
      DateTextFormatter.setDefaultSep('/');

      // taux_erreur, RENDEMENT and NOMBRE_UNITE_RESTANTE are per-row values filled by
      // MyCalcListener.
      Column colltauxerr=new Column();
      colltauxerr.setColumnName("taux_erreur");
      colltauxerr.setDataType(Variant.DOUBLE);
      colltauxerr.setCalcType(CalcType.CALC);
      Column collrend=new Column();
      collrend.setColumnName("RENDEMENT");
      collrend.setDataType(Variant.DOUBLE);
      collrend.setCalcType(CalcType.CALC);

      Column collnombreunitrest=new Column();
      collnombreunitrest.setColumnName("NOMBRE_UNITE_RESTANTE");
      collnombreunitrest.setDataType(Variant.DOUBLE);
      collnombreunitrest.setCalcType(CalcType.CALC);

      // CUMUL_UNITE_RESTANTE and CUMUL_ATTENDU sum a column over all rows, since their
      // AggDescriptor has no grouping columns.
      Column colcurest=new Column();
      colcurest.setColumnName("CUMUL_UNITE_RESTANTE");
      colcurest.setDataType(Variant.DOUBLE);
      colcurest.setCalcType(CalcType.AGGREGATE);
      colcurest.setAgg(new AggDescriptor(null, "NOMBRE_UNITE_RESTANTE", new SumAggOperator()));

      Column colcuatt=new Column();
      colcuatt.setColumnName("CUMUL_ATTENDU");
      colcuatt.setDataType(Variant.DOUBLE);
      colcuatt.setCalcType(CalcType.AGGREGATE);
      colcuatt.setAgg(new AggDescriptor(null, "NOMBRE_ATTENDU", new SumAggOperator()));

      // CUMUL_RENDEMENT has no source column and no operator, so its value comes from
      // MyAggFieldsListener. It is marked not resolvable.
      Column colcurend=new Column();
      colcurend.setColumnName("CUMUL_RENDEMENT");
      colcurend.setDataType(Variant.DOUBLE);
      colcurend.setCalcType(CalcType.AGGREGATE);
      colcurend.setResolvable(false);
      AggDescriptor  aggr= new AggDescriptor(null,null,null);
      colcurend.setAgg(aggr);
      setColumns(new Column[]
                           {colltauxerr, collrend, collnombreunitrest, colcurest, colcuatt, colcurend});
      lfm.setEditors(this, false, CODE_CATEGORIE, true);
      ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener) getCalcFieldsListener();
      MyCalcListener cfl = new MyCalcListener();
      // MyAggFieldsListener is an inner class of MyCalcListener, so it is created through cfl. It
      // is registered whether or not a ChangeurLibelleCalcFieldListener is present.
      addCalcAggFieldsListener(cfl.new MyAggFieldsListener());
      if (clfl == null)
        addCalcFieldsListener(cfl);
      else
        clfl.setCustumCalcFieldListener(cfl);
     // Rows are grouped sums, so editing is turned off once all listeners are attached.
     setEditable(false);

    }


    class MyCalcListener implements CalcFieldsListener
    {

      /**
       * TAUX_ERREUR here is a fraction, not a percentage: 6 errors over a sample of 200 gives
       * 0.03. A zero sample gives NaN or infinity instead of an exception. NOMBRE_UNITE_RESTANTE
       * applies that rate to the units: 100 units at 0.03 gives 97.
       */
      public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
          throws DataSetException
      {
        double cumul_erreurs_constatees=readRow.getDouble("cumul_erreurs_constatees");
        double cumul_echantillon=readRow.getDouble("cumul_echantillon");
        double taux=cumul_erreurs_constatees/cumul_echantillon;
        double cumul_unites=readRow.getDouble("TOTAL_UNITES_TACHES");
        double cumul_attendu=readRow.getDouble("NOMBRE_ATTENDU");
        double cumul_unite_restante=readRow.getDouble("NOMBRE_UNITE_RESTANTE");

        dataRow.setDouble("TAUX_ERREUR",taux);
        // For example, 90 total units against a NOMBRE_ATTENDU of 120 gives a RENDEMENT of 0.75.
        dataRow.setDouble("RENDEMENT",cumul_unites/ cumul_attendu);
        dataRow.setDouble("NOMBRE_UNITE_RESTANTE",cumul_unites*(1-taux));
      }

        /**
         * CUMUL_RENDEMENT is CUMUL_UNITE_RESTANTE over CUMUL_ATTENDU, the sums over all rows. A
         * delete recomputes from the removed row exactly as an add does.
         */
        class MyAggFieldsListener extends
          CalcAggFieldsAdapter
        {

          /**
           * Writes the ratio of the two aggregate sums read through the given row. For example,
           * 300 remaining units against 400 expected gives 0.75. A zero CUMUL_ATTENDU yields NaN
           * or infinity in double arithmetic rather than an exception.
           */
          public void calcAggAdd(ReadRow readRow, ReadWriteRow writeRow) throws DataSetException
          {
        double cumul_unite_restante=readRow.getDouble("CUMUL_UNITE_RESTANTE");
        double cumul_unite_attendue=readRow.getDouble("CUMUL_ATTENDU");
        writeRow.setDouble("CUMUL_RENDEMENT",cumul_unite_restante/cumul_unite_attendue);


          }

          public void calcAggDelete(ReadRow readRow, ReadWriteRow writeRow) throws DataSetException
          {
            calcAggAdd(readRow, writeRow);
          }

        }
    }

    
  };
